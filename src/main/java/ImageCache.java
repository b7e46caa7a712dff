/*
 * Caches images by path in one static Hashtable shared by every ImageCache object. loadImage
 * checks the table first and creates and stores an image only on a miss, so later calls with the
 * same path return the same Image.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ImageCache
        implements ResourceCache {
    /**
     * Static, and replaced by each constructor call, so building a second ImageCache drops
     * everything cached before it.
     */
    public static Hashtable cache;
    protected static ImageCache instance;

    public ImageCache() {
        cache = new Hashtable();
        instance = this;
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * A failed load prints the IOException, stores nothing and returns null, so the next call with
     * that path tries again.
     */
    public Image loadImage(String path) {
        Image image = (Image) lookup(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
                if (image != null) {
                    store(path, image);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return image;
    }

    /**
     * Keeps the first value stored for a key; storing again under a key that is present changes
     * nothing.
     */
    public void store(Object key, Object value) {
        if (lookup(key) == null) {
            cache.put(key, value);
        }
    }

    public Object lookup(Object key) {
        return cache.get(key);
    }

    public void remove(Object key) {
        cache.remove(key);
    }

    public void clear() {
        cache.clear();
    }

    /**
     * After dispose, getInstance builds a fresh instance whose constructor creates a new table.
     */
    public void dispose() {
        clear();
        cache = null;
        instance = null;
    }
}
