/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** The 3D rendering context; this stand-in accepts every call and draws nothing. */
public class Graphics3D {
	private static Graphics3D instance;

	private Graphics3D() {
	}

	public static Graphics3D getInstance() {
		if (instance == null)
			instance = new Graphics3D();
		return instance;
	}

	public void bindTarget(Object target) {
	}

	public void releaseTarget() {
	}

	public void clear(Background background) {
	}

	public void setCamera(Camera camera, Transform transform) {
	}

	public void setViewport(int x, int y, int width, int height) {
	}

	public void render(Node node, Transform transform) {
	}
}
