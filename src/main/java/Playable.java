/**
 * Declares start, stop and a playing query for a sound.
 */
public interface Playable {

	public void start();

	public void stop();

	public boolean isPlaying();
}
