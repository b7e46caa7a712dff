/*
 * Runs the frame cycle. The constructor creates the full-screen view, records its size and builds
 * two input buffers. start then runs either a background thread or a fixed-rate Timer that
 * repaints the view. Each frame advance polls keys, ticks the shared clock and passes the elapsed
 * time to the current screen's dispatchKey. draw then hands the painter to that screen. In
 * recording mode the loop thread samples input into one buffer and draw swaps the buffers, so a
 * frame sees the OR of every sample taken since the last paint.
 */
import java.util.Timer;
import java.util.TimerTask;

public class GameLoop extends TimerTask implements Drawable {
    public static int frameTime;
    public static Config canvas;
    public static GameBase screen;
    public static int restoredX;
    public static int restoredY;
    public static int restoredZ;
    /**
     * After swapBuffers this holds the samples of the interval that just ended, while captureInput
     * fills currentBuffer.
     */
    public static PointBuffer nextBuffer;
    /**
     * Input values the current frame acts on, returned by getWidth, getState and getHeight.
     * setColor sets them directly when not recording; otherwise swapBuffers combines them from the
     * buffer.
     */
    public static int frameX;
    public static int frameY;
    public static int frameZ;
    public static boolean paused;
    public static GameLoop instance;
    /**
     * When true the frame advances inside draw, tied to repaint. When false, run advances it
     * before each repaint.
     */
    public static boolean drawOnTick = true;
    public static boolean drawPending = true;
    public static Renderer graphics;
    /**
     * Raw values set by setColor while recording; each captureInput copies them into the buffer as
     * one triplet.
     */
    public static int inputX;
    public static int inputY;
    public static int inputZ;
    public static int tickCounter;
    private static PointBuffer currentBuffer;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean recording;
    public static FrameStats stats;
    public static Clock clock;
    public static long sleepMillis = 40L;
    public static Event app;
    public static ObjectReader objectReader;
    public Timer scheduler;
    public Thread thread;
    public boolean started;
    public long framePeriod;
    public boolean useThread;

    public GameLoop(Event app) {
        instance = this;
        GameLoop.app = app;
        canvas = app.createView(this);
        framePeriod = 40L;
        useThread = true;
        recording = false;
        clock = new Clock();
        canvas.setFullScreen(true);
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        stats = new FrameStats();
        initBuffers();
    }

    public void initBuffers() {
        currentBuffer = new PointBuffer();
        nextBuffer = new PointBuffer();
    }

    public void swapBuffers() {
        PointBuffer temp = currentBuffer;
        currentBuffer = nextBuffer;
        // The buffer that becomes current is emptied before new samples arrive, while the old one
        // keeps its samples so they can be combined below.
        currentBuffer.reset();
        nextBuffer = temp;
        // Each value is the bitwise OR of one column of samples, so an input seen in any sample
        // counts: samples 1 and 4 give 5.
        frameX = temp.combineX();
        frameY = temp.combineY();
        frameZ = temp.combineZ();
    }

    public void start(GameBase screen) {
        GameLoop.screen = screen;
        started = true;
        stats.reset();
        // The constructor sets useThread to true, so the Timer path runs only if it is cleared
        // before start. This method starts the clock only on that path.
        if (!useThread) {
            scheduler = new Timer();
            clock.start();
            scheduler.scheduleAtFixedRate(this, 0L, framePeriod);
        } else {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void draw(Painter painter) {
        stats.begin();
        // While recording, replayFrame supplies the time step without polling keys. The swap then
        // publishes the combined samples as frameX, frameY and frameZ.
        if (recording) {
            replayFrame();
            swapBuffers();
        } else if (drawOnTick) {
            advanceFrame();
        }
        if (screen != null) {
            screen.handleEvent(painter);
        }
    }

    public void updateFrame() {
        canvas.pollKeys();
        long before = clock.time;
        clock.tick();
        stats.end();
        // The elapsed clock time of this tick, narrowed to int, is the step the screen receives.
        frameTime = (int) (clock.time - before);
        if (screen != null) {
            screen.dispatchKey(frameTime);
        }
    }

    public void updateFrameSync() {
        canvas.pollKeys();
        long before = clock.time;
        clock.tick();
        stats.end();
        frameTime = (int) (clock.time - before);
        if (screen != null) {
            screen.dispatchKey(frameTime);
        }
    }

    public void replayFrame() {
        long before = clock.time;
        clock.tick();
        frameTime = (int) (clock.time - before);
        stats.end();
        if (screen != null) {
            screen.dispatchKey(frameTime);
        }
    }

    public void advanceFrame() {
        canvas.pollKeys();
        stats.end();
        long before = clock.time;
        clock.tick();
        frameTime = (int) (clock.time - before);
        if (screen != null) {
            screen.dispatchKey(frameTime);
        }
    }

    public void run() {
        if (!useThread) {
            if (!drawOnTick) {
                advanceFrame();
            }
            canvas.repaint();
        } else {
            // The loop never exits; an interruption during sleep is printed and the loop goes on.
            while (true) {
                if (recording) {
                    captureInput();
                } else if (!drawOnTick) {
                    advanceFrame();
                }
                canvas.repaint();
                try {
                    Thread.sleep(sleepMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setPosition(int x, int y) {
    }

    public void setSize(int width, int height) {
    }

    public void setOrigin(int x, int y) {
    }

    public void setScale(int x, int y) {
    }

    public void hide() {
        if (screen != null) {
            screen.startRender();
        }
    }

    public void show() {
        if (screen != null) {
            screen.stopRender();
        }
    }

    public void captureInput() {
        canvas.pollKeys();
        currentBuffer.sample();
    }

    /**
     * While recording, the three values wait in inputX, inputY and inputZ for the next sample;
     * otherwise they take effect at once as the frame values.
     */
    public void setColor(int pressed, int released, int held) {
        if (recording) {
            inputX = pressed;
            inputY = released;
            inputZ = held;
        } else {
            frameX = pressed;
            frameY = released;
            frameZ = held;
        }
    }

    public int getWidth() {
        return frameX;
    }

    public int getState() {
        return frameY;
    }

    public int getHeight() {
        return frameZ;
    }

    public static void reloadScreen() {
        screen.markOver();
    }

    public static void loadScene(String nextScreen) {
        app.requestPlatform(nextScreen);
        app.exitApp();
    }
}
