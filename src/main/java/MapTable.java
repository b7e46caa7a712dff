/*
 * Hashtable subclass that satisfies MapLike entirely through inherited Hashtable methods.
 */
import java.util.Hashtable;

public class MapTable
        extends Hashtable
        implements MapLike {
}
