/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** Binds a KeyframeSequence to one animatable property of the object it is added to. */
public class AnimationTrack extends Object3D {
	public static final int ORIENTATION = 268;
	public static final int SCALE = 270;
	public static final int TRANSLATION = 275;

	private final KeyframeSequence sequence;

	private final int property;

	private AnimationController controller;

	public AnimationTrack(KeyframeSequence sequence, int property) {
		this.sequence = sequence;
		this.property = property;
	}

	public void setController(AnimationController controller) {
		this.controller = controller;
	}

	/** Samples the sequence at the controller's time and writes the property of target. */
	void apply(Object3D target, int worldTime) {
		if (controller == null || !(target instanceof Transformable))
			return;
		Transformable t = (Transformable) target;
		float[] v = new float[4];
		sequence.sample((int) controller.getPosition(worldTime), v);
		// Any other property is written as translation here, whereas JSR 184 animates each
		// property it names.
		if (property == ORIENTATION)
			t.setQuat(v[0], v[1], v[2], v[3]);
		else if (property == SCALE)
			t.setScale(v[0], v[1], v[2]);
		else
			t.setTranslation(v[0], v[1], v[2]);
	}
}
