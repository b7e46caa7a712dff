/**
 * Declares loading a named asset as a Marker, optionally at an index and looped.
 */
public interface AssetLoader {
    Marker loadAsset(String name);

    Marker loadAssetAt(String name, int index);

    Marker loadAssetLooped(String name, int index, boolean loop);
}
