/**
 * Declares the callback that updates an object for a scene node.
 */
public interface Updatable {

	void update (SceneNode node);

}
