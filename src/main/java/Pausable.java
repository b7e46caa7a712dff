/**
 * An on/off flag that can be set, read and toggled.
 */
public interface Pausable {
    public abstract boolean setEnabled(boolean enabled);

    public abstract boolean isEnabled();

    public abstract void toggle();
}
