/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** A camera node holding a projection (perspective or generic). */
public class Camera extends Node {
	public static final int GENERIC = 48;
	public static final int PERSPECTIVE = 50;

	private int projectionType = GENERIC;

	private final Transform projection = new Transform();

	public Camera() {
	}

	public void setPerspective(float fovy, float aspectRatio, float near, float far) {
		// There are no argument checks here, while JSR 184 throws IllegalArgumentException for
		// invalid values.
		float h = (float) (1.0 / Math.tan(Math.toRadians(fovy) * 0.5));
		float[] m = new float[16];
		m[0] = h / aspectRatio;
		m[5] = h;
		m[10] = -(far + near) / (far - near);
		m[11] = -2f * near * far / (far - near);
		m[14] = -1f;
		projection.set(m);
		projectionType = PERSPECTIVE;
	}

	/** Writes the projection matrix into transform (if not null) and returns the type. */
	public int getProjection(Transform transform) {
		if (transform != null)
			transform.set(projection);
		return projectionType;
	}
}
