/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** Maps world time to sequence time; a new controller is active always, at speed 1 from time 0. */
public class AnimationController extends Object3D {
	public AnimationController() {
	}

	/**
	 * Always the identity mapping, which matches JSR 184 only at its default speed of 1 and
	 * reference time of 0.
	 */
	float getPosition(int worldTime) {
		return worldTime;
	}
}
