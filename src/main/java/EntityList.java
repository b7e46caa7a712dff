/**
 * Wraps an ItemList of Clock objects for an owning GameScene2, with add, remove and indexed
 * access. start, stop, update and render each pass the list to a static helper. Each helper can
 * walk any ItemList from its last element to its first and calls the matching Clock method.
 * dispose releases every clock and then drops the list.
 */
public class EntityList {
    public ItemList items;
    public GameScene2 owner;

    public EntityList(GameScene2 owner) {
        this.owner = owner;
        this.items = GameLoop.app.newList();
    }

    public int size() {
        return this.items.size();
    }

    /**
     * The index must lie in 0..size()-1, and the element is cast to Clock.
     */
    public Clock get(int i) {
        return (Clock) this.items.elementAt(i);
    }

    public void add(Clock clock) {
        this.items.addElement(clock);
    }

    public void remove(Clock clock) {
        this.items.removeElement(clock);
    }

    public void start() {
        startAll(this.items);
    }

    public void stop() {
        stopAll(this.items);
    }

    public void update() {
        updateAll(this.items);
    }

    public void render() {
        renderAll(this.items);
    }

    public static void startAll(ItemList itemList) {
        // Walking from the end visits the most recently added clock first.
        for (int size = itemList.size() - 1; size >= 0; size--) {
            ((Clock) itemList.elementAt(size)).start();
        }
    }

    public static void stopAll(ItemList itemList) {
        for (int size = itemList.size() - 1; size >= 0; size--) {
            ((Clock) itemList.elementAt(size)).stop();
        }
    }

    public static void updateAll(ItemList itemList) {
        for (int size = itemList.size() - 1; size >= 0; size--) {
            ((Clock) itemList.elementAt(size)).update();
        }
    }

    public static void renderAll(ItemList itemList) {
        for (int size = itemList.size() - 1; size >= 0; size--) {
            ((Clock) itemList.elementAt(size)).render();
        }
    }

    public void dispose() {
        // Each clock leaves the list before its release call runs.
        for (int size = this.items.size() - 1; size >= 0; size--) {
            Clock clock = (Clock) this.items.elementAt(size);
            this.items.removeElementAt(size);
            clock.release();
        }
        // After dispose, items is null, so no other method may be called on this list.
        this.items = null;
    }
}
