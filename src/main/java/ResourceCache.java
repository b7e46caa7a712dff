/**
 * Objects cached by key.
 */
public interface ResourceCache {
    void store(Object key, Object value);

    /**
     * Returns the value that store last set for key.
     */
    Object lookup(Object key);

    void clear();
}
