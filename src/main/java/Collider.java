/**
 * The collision world of a level (registered as "collide"), handed to each body's contact
 * handler; the bodies resolve their own contacts, so the plain world keeps no state and its
 * lifecycle calls are hooks for a level's own class.
 */
public class Collider {
	public void pause() {
	}

	public void resume() {
	}

	public void stop() {
	}

	/**
	 * Called when the level ends; the plain world has nothing to free.
	 */
	public void dispose() {
	}
}
