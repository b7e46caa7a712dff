/**
 * The world of a level: draws the level's objects through the renderer. The lifecycle calls are
 * hooks for a level's own world class (registered as "scene"); the plain world keeps no state.
 */
public class Scene2 {
	/**
	 * Draws every visible object of the manager; the camera is already set on the renderer.
	 */
	public void render(Renderer renderer, Camera camera, EntityManager manager) {
		// The camera is not passed on, since it is already set on the renderer.
		SceneNode.drawAll(manager.objects, renderer);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void stop() {
	}

	public void dispose() {
	}
}
