/*
 * Runs the top-level game state machine. The int state decides what handleEvent paints and where
 * dispatchKey sends each input value, and STATE_TRANSITION turns both into no-ops while scenes are
 * swapped. boot wires the shared static services from GameLoop.app, registers classes, builds the
 * game and reads the map file, which may create the publisher controller. enterClientState and
 * resumeClientState build a game scene into the inherited renderer field, and enterMainState
 * replaces it with a menu. pauseGame and resumeGame move between STATE_GAME and STATE_SUSPENDED,
 * pausing or restarting the scene while the publisher overlay takes input.
 */
import java.io.DataInputStream;
import java.io.IOException;

public abstract class GameBase extends GameRegistry {

    public static final int STATE_NONE = 0;

    public static final int STATE_MENU = 1;

    public static final int STATE_GAME = 2;

    public static final int STATE_TRANSITION = 3;

    public static final int STATE_RENDER = 4;

    public static final int STATE_SUSPENDED = 5;

    public static final int STATE_OVER = 6;

    public static final int MODE_DEFAULT = 0;

    public static final int MODE_ALTERNATE = 1;

    public static ResourceLoader musicLoader;

    public static Renderer renderer2;

    public static Pausable audioToggle;

    /**
     * Shared layer cache: SceneNode looks up and stores loaded items here, and enterMainState and
     * resumeClientState clear it whenever the scene changes.
     */
    public static ResourceCache resourceCache;

    public static ProgressView progressView;

    public boolean loopEnabled;

    public boolean debugMode;

    public Scene uiLayer;

    /**
     * Read by handleEvent and dispatchKey; a value with no case there, such as STATE_RENDER,
     * paints nothing and ignores input.
     */
    public int state = STATE_NONE;

    /**
     * Saved by pauseGame, resumeGame, setState and startRender before they switch state;
     * stopRender restores it and then resets it to STATE_NONE.
     */
    public int previousState;

    public static String mapName;

    public int frameCounter;

    public static int frameRate;

    public boolean pendingResume;

    public boolean ready;

    /**
     * Created by loadMapFile only when the map's actions flag is true; otherwise it stays null.
     */
    public PublisherController publisherHandler;

    public String publisherName;

    public GameBase() {
        // Starts on a splash layer; reloadUiLayer or enterMainState later swap in the registry's
        // menu.
        uiLayer = createScreenDelegate();
        frameRate = 40;
    }

    protected SplashScreen createScreenDelegate() {
        return new SplashScreen(this, null);
    }

