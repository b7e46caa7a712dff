/**
 * Shared runtime state: registered stages and entities, and objects
 * created by name through the class table in {@link #classes}.
 */
public class GameRegistry {
    /**
     * Optional; startRender and stopRender do nothing while this is null.
     */
    public GameScene2 renderer;
    public boolean paused;
    public ItemList stages;
    public ItemList entities;
    public int counterI;
    public int counterJ;
    public int stageId;
    /**
     * The constructor assigns this, so the most recently constructed registry replaces any earlier
     * one.
     */
    public static GameRegistry instance;
    /**
     * Class table used by create; it must be assigned before create or any getter is called,
     * because create dereferences it without a null check.
     */
    public static Persistable classes;

    public GameRegistry() {
        // GameLoop.app must already be set, since both lists come from its factory.
        instance = this;
        stages = GameLoop.app.newList();
        entities = GameLoop.app.newList();
    }

    public void addStage(UiSlot stage) {
        stages.addElement(stage);
    }

    /**
     * Linear scan that matches on priority and returns the first stage found in insertion order,
     * or null when none matches.
     */
    public UiSlot stageById(int priority) {
        int count = stages.size();

        for(int i = 0; i < count; i++) {
            UiSlot stage = (UiSlot)stages.elementAt(i);

            if (stage.priority == priority)
                return stage;
        }
        return (UiSlot)null;
    }

    public void addEntity(Sequence entity) {
        entities.addElement(entity);
    }

    /**
     * Same scan as stageById, keyed on baseId; with duplicate ids the entity added earliest wins.
     */
    public Sequence entityById(int id) {
        int count = entities.size();

        for(int i = 0; i < count; i++) {
            Sequence entity = (Sequence)entities.elementAt(i);
            if (entity.baseId == id)
                return entity;
        }
        return (Sequence)null;
    }

    public static SceneNode createTyped(String type) {
        return (SceneNode)create(type);
    }

    /**
     * Finds the class for the name and calls its no-argument constructor; an unknown name or a
     * failed instantiation yields null, with the failure printed rather than thrown.
     */
    public static Object create(String type) {
        Object instance = null;
        Class clazz = classes.findClass(type);

        if (clazz != null) {
            try {
                instance = clazz.newInstance();
            } catch (InstantiationException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
            return instance;

        } else {
            return instance;
        }
    }

    /**
     * Has no fallback, so the result is null when no "live" class is registered or it cannot be
     * built.
     */
    public final KeyValueStore getLive() {
        return (KeyValueStore)create("live");
    }

    public final RenderHost getLiveUi() {
        return (RenderHost)create("liveui");
    }

    public final Collider getCollide() {
        // When create returns null, a plain Collider is built instead, so callers always get a
        // non-null result; getScene does the same with Scene2.
        Collider col = (Collider)create("collide");
        if (col == null)
            col = new Collider();
        return col;
    }

    public final Scene2 getScene() {
        Scene2 scene = (Scene2)create("scene");
        if (scene == null)
            scene = new Scene2();
        return scene;
    }

    public boolean isPaused() {
        return paused;
    }

    public void startRender() {
        if (renderer != null)
            renderer.stop();
    }

    public void stopRender() {
        if (renderer != null)
            renderer.start();
    }
}
