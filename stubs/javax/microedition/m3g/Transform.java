/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** A 4x4 float matrix, row-major as in JSR 184. */
public class Transform {
	/**
	 * A row-major 4x4 matrix: every post operation builds a second matrix and multiplies it onto
	 * the right of m through mul.
	 */
	private final float[] m = new float[16];

	public Transform() {
		setIdentity();
	}

	public Transform(Transform other) {
		set(other);
	}

	public void setIdentity() {
		for (int i = 0; i < 16; i++)
			m[i] = (i % 5 == 0) ? 1f : 0f;
	}

	public void set(float[] matrix) {
		System.arraycopy(matrix, 0, m, 0, 16);
	}

	public void set(Transform transform) {
		// A null transform resets to identity in this stub, unlike JSR 184, which throws
		// NullPointerException.
		if (transform == null)
			setIdentity();
		else
			System.arraycopy(transform.m, 0, m, 0, 16);
	}

	public void get(float[] matrix) {
		System.arraycopy(m, 0, matrix, 0, 16);
	}

	public void transpose() {
		for (int r = 0; r < 4; r++)
			for (int c = r + 1; c < 4; c++) {
				float t = m[r * 4 + c];
				m[r * 4 + c] = m[c * 4 + r];
				m[c * 4 + r] = t;
			}
	}

	/** Gauss-Jordan inversion with partial pivoting. */
	public void invert() {
		float[] a = new float[16];
		System.arraycopy(m, 0, a, 0, 16);
		float[] inv = new float[16];
		for (int i = 0; i < 16; i++)
			inv[i] = (i % 5 == 0) ? 1f : 0f;
		for (int col = 0; col < 4; col++) {
			int pivot = col;
			for (int r = col + 1; r < 4; r++)
				if (Math.abs(a[r * 4 + col]) > Math.abs(a[pivot * 4 + col]))
					pivot = r;
			if (pivot != col)
				for (int c = 0; c < 4; c++) {
					float t = a[col * 4 + c]; a[col * 4 + c] = a[pivot * 4 + c]; a[pivot * 4 + c] = t;
					t = inv[col * 4 + c]; inv[col * 4 + c] = inv[pivot * 4 + c]; inv[pivot * 4 + c] = t;
				}
			// There is no singularity check: a zero pivot divides by zero and leaves infinities or
			// NaN, unlike JSR 184, which throws ArithmeticException.
			float p = a[col * 4 + col];
			for (int c = 0; c < 4; c++) {
				a[col * 4 + c] /= p;
				inv[col * 4 + c] /= p;
			}
			for (int r = 0; r < 4; r++) {
				if (r == col)
					continue;
				float f = a[r * 4 + col];
				if (f == 0f)
					continue;
				for (int c = 0; c < 4; c++) {
					a[r * 4 + c] -= f * a[col * 4 + c];
					inv[r * 4 + c] -= f * inv[col * 4 + c];
				}
			}
		}
		System.arraycopy(inv, 0, m, 0, 16);
	}

	/** this = this * transform. */
	public void postMultiply(Transform transform) {
		mul(transform.m);
	}

	public void postScale(float sx, float sy, float sz) {
		mul(new float[] { sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1 });
	}

	public void postTranslate(float tx, float ty, float tz) {
		mul(new float[] { 1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1 });
	}

	/** Rotation by angle degrees about the axis (ax, ay, az). */
	public void postRotate(float angle, float ax, float ay, float az) {
		if (angle == 0f)
			return;
		float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		double half = Math.toRadians(angle) * 0.5;
		float s = (float) Math.sin(half) / len;
		postRotateQuat(ax * s, ay * s, az * s, (float) Math.cos(half));
	}

	public void postRotateQuat(float qx, float qy, float qz, float qw) {
		float[] r = new float[16];
		rotation(qx, qy, qz, qw, r);
		mul(r);
	}

	/** Transforms the 4-vectors packed in vectors, in place. */
	public void transform(float[] vectors) {
		for (int i = 0; i < vectors.length; i += 4) {
			float x = vectors[i], y = vectors[i + 1], z = vectors[i + 2], w = vectors[i + 3];
			for (int r = 0; r < 4; r++)
				vectors[i + r] = m[r * 4] * x + m[r * 4 + 1] * y + m[r * 4 + 2] * z + m[r * 4 + 3] * w;
		}
	}

	/** Writes the rotation matrix of the (normalized) quaternion into r; identity for a zero one. */
	static void rotation(float qx, float qy, float qz, float qw, float[] r) {
		float n = (float) Math.sqrt(qx * qx + qy * qy + qz * qz + qw * qw);
		for (int i = 0; i < 16; i++)
			r[i] = (i % 5 == 0) ? 1f : 0f;
		// An all-zero quaternion gives identity in this stub, unlike JSR 184, which throws
		// IllegalArgumentException.
		if (n == 0f)
			return;
		qx /= n; qy /= n; qz /= n; qw /= n;
		r[0] = 1 - 2 * (qy * qy + qz * qz);
		r[1] = 2 * (qx * qy - qz * qw);
		r[2] = 2 * (qx * qz + qy * qw);
		r[4] = 2 * (qx * qy + qz * qw);
		r[5] = 1 - 2 * (qx * qx + qz * qz);
		r[6] = 2 * (qy * qz - qx * qw);
		r[8] = 2 * (qx * qz - qy * qw);
		r[9] = 2 * (qy * qz + qx * qw);
		r[10] = 1 - 2 * (qx * qx + qy * qy);
	}

	private void mul(float[] b) {
		float[] r = new float[16];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				r[i * 4 + j] = m[i * 4] * b[j] + m[i * 4 + 1] * b[4 + j] + m[i * 4 + 2] * b[8 + j]
						+ m[i * 4 + 3] * b[12 + j];
		System.arraycopy(r, 0, m, 0, 16);
	}
}
