/**
 * Extends Marker with one check that returns whether a given name passes.
 */
public abstract interface NameChecker
        extends Marker {
    public abstract boolean isValid(String name);
}
