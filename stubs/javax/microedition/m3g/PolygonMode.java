/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** Culling and perspective correction state. */
public class PolygonMode extends Object3D {
	public static final int CULL_BACK = 160;
	public static final int CULL_FRONT = 161;
	public static final int CULL_NONE = 162;

	public PolygonMode() {
	}

	public void setCulling(int mode) {
	}

	public void setPerspectiveCorrectionEnable(boolean enable) {
	}
}
