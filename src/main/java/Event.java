/*
 * Everything the game needs from the device goes through this one object: timing, resources and
 * images, record stores, views and lists, asset loaders, and the exit.
 */
import java.io.DataInputStream;

/**
 * The platform the game runs on, as GameLoop.app: views, lists, resources, stores and the exit.
 */
public interface Event {
    Config createView(Drawable board);

    ItemList newList();

    long now();

    ResourceLoader newResourceLoader();

    Pausable newModel();

    DataInputStream openResource(String path);

    ResourceCache newSpinner();

    TextMetrics newVector3Of(int face, int style, int size);

    DrawTarget loadImage(String path);

    Persistable openStreamLoader(String path);

    ConnectionManager loadStore(String name);

    ConnectionManager openStore(String name);

    void deleteStore(String name);

    void exitApp();

    void requestPlatform(String path);

    /**
     * SmsSender asks this loader for an address and casts the result to SmsConnection.
     */
    AssetLoader getEventBus();

    String getAppProperty2(String key);

    void collectGarbage();
}
