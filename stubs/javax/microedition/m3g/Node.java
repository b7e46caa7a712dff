/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** A scene graph node: a Transformable with a parent. */
public abstract class Node extends Transformable {
	Node parent;

	Node() {
	}

	void copied() {
		parent = null;
	}
}
