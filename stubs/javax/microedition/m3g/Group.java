/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

import java.util.Vector;

/** A node holding child nodes. */
public class Group extends Node {
	private Vector nodes = new Vector();

	public Group() {
	}

	public void addChild(Node child) {
		if (child.parent == this)
			return;
		// A child that belongs to another group stays in that group's list, whereas JSR 184 throws
		// instead.
		child.parent = this;
		nodes.addElement(child);
	}

	public void removeChild(Node child) {
		if (child != null && nodes.removeElement(child))
			child.parent = null;
	}

	public int getChildCount() {
		return nodes.size();
	}

	public Node getChild(int index) {
		return (Node) nodes.elementAt(index);
	}

	public Object3D find(int userID) {
		Object3D found = super.find(userID);
		for (int i = 0; found == null && i < nodes.size(); i++)
			found = ((Node) nodes.elementAt(i)).find(userID);
		return found;
	}

	/** Animates this group and all its descendants. */
	public int animate(int time) {
		super.animate(time);
		for (int i = 0; i < nodes.size(); i++)
			((Node) nodes.elementAt(i)).animate(time);
		return 0;
	}

	void copied() {
		super.copied();
		Vector old = nodes;
		nodes = new Vector();
		for (int i = 0; i < old.size(); i++)
			addChild((Node) ((Node) old.elementAt(i)).duplicate());
	}
}
