/**
 * Declares a key-value table contract whose method signatures match java.util.Hashtable's, so a
 * Hashtable subclass satisfies it without extra code; contains checks values and containsKey
 * checks keys.
 */
public abstract interface MapLike {
  public abstract int size();

  public abstract boolean isEmpty();

  public abstract boolean containsKey(Object key);

  public abstract boolean contains(Object value);

  public abstract Object get(Object key);

  public abstract Object put(Object key,
                             Object value);

  public abstract Object remove(Object key);

  public abstract void clear();

  public abstract String toString();
}
