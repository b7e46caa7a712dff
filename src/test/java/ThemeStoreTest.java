import static org.junit.Assert.*;

import java.io.DataOutputStream;

import org.junit.Test;

public class ThemeStoreTest {
    /**
     * Two themes saved first time through saveState are read back by new ThemeStores after the store is closed,
     * each from its own record; a theme never saved reads as its defaults (its own tile).
     */
    @Test
    public void savedThemesReadBackAfterClose() {
        Phone.start();
        ThemeStore beach = new ThemeStore();
        beach.setLevel(4);
        beach.setScore(1234);
        beach.setLives(2);
        beach.setLocked(true);
        // Each theme is saved under its own id and so into its own record.
        beach.saveState(ThemeStore.BEACH);
        ThemeStore farm = new ThemeStore();
        farm.setLevel(9);
        farm.setScore(55);
        farm.saveState(ThemeStore.FARM);
        // Closing both stores makes the reads below come from the records, not from objects held
        // in memory.
        farm.discardState();
        beach.discardState();

        beach = new ThemeStore();
        beach.loadState(ThemeStore.BEACH);
        farm = new ThemeStore();
        farm.loadState(ThemeStore.FARM);
        ThemeStore wall = new ThemeStore();
        wall.loadState(ThemeStore.WALL);
        // The order is level, score, lives, speed, tile type, tile variant and locked. Fields not
        // set keep their defaults, and each theme has its own tile type.
        assertEquals("4 1234 2 1 1 2 true", fields(beach));
        assertEquals("9 55 0 1 3 2 false", fields(farm));
        // A theme never saved reads as its defaults.
        assertEquals("1 0 0 1 5 2 false", fields(wall));
        wall.discardState();
    }

    /**
     * The store under the themes: a record longer than the read buffer is found by id; clearing deletes
     * every record, cached or not; copying a closed store throws nothing and leaves no copy registered.
     */
    @Test
    public void storeFindsLongRecordsClearsAllAndCopiesClosed() throws Exception {
        Phone.start();
        RecordStoreStorage store = new RecordStoreStorage("records");
        store.createItem("a");
        store.createItem("b");
        store.createItem("c");
        RecordEntry entry = store.createItem("long");
        DataOutputStream out = entry.openOutput();
        // 100 bytes, more than the store's read buffer.
        out.write(new byte[100]);
        out.close();
        // Closed and reopened, so the id lookup below goes to the record store.
        store.closeAll();

        store = new RecordStoreStorage("records");
        assertEquals("long", store.getItemById(entry.recordId).key);
        // Caches two of the records, so clearing must delete cached and uncached ones alike.
        store.findItem("a", false);
        store.findItem("b", false);
        store.clearItems();
        assertEquals(0, store.recordStore.getNumRecords());
        assertEquals(0, store.items.size());

        store.close();
        // Copying a closed store must not throw and must register no copy.
        store.copyStore("copy");
        assertNull(RecordStoreStorage.instances.get("copy"));
    }

    static String fields(ThemeStore t) {
        return t.getLevel() + " " + t.getScore() + " " + t.getLives() + " " + t.getSpeed() + " " + t.getTileType()
                + " " + t.getTileVariant() + " " + t.isLocked();
    }
}
