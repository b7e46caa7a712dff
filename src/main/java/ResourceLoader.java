/**
 * Loads playable assets between open and close calls.
 */
public interface ResourceLoader {
    /**
     * Loads a playable asset from the given path.
     */
    public Playable loadAsset(String path, boolean loop);

    public void open();

    public void close();
}
