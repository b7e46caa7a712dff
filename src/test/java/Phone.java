import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the MIDlet in MicroEmulator's headless phone on the system class loader, so a
 * test reads the game's state while its own GameLoop runs the frames, and presses the phone's keys.
 */
public class Phone {
    /**
     * Raw key codes, as given to GameScreen.keyPressed and keyReleased.
     */
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;

    /** Starts the game, once a test JVM. */
    public static void start() {
        // Only the first test in a JVM starts the emulator. Later tests reuse the running game,
        // with whatever state it was left in.
        if (GameLoop.instance == null) {
            // The system class loader lets the tests and the game share one set of statics, such
            // as GameLoop.
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "FootballGame3DJ2me"});
        }
        await("the game loop", () -> GameLoop.screen != null);
    }

    /** Boots through the splash with the given sound choice and waits for the main menu. */
    public static MenuScreen toMenu(int soundKey) {
        start();
        awaitSplash(3);
        press(soundKey);
        awaitSplash(4);
        press(FIRE);
        await("the main menu", () -> GameLoop.screen.uiLayer instanceof MenuScreen
                && GameLoop.screen.uiLayer.state == Scene.STATE_RUNNING);
        return (MenuScreen) GameLoop.screen.uiLayer;
    }

    static void awaitSplash(int phase) {
        await("splash phase " + phase, () -> GameLoop.screen.uiLayer instanceof SplashScreen
                && ((SplashScreen) GameLoop.screen.uiLayer).phase == phase
                && GameLoop.screen.uiLayer.state == Scene.STATE_RUNNING);
    }

    /** Moves the focus down to the page's item with the given action name and selects it. */
    public static void select(Level page, String action) {
        // Items are matched by the hashCode of the action name. More DOWN presses than the page
        // has items means the action is absent, not an endless loop.
        for (int i = 0; page.items[page.currentIndex].actionId != action.hashCode(); i++) {
            if (i > page.items.length) {
                throw new AssertionError("no item " + action);
            }
            press(DOWN);
        }
        // The left soft key confirms the focused item.
        press(SOFT_LEFT);
    }

    /** Waits for a match to run, past its loading screen. */
    public static GameScene awaitMatch() {
        // State 9 together with STATE_GAME means the loading screen is over.
        await("a running match", () -> GameLoop.screen.renderer instanceof GameScene
                && GameLoop.screen.renderer.state == 9 && GameLoop.screen.state == GameBase.STATE_GAME);
        return (GameScene) GameLoop.screen.renderer;
    }

    public static GameScreen screen() {
        return (GameScreen) GameLoop.canvas;
    }

    /** Presses and releases a key, each held over a few frames. */
    public static void press(int keyCode) {
        // Each press is held 200 ms and then released for 200 ms, so the game's frames see both
        // the press and the release.
        hold(keyCode, 200);
        sleep(200);
    }

    public static void hold(int keyCode, long millis) {
        screen().keyPressed(keyCode);
        sleep(millis);
        screen().keyReleased(keyCode);
    }

    public static void await(String what, BooleanSupplier condition) {
        // Polls every 20 ms from the test thread for up to 20 s while the game loop runs on its
        // own thread.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
