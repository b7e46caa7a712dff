/**
 * An ordered list of objects.
 */
public interface ItemList {
    int size();

    /**
     * Valid indexes run from 0 to size() - 1.
     */
    Object elementAt(int index);

    void addElement(Object item);

    /**
     * Returns whether the item was in the list.
     */
    boolean removeElement(Object item);

    void removeElementAt(int index);

    void removeAllElements();
}
