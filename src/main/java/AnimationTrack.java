import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;

/**
 * One clip of an animation set: the time range start..end (ms) of the set's keyframes, played
 * once or looped. A clip of a self-contained set (type 0) carries its own keyframe sequences and
 * binds them to the model's nodes; a clip of a shared set (type 1) plays a range of the set's
 * sequences, which are bound once for the whole set.
 */
public class AnimationTrack implements Animation {
	public int trackId;

	public int start;

	public int end;

	public boolean looping;

	public AnimationData owner;

	public int boneCount;

	public byte[] bones;

	/** Own keyframe sequences (type 0) and the M3G property each one drives. */
	public Vector sequences = new Vector();

	public Vector properties = new Vector();

	/** The M3G tracks bound to the model, one per own sequence and target node. */
	public Vector bound = new Vector();

	public Vector targets = new Vector();

	public AnimationController controller;

	public AnimationTrack() {
	}

	public AnimationTrack(AnimationData owner) {
		this.owner = owner;
	}

	/**
	 * int trackId, int start, int end, boolean looping; a clip without owner then has short n and n
	 * sequences: int property, int interpolation, short keys, keys x (int time, 4 floats for
	 * ORIENTATION or 3 for SCALE/TRANSLATION).
	 */
	public void read(DataInputStream in) throws IOException {
		trackId = in.readInt();
		start = in.readInt();
		end = in.readInt();
		looping = in.readBoolean();
		// A clip of a shared set stops after its header, because its keyframes come from the set's
		// sequences.
		if (owner != null)
			return;
		int n = in.readShort();
		for (int i = 0; i < n; i++) {
			int property = in.readInt();
			int interpolation = in.readInt();
			int keys = in.readShort();
			// ORIENTATION keys are quaternions with 4 components; every other property is read
			// with 3.
			int components = property == javax.microedition.m3g.AnimationTrack.ORIENTATION ? 4 : 3;
			KeyframeSequence sequence = new KeyframeSequence(keys, components, interpolation);
			float[] value = new float[components];
			for (int k = 0; k < keys; k++) {
				int time = in.readInt();
				for (int c = 0; c < components; c++)
					value[c] = in.readFloat();
				sequence.setKeyframe(k, time, value);
			}
			// M3G rejects a duration below 1, so an end of 0 or less still gives a duration of 1
			// ms.
			sequence.setDuration(Math.max(1, end));
			sequences.addElement(sequence);
			properties.addElement(new Integer(property));
		}
	}

	public void setBones(int boneCount, byte[] bones) {
		this.boneCount = boneCount;
		this.bones = bones;
	}

	/**
	 * Adds a track for each own sequence to each model node held by the group; the tracks drive
	 * their nodes only while this clip is applied.
	 */
	public void bind(ModelGroup model, AnimationController controller) {
		this.controller = controller;
		// The targets are kept so that release removes the tracks from exactly these nodes.
		for (int i = 0; i < model.getChildCount(); i++)
			targets.addElement(model.getChild(i));
		for (int i = 0; i < sequences.size(); i++) {
			int property = ((Integer) properties.elementAt(i)).intValue();
			javax.microedition.m3g.AnimationTrack track = new javax.microedition.m3g.AnimationTrack(
					(KeyframeSequence) sequences.elementAt(i), property);
			bound.addElement(track);
			// One M3G track is shared by every target node.
			for (int k = 0; k < targets.size(); k++)
				((Object3D) targets.elementAt(k)).addAnimationTrack(track);
		}
	}

