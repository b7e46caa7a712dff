/** Object representing the field camera.**/
public class Camera extends SceneNode {

	public CameraBase renderer;

	public Matrix3 inverseView;
	public Matrix3 projection;
	public Matrix3 viewProjection;

	public Camera() {
		Renderer gfx = GameLoop.graphics;
		// The camera object and all three matrices come from the shared renderer.
		renderer = gfx.createCamera();
		inverseView = gfx.getMatrix();
		projection = gfx.getMatrix();
		viewProjection = gfx.getMatrix();
	}

	/**
	 * Passes the four components in order; their meaning is defined by the renderer.
	 */
	public void applyPerspective(Vector4 vec) {
		renderer.setPerspective(
			vec.values[0],
			vec.values[1],
			vec.values[2],
			vec.values[3]);
	}

	public void applyViewport(int x, int y, int w, int h) {
		renderer.setViewport(x, y, w, h);
	}

	public void readProjection(Matrix3 out) {
		renderer.readProjection(out);
	}

	public void updateMatrices() {
		// The view matrix is the inverse of the camera's own transform.
		inverseView.copyFrom(baseTransform);
		inverseView.invert();
		readProjection(projection);
		viewProjection.copyFrom(projection);
		// Projection combined with the view gives the matrix that maps world points to clip space.
		viewProjection.preConcat(inverseView);
	}

	public void updateFromBase() {
		// The base update runs first so that baseTransform is current before it is inverted.
		super.updateFromBase();
		updateMatrices();
	}

	/**
	 * Releases the renderer camera before dropping references.
	 */
	public void releaseMatrices() {
		super.releaseMatrices();
		renderer.release();
		renderer = null;
		inverseView = null;
		projection = null;
		viewProjection = null;
	}
}
