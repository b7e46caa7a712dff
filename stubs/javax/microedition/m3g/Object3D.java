/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

import java.util.Vector;

/** Base of the scene objects: user object, animation tracks, duplicate. */
public abstract class Object3D implements Cloneable {
	private Object userObject;

	private int userID;

	private Vector tracks = new Vector();

	Object3D() {
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	/** This object if it has the user ID, else the first match below it, else null. */
	public Object3D find(int userID) {
		// Only this object is checked here, while JSR 184 also searches the objects it references,
		// such as appearances.
		return this.userID == userID ? this : null;
	}

	public void addAnimationTrack(AnimationTrack animationTrack) {
		tracks.addElement(animationTrack);
	}

	public void removeAnimationTrack(AnimationTrack animationTrack) {
		tracks.removeElement(animationTrack);
	}

	/**
	 * Applies every track that has a controller to this object at the given world time; returns 0
	 * (no validity hint).
	 */
	public int animate(int time) {
		for (int i = 0; i < tracks.size(); i++)
			((AnimationTrack) tracks.elementAt(i)).apply(this, time);
		return 0;
	}

	/** A copy of this object (and, for a Group, of its descendants); components are shared. */
	public Object3D duplicate() {
		try {
			Object3D copy = (Object3D) clone();
			copy.tracks = (Vector) tracks.clone();
			copy.copied();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new Error(e.toString());
		}
	}

	/** Called on a fresh clone to un-share what each class owns. */
	void copied() {
	}
}
