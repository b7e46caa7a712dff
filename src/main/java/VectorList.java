/*
 * Vector subclass typed as ItemList, with no members of its own.
 */
import java.util.Vector;

public class VectorList
        extends Vector
        implements ItemList {
}
