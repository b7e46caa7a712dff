/**
 * Something that can be paused and resumed.
 */
public interface Pausable {
    public abstract boolean setPaused(boolean paused);

    public abstract boolean isPaused();

    public abstract void reset();
}
