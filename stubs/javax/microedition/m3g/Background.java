/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** What Graphics3D.clear clears the viewport to: a colour; the depth setting is accepted and ignored. */
public class Background extends Object3D {
	int color;

	boolean colorClear = true;

	public Background() {
	}

	public void setColor(int argb) {
		color = argb;
	}

	public void setColorClearEnable(boolean enable) {
		colorClear = enable;
	}

	/**
	 * This setting is ignored here, unlike in JSR 184.
	 */
	public void setDepthClearEnable(boolean enable) {
	}
}
