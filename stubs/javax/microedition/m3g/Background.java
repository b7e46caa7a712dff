/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** What Graphics3D.clear clears to; nothing is drawn here, so the settings are accepted and ignored. */
public class Background extends Object3D {
	public Background() {
	}

	public void setColor(int argb) {
	}

	public void setColorClearEnable(boolean enable) {
	}

	public void setDepthClearEnable(boolean enable) {
	}
}
