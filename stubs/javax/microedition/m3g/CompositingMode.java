/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** Blending and depth buffer state. */
public class CompositingMode extends Object3D {
	public static final int ALPHA = 64;
	public static final int ALPHA_ADD = 65;
	public static final int MODULATE = 66;
	public static final int MODULATE_X2 = 67;
	public static final int REPLACE = 68;

	private int blending = REPLACE;

	private boolean depthTest = true;

	private boolean depthWrite = true;

	public CompositingMode() {
	}

	public void setBlending(int mode) {
		if (mode < ALPHA || mode > REPLACE)
			throw new IllegalArgumentException();
		blending = mode;
	}

	public int getBlending() {
		return blending;
	}

	public void setDepthTestEnable(boolean enable) {
		depthTest = enable;
	}

	public boolean isDepthTestEnabled() {
		return depthTest;
	}

	public void setDepthWriteEnable(boolean enable) {
		depthWrite = enable;
	}

	public boolean isDepthWriteEnabled() {
		return depthWrite;
	}
}
