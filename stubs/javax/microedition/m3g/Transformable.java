/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** Translation, orientation (kept as a unit quaternion) and scale; composite = T * R * S. */
public abstract class Transformable extends Object3D {
	private float tx, ty, tz;

	private float qx, qy, qz, qw = 1f;

	private float sx = 1f, sy = 1f, sz = 1f;

	Transformable() {
	}

	public void setTranslation(float tx, float ty, float tz) {
		this.tx = tx;
		this.ty = ty;
		this.tz = tz;
	}

	public void translate(float tx, float ty, float tz) {
		this.tx += tx;
		this.ty += ty;
		this.tz += tz;
	}

	public void getTranslation(float[] xyz) {
		xyz[0] = tx;
		xyz[1] = ty;
		xyz[2] = tz;
	}

	public void setScale(float sx, float sy, float sz) {
		this.sx = sx;
		this.sy = sy;
		this.sz = sz;
	}

	public void scale(float sx, float sy, float sz) {
		this.sx *= sx;
		this.sy *= sy;
		this.sz *= sz;
	}

	public void getScale(float[] xyz) {
		xyz[0] = sx;
		xyz[1] = sy;
		xyz[2] = sz;
	}

	/** Orientation as angle (degrees) about the axis (ax, ay, az). */
	public void setOrientation(float angle, float ax, float ay, float az) {
		float[] q = quat(angle, ax, ay, az);
		qx = q[0];
		qy = q[1];
		qz = q[2];
		qw = q[3];
	}

	/** R = R * rotation. */
	public void postRotate(float angle, float ax, float ay, float az) {
		float[] q = quat(angle, ax, ay, az);
		setQuat(qw * q[0] + qx * q[3] + qy * q[2] - qz * q[1],
				qw * q[1] - qx * q[2] + qy * q[3] + qz * q[0],
				qw * q[2] + qx * q[1] - qy * q[0] + qz * q[3],
				qw * q[3] - qx * q[0] - qy * q[1] - qz * q[2]);
	}

	/** R = rotation * R. */
	public void preRotate(float angle, float ax, float ay, float az) {
		float[] q = quat(angle, ax, ay, az);
		setQuat(q[3] * qx + q[0] * qw + q[1] * qz - q[2] * qy,
				q[3] * qy - q[0] * qz + q[1] * qw + q[2] * qx,
				q[3] * qz + q[0] * qy - q[1] * qx + q[2] * qw,
				q[3] * qw - q[0] * qx - q[1] * qy - q[2] * qz);
	}

	/** Writes angle (degrees), ax, ay, az. */
	public void getOrientation(float[] angleAxis) {
		float w = Math.max(-1f, Math.min(1f, qw));
		float s = (float) Math.sqrt(1f - w * w);
		angleAxis[0] = (float) Math.toDegrees(2 * Math.acos(w));
		if (s < 1e-6f) {
			angleAxis[1] = 0f;
			angleAxis[2] = 0f;
			angleAxis[3] = 1f;
		} else {
			angleAxis[1] = qx / s;
			angleAxis[2] = qy / s;
			angleAxis[3] = qz / s;
		}
	}

	public void getCompositeTransform(Transform transform) {
		transform.setIdentity();
		transform.postTranslate(tx, ty, tz);
		transform.postRotateQuat(qx, qy, qz, qw);
		transform.postScale(sx, sy, sz);
	}

	/** Sets the orientation from a quaternion (x, y, z, w), normalized; used by animation. */
	void setQuat(float x, float y, float z, float w) {
		float n = (float) Math.sqrt(x * x + y * y + z * z + w * w);
		if (n == 0f) {
			qx = qy = qz = 0f;
			qw = 1f;
		} else {
			qx = x / n;
			qy = y / n;
			qz = z / n;
			qw = w / n;
		}
	}

	private static float[] quat(float angle, float ax, float ay, float az) {
		if (angle == 0f)
			return new float[] { 0f, 0f, 0f, 1f };
		// A zero axis with a nonzero angle gives NaN here, whereas JSR 184 throws
		// IllegalArgumentException.
		float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		double half = Math.toRadians(angle) * 0.5;
		float s = (float) Math.sin(half) / len;
		return new float[] { ax * s, ay * s, az * s, (float) Math.cos(half) };
	}
}
