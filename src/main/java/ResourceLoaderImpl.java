/**
 * Loads music as MidiPlayer assets.
 */
public class ResourceLoaderImpl implements ResourceLoader {
    public Playable loadAsset(String path, boolean loop) {
        // Each call builds a new MidiPlayer from path and loop; nothing is cached.
        return new MidiPlayer(path, loop);
    }

    public void open() {
    }

    public void close() {
    }
}
