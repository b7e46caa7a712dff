/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** Keyframes (time, value) sampled by step or linear interpolation; times past the last key hold it. */
public class KeyframeSequence extends Object3D {
	public static final int LINEAR = 176;
	public static final int STEP = 180;

	private final int[] times;

	private final float[][] values;

	private final int components;

	private final int interpolation;

	public KeyframeSequence(int numKeyframes, int numComponents, int interpolation) {
		times = new int[numKeyframes];
		values = new float[numKeyframes][numComponents];
		components = numComponents;
		this.interpolation = interpolation;
	}

	public void setKeyframe(int index, int time, float[] value) {
		times[index] = time;
		System.arraycopy(value, 0, values[index], 0, components);
	}

	public int getComponentCount() {
		return components;
	}

	public void setDuration(int duration) {
	}

	/** Writes the value at sequence time t into out. */
	void sample(int t, float[] out) {
		int n = times.length;
		if (t <= times[0]) {
			System.arraycopy(values[0], 0, out, 0, components);
			return;
		}
		int i = 0;
		while (i + 1 < n && times[i + 1] <= t)
			i++;
		// Every mode but STEP is linear here, SLERP and SPLINE included, unlike in JSR 184.
		if (i + 1 >= n || interpolation == STEP || times[i + 1] == times[i]) {
			System.arraycopy(values[i], 0, out, 0, components);
			return;
		}
		float f = (t - times[i]) / (float) (times[i + 1] - times[i]);
		for (int c = 0; c < components; c++)
			out[c] = values[i][c] + (values[i + 1][c] - values[i][c]) * f;
	}
}