	/**
	 * Reads the keyframe sequences that are root objects of the M3G file key into sequences;
	 * returns how many there are.
	 */
	public static int loadSequences(Vector sequences, String key) {
		try {
			// A failed load is printed and leaves sequences as it was. The count returned then
			// covers only what the vector already held.
			Object3D[] objects = Loader.load(key);
			for (int i = 0; i < objects.length; i++) {
				if (objects[i] instanceof KeyframeSequence)
					sequences.addElement(objects[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sequences.size();
	}

	/**
	 * Binds every shared sequence under the set's controller, once for all clips. The first
	 * sequence's user data (ModelLoader.textureKey) holds 8 bytes a bone, little-endian: the user ID
	 * of the node sequence i drives and its M3G property. Without that table each sequence drives
	 * the model's nodes, its orientation for 4 components, else its translation. The bound tracks
	 * go into pending.
	 */
	public static void bindSequences(Vector pending, Vector sequences, ModelGroup model,
			AnimationController controller) {
		byte[] table = null;
		if (sequences.size() > 0) {
			Hashtable hash = (Hashtable) ((KeyframeSequence) sequences.elementAt(0)).getUserObject();
			if (hash != null)
				table = (byte[]) hash.get(ModelLoader.textureKey);
		}
		for (int i = 0; i < sequences.size(); i++) {
			KeyframeSequence sequence = (KeyframeSequence) sequences.elementAt(i);
			int property;
			Object3D[] nodes;
			// If the table is too short for sequence i, that sequence falls back to driving every
			// child of the model.
			if (table != null && table.length >= i * 8 + 8) {
				property = Renderer3D.readIntAt(table, i * 8 + 4);
				nodes = new Object3D[] { model.find(Renderer3D.readIntAt(table, i * 8)) };
			} else {
				property = sequence.getComponentCount() == 4 ? javax.microedition.m3g.AnimationTrack.ORIENTATION
						: javax.microedition.m3g.AnimationTrack.TRANSLATION;
				nodes = new Object3D[model.getChildCount()];
				for (int k = 0; k < nodes.length; k++)
					nodes[k] = model.getChild(k);
			}
			javax.microedition.m3g.AnimationTrack track = new javax.microedition.m3g.AnimationTrack(
					sequence, property);
			// Shared tracks keep the set's controller for good, while a clip's own tracks hold it
			// only while the clip is applied.
			track.setController(controller);
			for (int k = 0; k < nodes.length; k++) {
				// Null nodes are skipped, so a table entry without a matching node binds nothing.
				if (nodes[k] != null)
					nodes[k].addAnimationTrack(track);
			}
			pending.addElement(track);
		}
	}

	/**
	 * Moves frameIndex on by time / 1024 ms. Reaching end wraps a looping clip (signal 1) and holds
	 * any other on its last frame (signal 2, last-frame flag 1) for as long as it is advanced.
	 */
	public int advance(Layer layer, int frameIndex, int lastFrame, int time) {
		int length = end - start;
		// time is scaled by 1024, so time >> 10 is whole ms and the remainder is dropped. For
		// example, 5120 moves the index on by 5.
		int index = frameIndex + (time >> 10);
		int signal = 0;
		if (index >= length) {
			// A looping clip of zero length is held like a one-shot clip, which avoids a modulo by
			// zero.
			if (looping && length > 0) {
				// The overshoot is kept: with length 1000, index 1250 wraps to 250.
				index %= length;
				signal = 1;
			} else {
				index = length;
				signal = 2;
				lastFrame = 1;
			}
		}
		// For example, index 250 after a loop with lastFrame 0 packs to 1 | 0 | 250 << 4 = 4001.
		// If the clip did not end, lastFrame passes through unchanged.
		return signal | (lastFrame & 3) << 2 | index << 4;
	}

	/**
	 * Poses the model at start + frameIndex: this clip's own tracks take the set's controller just
	 * for this, so a model shared by several nodes gets exactly the clip applied.
	 */
	public void apply(Layer layer, int frameIndex) {
		// The own tracks hold the controller only around animate, so other clips bound to the same
		// nodes do not drive them.
		setController(controller);
		((Group) layer).animate(start + frameIndex);
		setController(null);
	}

	public void attach(Animation previous) {
		// Attaching the clip that is already current does not detach it.
		if (previous != null && previous != this)
			previous.detach();
	}

	public void detach() {
		setController(null);
	}

	public int getClipId() {
		return trackId;
	}

	/**
	 * Takes this clip's tracks off the model nodes.
	 */
	public void release() {
		for (int i = 0; i < bound.size(); i++) {
			for (int k = 0; k < targets.size(); k++)
				((Object3D) targets.elementAt(k)).removeAnimationTrack(
						(javax.microedition.m3g.AnimationTrack) bound.elementAt(i));
		}
		// These are cleared so that a later bind starts empty and a second release removes
		// nothing.
		bound.removeAllElements();
		targets.removeAllElements();
		controller = null;
		owner = null;
	}

	private void setController(AnimationController c) {
		for (int i = 0; i < bound.size(); i++)
			((javax.microedition.m3g.AnimationTrack) bound.elementAt(i)).setController(c);
	}
}
