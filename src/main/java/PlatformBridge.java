/*
 * Supplies the game's platform services on the MIDP runtime of the MIDlet passed to the
 * constructor: views placed on its Display, lists, wall-clock time, resource streams, images
 * wrapped as DataUrl, random sources, record-store persistence and application exit. Most methods
 * are factories that build a fresh object on every call. The store methods check the
 * RecordStoreStorage.instances table first and construct a new wrapper only on a miss. Several
 * methods return null outright, so callers must handle a missing result.
 */
import com.sodita.core.os.j2me.J2melet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Platform services backed by the J2ME runtime of the owning MIDlet.
 */
public class PlatformBridge implements Event {
    /**
     * Used for the display, lifecycle calls, app properties and platform requests, and cast to
     * MIDlet for the latter.
     */
    public J2melet midlet;
    public SmsConnectionFactory eventBus;


    public PlatformBridge(J2melet midlet) {
        this.midlet = midlet;
        // Built once per bridge; getEventBus returns this same object on every call.
        eventBus = new SmsConnectionFactory();
    }

    public Config createView(Drawable board) {
        GameScreen view = new GameScreen(board);
        // The new screen becomes current immediately, so the caller receives a view that is
        // already displayed.
        Display.getDisplay(midlet).setCurrent(view);
        return view;
    }

    public ItemList newList() {
        return new VectorList();
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public ResourceLoader newResourceLoader() {
        return new ResourceLoaderImpl();
    }

    public Pausable newModel() {
        return new ToggleState();
    }

    public DataInputStream openResource(String path) {
        InputStream stream = getClass().getResourceAsStream(path);
        // A missing resource gives null rather than an exception, so callers must check before
        // reading.
        return (stream == null) ? null : new DataInputStream(stream);
    }

    /**
     * Returns null whatever the arguments, as do loadModel and nullVector.
     */
    public Pausable loadSprite(String path, boolean repeat) {
        return null;
    }


    public Lifecycle loadModel(String path, boolean repeat) {
        return null;
    }

    public ResourceCache newSpinner() {
        return new ImageCache();
    }

    public TextMetrics newVector3() {
        return new Vector3Impl();
    }

    public TextMetrics nullVector() {
        return null;
    }

    public TextMetrics newVector3Sized(int length) {
        return new Vector3Impl(length);
    }

    public TextMetrics newVector3Of(int a, int b, int c) {
        return new Vector3Impl(a, b, c);
    }

    public DrawTarget newImageFromBytes(byte[] bytes, int offset, int length) {
        return new DataUrl(bytes, offset, length);
    }

    public DrawTarget copyImage(DrawTarget source) {
        return new DataUrl(source);
    }

    public DrawTarget cropImage(DrawTarget copied, int x, int y, int w, int h, int flags) {
        return new DataUrl(copied, x, y, w, h, flags);
    }

    public DrawTarget newBlankImage(int width, int height) {
        return new DataUrl(width, height);
    }

    public DrawTarget loadImage(String path) {
        Image res = null;
        try {
            // Only an IOException is turned into a null result; runtime exceptions from image
            // creation propagate to the caller.
            res = Image.createImage(path);
        } catch (IOException ex) {
            return null;
        }
        return new DataUrl(res);
    }

    public DrawTarget imageFromPixels(int[] pixels, int width, int height, boolean alpha) {
        return new DataUrl(pixels, width, height, alpha);
    }

    public DrawTarget newNamedImage(String path, String name) {
        return new DataUrl(path, name);
    }

    public Persistable openStreamLoader(String path) {
        return new PropertyLoader(path);
    }

    public ConnectionManager loadStore(String name) {
        // A cached instance is returned first. Unlike openStore, this constructs a new wrapper
        // only when exists reports the store present, and otherwise returns null.
        ConnectionManager store =
                (ConnectionManager)RecordStoreStorage.instances.get(name);

        if (store != null)
            return store;

        if (RecordStoreStorage.exists(name) == true) {
            store = new RecordStoreStorage(name);
            return store;
        }

        return (ConnectionManager)null;
    }

    public ConnectionManager openStore(String name) {
        ConnectionManager store =
                (ConnectionManager)RecordStoreStorage.instances.get(name);

        if (store != null)
            return store;

        // Constructs a wrapper on a cache miss without first checking that the store exists.
        store = new RecordStoreStorage(name);
        return store;
    }

    public void deleteStore(String name) {
        // Absent stores are ignored; otherwise any cached instance is shut with closeAll before
        // the store is deleted by name.
        if (RecordStoreStorage.exists(name) == false)
            return;

        RecordStoreStorage store =
                (RecordStoreStorage)RecordStoreStorage.instances.get(name);

        if (store != null)
            store.closeAll();

        RecordStoreStorage.deleteStoreByName(name);
    }

    public RandomSource newRandom() {
        return new SeededRandom();
    }

    public RandomSource newSeededRandom(long seed) {
        return new SeededRandom(seed);
    }

    public void exitApp() {
        try {
            // Passing false to destroyApp leaves the MIDlet free to refuse; that refusal is
            // printed, and notifyDestroyed still runs afterwards.
            midlet.destroyApp(false);
        } catch (MIDletStateChangeException ex) {
            ex.printStackTrace();
        }
        ((MIDlet)midlet).notifyDestroyed();
    }

    public void requestPlatform(String path) {
        try {
            ((MIDlet)midlet).platformRequest(path);
        } catch (ConnectionNotFoundException ex) {
            // A request the device cannot handle is printed rather than reported to the caller.
            ex.printStackTrace();
        }
    }

    /**
     * Both memory figures come straight from Runtime and are in bytes.
     */
    public long freeMemory2() {
        return Runtime.getRuntime().freeMemory();
    }

    public long totalMemory2() {
        return Runtime.getRuntime().totalMemory();
    }

    public AssetLoader getEventBus() {
        return eventBus;
    }

    public String getAppProperty2(String key) {
        return ((MIDlet)midlet).getAppProperty(key);
    }

    public void collectGarbage() {
        // Requests collection, then blocks the calling thread for 100 ms; an interruption is
        // printed and the method returns normally.
        System.gc();
        try {
            Thread.sleep(100L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
