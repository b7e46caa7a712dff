/**
 * Interface for objects exposing a readable and writable String name.
 */
public interface NamedItem {
    String getName();

    void setName(String value);
}
