/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** Blending and depth buffer state. */
public class CompositingMode extends Object3D {
	public static final int ALPHA = 64;
	public static final int ALPHA_ADD = 65;
	public static final int MODULATE = 66;
	public static final int MODULATE_X2 = 67;
	public static final int REPLACE = 68;

	public CompositingMode() {
	}

	/**
	 * The setters store nothing here, unlike in JSR 184.
	 */
	public void setBlending(int mode) {
	}

	public void setDepthTestEnable(boolean enable) {
	}

	public void setDepthWriteEnable(boolean enable) {
	}
}