    public void reloadUiLayer() {
        uiLayer = createMainLayer();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void enterClientState() {

        if (GameLoop.drawPending) {
            GameLoop.drawOnTick = false;
        }

        // The scene is configured with the stage found by stageId and the size stored by setSize,
        // and onStart runs before state becomes STATE_GAME. Until then, paint and input still
        // follow the previous state.
        GameScene2 gs = createClientState();
        renderer = gs;

        gs.configure(this, stageById(stageId), counterI, counterJ);
        onStart();
        state = STATE_GAME;

    }

    public void enterMainState() {
        // The loop thread ticks the game state, so it waits in transition while there is no
        // renderer.
        state = STATE_TRANSITION;
        renderer = null;
        onStop();

        uiLayer = createMainLayer();

        state = STATE_MENU;
        // The cache is cleared only once the menu is live, and endFrame is then called on the
        // shared graphics.
        resourceCache.clear();
        GameLoop.graphics.endFrame();

    }

    /**
     * Rebuilds the game scene for the same stageId and size without calling onStart. The renderer
     * is dropped, the cache cleared and garbage collected first, so the new scene's loads start
     * from an empty cache.
     */
    public void resumeClientState() {
        state = STATE_TRANSITION;
        renderer = null;
        resourceCache.clear();
        GameLoop.app.collectGarbage();

        GameScene2 gs = createClientState();
        renderer = gs;

        gs.configure(this, stageById(stageId), counterI, counterJ);

        state = STATE_GAME;
    }

    protected final MenuScreen createMainLayer() {
        // Looks up the registry entry "main", casts it to MenuScreen and gives it this game as
        // host.
        MenuScreen menu = (MenuScreen) GameRegistry.create("main");
        menu.setHost(this);
        return menu;
    }

    protected final GameScreen2 createClientState() {
        return (GameScreen2) GameRegistry.create("client");
    }

    /**
     * Being final, it always just runs buildGame; boot calls it before loadMapFile, so map
     * entities are added to an already built game.
     */
    final public void initGame() {
        buildGame();
    }

    /**
     * Stores the size in counterI and counterJ, which both scene builders pass to configure.
     */
    public void setSize(int width, int height) {
        counterI = width;
        counterJ = height;
    }

    protected abstract void buildGame();

    /**
     * Each service class is looked up once and cached in a static field, so later calls and other
     * instances reuse it. It is then registered under its key in the class table, which boot has
     * opened and reset first.
     */
    public void registerServices() {

        if (GameBase.publisherClass == null) {
            GameBase.publisherClass = GameBase.loadClass("SmsPublisher");
        }
        classes.register("publisher", GameBase.publisherClass);

        if (GameBase.collideClass == null) {
            GameBase.collideClass = GameBase.loadClass("Collider");
        }

        classes.register("collide", GameBase.collideClass);

        if (GameBase.sceneClass == null) {
            GameBase.sceneClass = GameBase.loadClass("Scene2");
        }

        classes.register("scene", GameBase.sceneClass);

    }

    public void boot() {

        GameLoop.canvas.loadKeyMap("/config/key.xma");

        // Order matters here: the cache must exist before renderer2.bind, and the class table must
        // be opened and reset before registerServices and the create calls that read it.
        resourceCache = GameLoop.app.newSpinner();
        audioToggle = GameLoop.app.newModel();
        classes = GameLoop.app.openStreamLoader("/config/class.def");

        classes.reset();
        registerServices();

        GameLoop.objectReader = (ObjectReader) create("util");
        musicLoader = GameLoop.app.newResourceLoader();
        renderer2 = (Renderer) create("renderer");

        GameLoop.graphics = renderer2;

        // A null "renderer" entry leaves GameLoop.graphics null as well and skips binding.
        if (renderer2 != null) {
            renderer2.bind(GameLoop.canvas, resourceCache);
        }

        progressView = (ProgressView) create("progress");
        // Falls back to a plain ProgressView when no "progress" class is registered.
        if (progressView == null) {
            progressView = new ProgressView();
        }

        initGame();

        // A read failure in the map is printed, and boot still returns normally.
        try {
            loadMapFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onReady() {
    }

    /**
     * Reads a fixed header in order: map name, loop and debug flags, the actions flag, two skipped
     * booleans, then a signed short count of Sequence entities. A missing resource leaves every
     * field unchanged.
     */
    protected void loadMapFile() throws IOException {
        DataInputStream i = GameLoop.app.openResource("/map/game.xma");
        if (i == null) {
            return;
        }

        mapName = i.readUTF();

        loopEnabled = i.readBoolean();
        debugMode = i.readBoolean();

        boolean useActions = i.readBoolean();
        i.readBoolean();
        i.readBoolean();

        // A count of zero or below adds no entities.
        for (short k = i.readShort(); k > 0; k--) {
            addEntity(new Sequence(i));
        }

        i.close();
        i = null;

        if (useActions) {
            publisherHandler = new PublisherController(this);
        }
    }

    public void paintMenu(Painter g) {

        if (uiLayer != null) {
            uiLayer.drawAndRestore(g);
        }

        if (progressView != null && progressView.active) {
            progressView.draw(g);
        }
    }

    public void handleEvent(Painter g) {
        // STATE_NONE paints the menu like STATE_MENU. STATE_GAME draws the scene with the progress
        // overlay on top, and STATE_SUSPENDED draws the scene under the publisher's overlay.
        switch (state) {
            case STATE_TRANSITION:
                break;
            case STATE_NONE:
            case STATE_MENU: {

                paintMenu(g);
            }
                break;
            case STATE_GAME: {
                GameScreen2 gm = (GameScreen2) renderer;
                gm.paint(g);
                if (progressView != null && progressView.active) {
                    progressView.draw(g);
                }
            }
                break;
            case STATE_SUSPENDED: {
                GameScreen2 gm = (GameScreen2) renderer;
                gm.paint(g);
                publisherHandler.dispatchEvent(g);
            }
                break;
            // After markOver only the publisher paints, and nothing is painted when there is none.
            case STATE_OVER: {
                dispatchToPublisher(g);
            }
                break;
        }
    }

    private void dispatchToPublisher(Painter g) {
        if (publisherHandler == null || publisherHandler.publisher == null) {
            return;
        }
        Publisher lh = publisherHandler.publisher;
        lh.paint(g);
    }

    public void updateMenu(int dt) {

        if (uiLayer != null) {
            uiLayer.dispatchState(dt);
        }
    }

    public void dispatchKey(int action) {
        // The same int goes to the menu as its dt and to the scene's tick. In STATE_SUSPENDED it
        // goes to the publisher instead, and in STATE_OVER any call ends the game.
        switch (state) {
            case GameBase.STATE_TRANSITION:
                break;
            case GameBase.STATE_MENU:
            case GameBase.STATE_NONE:
                updateMenu(action);
                break;
            case GameBase.STATE_GAME: {
                renderer.tick(action);
            }
                break;
            case GameBase.STATE_SUSPENDED: {

                publisherHandler.sendAction(action);
            }
                break;
            case GameBase.STATE_OVER: {

                exitGame();
            }
                break;
        }

    }

    /**
     * Pauses through the scene's HUD when it has one, otherwise stops the scene; resumeGame uses
     * the matching resumeGame or start.
     */
    public void suspendGame() {
        if (renderer != null) {
            GameScreen2 client = (GameScreen2) renderer;
            if (client.hud != null) {
                client.hud.pauseGame();
            } else {
                client.stop();
            }
        }
    }

    /**
     * The scene is paused only when leaving STATE_GAME. A second call records STATE_SUSPENDED as
     * the previous state, so previousState no longer holds STATE_GAME.
     */
    public void pauseGame() {
        previousState = state;
        state = STATE_SUSPENDED;

        if (previousState == STATE_GAME && renderer != null) {
            GameScreen2 client = (GameScreen2) renderer;

            if (client.hud != null) {
                client.hud.pauseGame();
            } else {
                client.stop();
            }
        }
    }

    /**
     * Any call made while in STATE_GAME suspends the scene, even when newState is STATE_GAME.
     */
    public void setState(int newState) {
        previousState = state;
        state = newState;

        if (previousState == STATE_GAME) {
            suspendGame();
        }
    }

    public void startRender() {
        previousState = state;
        state = STATE_RENDER;

        if (previousState == STATE_GAME) {
            suspendGame();
        }
    }

    /**
     * Restores the state saved by startRender. A second call without a new startRender sets state
     * to STATE_NONE, because previousState was reset.
     */
    public void stopRender() {
        state = previousState;
        if (previousState == STATE_GAME) {
            tryResume();
        }
        previousState = STATE_NONE;

    }

    public void tryResume() {

        if (renderer != null) {
            GameScreen2 client = (GameScreen2) renderer;
            if (client.hud != null) {
            } else {
            }
        }
    }

    /**
     * Restarts the scene only when coming from STATE_SUSPENDED; from any other state it just sets
     * STATE_GAME.
     */
    public void resumeGame() {
        previousState = state;
        state = STATE_GAME;

        if (previousState == STATE_SUSPENDED && renderer != null) {

            GameScreen2 client = (GameScreen2) renderer;

            if (client.hud != null) {
                client.hud.resumeGame();
            } else {
                client.start();
            }
        }
    }

    public void markOver() {

        state = STATE_OVER;
    }

    public void onPause() {
    }

    protected void onResume() {

    }

    /**
     * With a publisher present, the app is not exited here; the publisher is closed instead.
     */
    private void exitGame() {
        if (publisherHandler == null || publisherHandler.publisher == null) {
            GameLoop.app.exitApp();
            return;
        }

        Publisher lh = publisherHandler.publisher;
        lh.close();
    }

    private void onDestroy() {
    }

    public boolean isReady() {
        return false;
    }

    static Class publisherClass;

    static Class collideClass;

    static Class sceneClass;

    /**
     * The two special names return null without a lookup, and registerServices registers that
     * null. Any other missing class becomes a NoClassDefFoundError, an Error that no caller here
     * catches.
     */
    static Class loadClass(String name) {
        try {
            String clsname = (name.equals("XMessage") || name.equals("XConnection")) ? null : name;
            Class cls;

            if (clsname != null) {
                cls = Class.forName(clsname);
            } else {
                cls = null;
            }
            return cls;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
