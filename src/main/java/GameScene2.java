/*
 * Runs a scene's startup as a series of loading phases driven by tick, and in state 9 updates
 * entities each tick. tick dispatches on state: states 1, 3, 5 and 7 each run one phase
 * (createLayers, loadSequence, buildScene, finishLoading), and each phase parks state at 17 and
 * passes the next phase's number to setWaitTicks. States 10, 16, 18 and 19 call hooks. bounds[0]
 * records how far loading has got, and bounds[1..8] hold fixed thresholds. Subclasses add work to
 * each phase by overriding the empty hooks.
 */
import java.io.IOException;

public class GameScene2 {
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;
    public static final int STATE_10 = 10;
    public static final int STATE_11 = 11;
    public static final int STATE_12 = 12;
    public static final int STATE_13 = 13;
    public static final int STATE_14 = 14;
    public static final int STATE_15 = 15;
    public static final int STATE_16 = 16;
    public static final int STATE_17 = 17;
    public static final int STATE_18 = 18;
    public static final int STATE_19 = 19;
    /**
     * The case tick runs next. Each loading phase sets it to 17, a value tick has no case for, so
     * the phase runs only once until something else changes state.
     */
    public int state;
    /**
     * Receives the number given to setWaitTicks. The loading phases pass the state of the
     * following phase (3, 5, 7, then 9), start passes 18 and stop passes 10, and setState clears
     * it to 0. Nothing in this class reads it back.
     */
    protected int waitTicks;
    public EntityManager entityManager;
    public UiSlot screen;
    public EntityList timers;
    public GameRegistry stage;
    public int screenIndex;
    public int subIndex;
    public int lastState;
    /**
     * Set only by the no-argument constructor, so it refers to the most recent scene built that
     * way.
     */
    public static GameScene2 instance;
    /**
     * Set when state 1 runs. phase1End through phase4End are offsets from it in GameLoop.app.now()
     * units, cast to int.
     */
    public long startTime;
    public int phase1End;
    public int phase2Start;
    public int phase2End;
    public int phase3Start;
    public int phase3End;
    public int phase4Start;
    public int phase4End;
    public int bound0;
    public int bound1;
    public int bound2;
    public int bound3;
    public int bound4;
    public int bound5;
    public int bound6;
    public int bound7;
    /**
     * Index 0 is the loading step, which rises from 0 to 7 as tick runs the phases. Indexes 1 to 8
     * are copied from bound0 to bound7 by initBounds.
     */
    public int[] bounds = new int[9];

    /**
     * Registers instance, builds the entity manager and the timer list, fills bounds and starts at
     * state 1, so the first tick runs createLayers.
     */
    public GameScene2() {
        instance = this;
        this.entityManager = new EntityManager(this);
        this.timers = new EntityList(this);
        initBounds();
        this.state = 1;
    }

    /**
     * Takes its registry, screen slot and indexes up front. It does not set instance, fill bounds
     * or set state, so state stays 0, which tick has no case for, until setState is called.
     */
    public GameScene2(GameRegistry stage, UiSlot screen, int screenIndex, int subIndex) {
        configure(stage, screen, screenIndex, subIndex);
        this.entityManager = new EntityManager(this);
        this.timers = new EntityList(this);
    }

    public void configure(GameRegistry stage, UiSlot screen, int screenIndex, int subIndex) {
        this.stage = stage;
        this.screen = screen;
        this.screenIndex = screenIndex;
        this.subIndex = subIndex;
    }

    /**
     * The timer is added to timers, so the start and stop calls on that list reach it; removeTimer
     * takes it back out.
     */
    public Timer2 createTimer() {
        Timer2 timer = new Timer2();
        this.timers.add(timer);
        return timer;
    }

    public void removeTimer(Timer2 timer) {
        this.timers.remove(timer);
    }

    /**
     * Replaces the screen slot with the stage's entry for index and leaves screenIndex unchanged.
     */
    public void selectScreen(int index) {
        this.screen = this.stage.stageById(index);
    }

    /**
     * Both state and lastState end up as newState, and waitTicks is reset to 0.
     */
    public final void setState(int newState) {
        this.state = newState;
        this.lastState = this.state;
        this.waitTicks = 0;
    }

    public final void setWaitTicks(int ticks) {
        this.waitTicks = ticks;
    }

    /**
     * With no screen slot, screenIndex becomes -1. An index of -1 clears the slot's sequence. Any
     * other index opens that sequence and calls onPaintStart only if a sequence actually opened.
     */
    public final void openSequence() {
        if (this.screen == null) {
            this.screenIndex = -1;
            return;
        }
        if (this.screenIndex == -1) {
            this.screen.setScreen((Sequence) null);
        } else {
            this.screen.open(this.screenIndex);
            if (this.screen.screen != null) {
                onPaintStart();
            }
        }
    }

