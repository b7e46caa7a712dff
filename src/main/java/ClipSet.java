/*
 * Reads an id and a resource path from a stream, and on load opens that resource to read a
 * version, then a short count of ObjectListLoader entries. paint passes the entity manager to each
 * entry's loadObjects in list order. clear removes entries from the end and clears each one after
 * it is removed.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class ClipSet {
    public ItemList entries = GameLoop.app.newList();
    public int id;
    public String path;
    public int version;

    /**
     * The constructor reads only id and path, so entries stays empty until load runs.
     */
    public ClipSet(DataInputStream dataInputStream) throws IOException {
        this.id = dataInputStream.readInt();
        this.path = dataInputStream.readUTF();
    }

    public void load() throws IOException {
        // With no path or no resource, load leaves version and entries as they were.
        if (this.path == null) {
            return;
        }
        DataInputStream openResource = GameLoop.app.openResource(this.path);
        if (openResource == null) {
            return;
        }
        this.version = openResource.readInt();
        // The count is a signed short, so a negative value reads no entries.
        short count = openResource.readShort();
        for (int i = 0; i < count; i++) {
            this.entries.addElement(new ObjectListLoader(openResource));
        }
        openResource.close();
    }

    public void paint(EntityManager entityManager) {
        int size = this.entries.size();
        for (int i = 0; i < size; i++) {
            ((ObjectListLoader) this.entries.elementAt(i)).loadObjects(entityManager);
        }
    }

    public void clear() {
        for (int size = this.entries.size() - 1; size >= 0; size--) {
            ObjectListLoader objectListLoader = (ObjectListLoader) this.entries.elementAt(size);
            this.entries.removeElementAt(size);
            objectListLoader.clear();
        }
    }
}
