/**
 * Empty class with no fields, methods or supertypes beyond Object.
 */
public class EmptyMarker {
}
