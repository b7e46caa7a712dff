/**
 * Declares a string key-value store with flush, count, clear, per-store writes and a listener.
 */
public interface KeyValueStore {

    void flush();

    int count();

    void clearAll();

    RecordStore2 getStore();

    void setValue(String key, String value);

    void setValueIn(String store, String key, String value);

    void setListener(Event event);
}