    /**
     * Needs openSequence to have left a sequence in the slot; otherwise subIndex becomes -1. With
     * a frame index it selects and loads that frame. An IOException is printed, and onPaintEnd
     * still runs because the frame object exists.
     */
    public final void loadFrame() {
        if ((this.screen == null) || (this.screen.screen == null)) {
            this.subIndex = -1;
        } else if (this.subIndex != -1) {
            this.screen.screen.selectFrame(this.subIndex);
            if (this.screen.screen.currentFrame != null) {
                try {
                    this.screen.screen.currentFrame.load();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                onPaintEnd();
            }
        }
    }

    /**
     * Screen input is passed on every tick before the state switch, whatever the state, including
     * the parked state 17.
     */
    public void tick(int dt) {
        if (this.screen != null) {
            this.screen.onInput(dt);
        }
        switch (this.state) {
            case 1:
                // Trace of bounds[0]: 0 before createLayers and 1 after it, then 2 and 3 around
                // loadSequence, 4 and 5 around buildScene, and 6 and 7 around finishLoading.
                this.startTime = GameLoop.app.now();
                this.bounds[0] = 0;
                createLayers();
                // Each phase's start and end are stored as time elapsed since startTime, so
                // phase1End is how long createLayers took.
                this.phase1End = (int) (GameLoop.app.now() - this.startTime);
                this.bounds[0] = 1;
                break;
            case 3:
                this.phase2Start = (int) (GameLoop.app.now() - this.startTime);
                this.bounds[0] = 2;
                loadSequence();
                this.phase2End = (int) (GameLoop.app.now() - this.startTime);
                this.bounds[0] = 3;
                break;
            case 5:
                this.phase3Start = (int) (GameLoop.app.now() - this.startTime);
                this.bounds[0] = 4;
                buildScene();
                this.phase3End = (int) (GameLoop.app.now() - this.startTime);
                this.bounds[0] = 5;
                break;
            case 7:
                this.phase4Start = (int) (GameLoop.app.now() - this.startTime);
                this.bounds[0] = 6;
                finishLoading();
                this.phase4End = (int) (GameLoop.app.now() - this.startTime);
                this.bounds[0] = 7;
                break;
            case 9:
                update(dt);
                break;
            case 10:
                onBack();
                break;
            case 16:
                onShow();
                break;
            case 18:
                finishEarly();
                break;
            case 19:
                onHide();
        }
    }

    public void paintScreen() {
        if (this.screen != null) {
            this.screen.paint(this.entityManager);
        }
    }

    protected void prepareAssets() {
    }

    protected void beginPhase() {
    }

    protected void finishPhase() {
    }

    public void onPrepare() {
    }

    /**
     * State 17 is set first, then beginPhase, layer setup, asset preparation and the
     * screen-changed hook run. 3 is stored because it is the case label of the next phase.
     */
    protected void createLayers() {
        this.state = 17;
        beginPhase();
        this.entityManager.initLayers();
        prepareAssets();
        onScreenChanged();
        setWaitTicks(3);
    }

    /**
     * openSequence must run before loadFrame, because loadFrame selects a frame inside the
     * sequence that openSequence opens.
     */
    protected void loadSequence() {
        this.state = 17;
        openSequence();
        loadFrame();
        setWaitTicks(5);
    }

    protected void buildScene() {
        this.state = 17;
        // Painting runs with entityManager paused, and it is resumed before the next phase.
        this.entityManager.pause();
        onClear();
        paintScreen();
        onUpdate();
        this.entityManager.resume();
        setWaitTicks(7);
    }

    /**
     * onPrepare and the screen update run while entities are still active. Only then is
     * entityManager stopped, followed by onRelease and finishPhase. 9 is stored, the state in
     * which tick updates entities.
     */
    protected void finishLoading() {
        this.state = 17;
        onPrepare();
        if (this.screen != null) {
            this.screen.update();
        }
        this.entityManager.stop();
        onRelease();
        finishPhase();
        setWaitTicks(9);
    }

    /**
     * Reached through state 18. It stores 9 directly, the same value finishLoading ends with.
     */
    public void finishEarly() {
        setWaitTicks(9);
    }

    protected final void updateEntities(int dt) {
        this.entityManager.updateAll(dt);
    }

    protected void update(int dt) {
        updateEntities(dt);
    }

    protected void onBack() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    private void onShow() {
    }

    private void onHide() {
    }

    public void onClear() {
    }

    public void onUpdate() {
    }

    public void onScreenChanged() {
    }

    public void onPaintStart() {
    }

    public void onPaintEnd() {
    }

    public void onRelease() {
    }

    /**
     * Stops the timers and stores 18, the state whose case calls finishEarly.
     */
    public void start() {
        this.timers.stop();
        onStopHook();
        setWaitTicks(18);
    }

    /**
     * Starts the timers again and stores 10, the state whose case calls onBack.
     */
    public void stop() {
        this.timers.start();
        onStartHook();
        setWaitTicks(10);
    }

    public void onStartHook() {
    }

    public void onStopHook() {
    }

    /**
     * With the defaults, bounds becomes {0, 8, 10, 14, 18, 60, 62, 95, 100}. It copies whatever
     * setDefaultBounds assigns, so overriding that method changes these values.
     */
    public void initBounds() {
        setDefaultBounds();
        this.bounds[0] = 0;
        this.bounds[1] = this.bound0;
        this.bounds[2] = this.bound1;
        this.bounds[3] = this.bound2;
        this.bounds[4] = this.bound3;
        this.bounds[5] = this.bound4;
        this.bounds[6] = this.bound5;
        this.bounds[7] = this.bound6;
        this.bounds[8] = this.bound7;
    }

    public void setDefaultBounds() {
        this.bound0 = 8;
        this.bound1 = 10;
        this.bound2 = 14;
        this.bound3 = 18;
        this.bound4 = 60;
        this.bound5 = 62;
        this.bound6 = 95;
        this.bound7 = 100;
    }
}
