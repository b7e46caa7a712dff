/*
 * Implements a scene node that owns an optional Layer item, the cell and animation clip chosen
 * from it, and a list of child nodes. tick runs the listener, advances and applies the animation,
 * recomputes the transform from the parent, then ticks the children. drawSelf draws the item and
 * then its children, and both walks skip nodes whose flags exclude them. Nodes are read from a
 * stream by creating a registered class by name, letting the shared object reader fill the fields,
 * then choosing the item's default cell and clip. releaseMatrices frees the whole subtree.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class SceneNode extends TransformNode {

	// Fields

	public static final int FLAG_ACTIVE = 1;

	public static final int FLAG_VISIBLE = 2;

	public static final int FLAG_PICKABLE = 4;

	public static final int FLAG_COLLIDABLE = 8;

	public static final int FLAG_ANIMATED = 16;

	public static final int FLAG_LOOPING = 32;

	public static final int FLAG_HIDDEN = 64;

	public static final int FLAG_FROZEN = 128;

	public static final int FLAG_DETACHED = 256;

	/**
	 * Checked alongside the flag masks in updateAll and drawAll. Clearing one skips the node and
	 * its whole subtree in that walk.
	 */
	public boolean tickEnabled = true;

	public boolean drawEnabled = true;

	/**
	 * drawAll draws a node when either bit is set. For example, flags = FLAG_VISIBLE (2) is drawn
	 * but, with no MASK_ANIM bits, is not ticked by updateAll.
	 */
	public static final int MASK_TYPE = FLAG_ACTIVE | FLAG_VISIBLE;

	public static final int MASK_ANIM = FLAG_ANIMATED | FLAG_LOOPING;

	/**
	 * Gates both the frame advance in onUpdate and applying the frame in syncAnimation.
	 */
	public static final int MASK_UPDATE = FLAG_COLLIDABLE | MASK_ANIM;

	public String name;

	public int priority;

	public int nodeId;

	public int flags;

	public int renderFlags;

	public Updatable listener;

	public Layer item;

	public Animation animator;

	public LayerNode currentCell;

	public int clipId = -1;

	private int lastFrame;

	public int frameIndex;

	/**
	 * Multiplies the time handed to the animator; with the default 1024, a time of 40 is passed as
	 * 40960.
	 */
	public int timeScale = 1024;

	public SceneNode parent;

	public ItemList children = GameLoop.app.newList();

	// Flags
	public static final int TYPE_NONE = 0;

	public static final int TYPE_ANIMATED = 8;

	public static final int TYPE_GROUP = 2;

	public static final int TYPE_SPRITE = 4;

	/**
	 * Cleared at the start of every onUpdate, so these bits report only what happened in the
	 * current tick.
	 */
	public int stateFlags;

	// Child management
	public void addChild(SceneNode node) {
		// Duplicate adds leave the list unchanged; the parent link is set either way.
		addNode(children, node);
		node.parent = this;
	}

	public void removeChild(SceneNode node) {
		if (removeNode(children, node)) {
			node.parent = null;
		}
	}

	/**
	 * Parent links are cleared before the list is emptied, so removed children no longer point
	 * back at this node.
	 */
	public void clearChildren() {
		for (int i = 0; i < children.size(); i++) {
			((SceneNode) children.elementAt(i)).parent = null;
		}
		children.removeAllElements();
	}

	public int getChildCount() {
		return children.size();
	}

	public SceneNode getChild(int index) {
		return (SceneNode) children.elementAt(index);
	}

	public boolean hasChild(SceneNode node) {
		return containsNode(children, node);
	}

	public SceneNode findChildByNodeId(int id) {
		return findByNodeId(children, id);
	}

	public SceneNode findChildByName(String name) {
		return findByName(children, name);
	}

	// Static helpers
	public static SceneNode findByNodeId(ItemList list, int id) {
		// Scans from the end, so with duplicate ids the most recently added node wins; returns
		// null when none match.
		for (int i = list.size() - 1; i >= 0; i--) {
			SceneNode node = (SceneNode) list.elementAt(i);
			if (node.nodeId == id) {
				return node;
			}
		}
		return null;
	}

	public static boolean containsNode(ItemList list, SceneNode node) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.elementAt(i) == node) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ignores null and nodes already in the list, so adding through here never creates a
	 * duplicate.
	 */
	public static void addNode(ItemList list, SceneNode node) {
		if (node == null)
			return;
		if (containsNode(list, node))
			return;
		list.addElement(node);
	}

	public static boolean removeNode(ItemList list, SceneNode node) {
		if (node == null)
			return false;
		return list.removeElement(node);
	}

	public static SceneNode findByName(ItemList list, String name) {
		// A null name, or a node whose name is null, never matches; the scan runs from the end
		// like findByNodeId.
		if (name == null)
			return null;
		for (int i = list.size() - 1; i >= 0; i--) {
			SceneNode node = (SceneNode) list.elementAt(i);
			if (node.name != null && node.name.equals(name)) {
				return node;
			}
		}
		return null;
	}

	public static void drawAll(ItemList list, Renderer renderer) {
		// Walks from the last element to the first, so later-added nodes are drawn first.
		for (int i = list.size() - 1; i >= 0; i--) {
			SceneNode node = (SceneNode) list.elementAt(i);
			int st = node.flags & MASK_TYPE;
			if (st != 0 && node.drawEnabled) {
				node.drawSelf(renderer);
			}
		}
	}

	/**
	 * A child is ticked only when it has FLAG_ANIMATED or FLAG_LOOPING and tickEnabled set, and
	 * its own children are reached only through its tick.
	 */
	public static void updateAll(ItemList list, int time) {
		for (int i = list.size() - 1; i >= 0; i--) {
			SceneNode node = (SceneNode) list.elementAt(i);
			int animMask = node.flags & MASK_ANIM;

			if (animMask != 0 && node.tickEnabled) {
				node.tick(time);
			}
		}
	}

	/**
	 * Does nothing until item, currentCell and animator are all set, which setSequence and
	 * setSpriteIndex arrange.
	 */
	public void advanceFrame(int time) {
		if (item == null)
			return;
		if (currentCell == null)
			return;
		if (animator == null)
			return;

		// result packs the end signal (bits 0-1), the last frame (bits 2-3) and the frame index (bits 4+)
		int encoded = animator.advance(item, frameIndex, lastFrame, time * timeScale);

		// Signal 1 sets stateFlags bit 4, which hasLooped reads, and signal 2 sets bit 2, which
		// isEnabled reads. For example, encoded = 0x36 gives signal 2, lastFrame 1 and frameIndex
		// 3.
		int signal = encoded & 3;
		if (signal == 1) {
			stateFlags |= 4;
		} else if (signal == 2) {
			stateFlags |= 2;
		}

		lastFrame = encoded >> 2 & 3;
		frameIndex = encoded >> 4;
	}

	/**
	 * With FLAG_DETACHED, this runs at draw time from drawSelf instead of during processUpdate.
	 */
	public void syncAnimation() {

		if ((flags & MASK_UPDATE) == 0) {
			return;
		}

		if (item == null)
			return;
		if (currentCell == null)
			return;
		if (animator == null)
			return;

		animator.apply(item, frameIndex);
	}

	/**
	 * Like setSpriteIndex, but it starts at the given frame and keeps the bit that isEnabled
	 * reads.
	 */
	public void setSpriteState(int index, int frame) {
		lastFrame = 0;
		frameIndex = frame;
		if (currentCell == null)
			return;
		if (index == -1)
			return;

		// The new clip is attached with the old animator, or the old animator is detached when the
		// index has no clip. clipId keeps its old value when the new animator is null.
		Animation child = currentCell.childAt(index);
		if (child != null) {
			child.attach(animator);
		} else if (animator != null) {
			animator.detach();
		}

		animator = child;

		if (animator != null) {
			clipId = animator.getClipId();
		}
	}

	public void setSpriteIndex(int index) {
		lastFrame = 0;
		frameIndex = 0;
		// The reset to frame 0 and the clearing of the isEnabled bit happen even when an early
		// return below leaves the animator unchanged.
		stateFlags &= ~2;
		if (currentCell == null)
			return;

		if (index == -1)
			return;
		Animation child = currentCell.childAt(index);

		if (child != null) {
			child.attach(animator);
		} else if (animator != null) {
			animator.detach();
		}

		animator = child;

		if (animator != null) {
			clipId = animator.getClipId();
		}
	}

	/**
	 * A cellId of -1 keeps the current cell. An id not found in the item drops the cell and
	 * animator and returns; if there was no current cell, setSpriteIndex returns early because
	 * currentCell is still null.
	 */
	public void setSequence(int cellId, int clipId) {
		lastFrame = 0;
		this.frameIndex = 0;
		if (item == null)
			return;

		if (cellId != -1) {
			LayerNode resource = item.findCell(cellId);
			if (resource != null) {
				currentCell = resource;
			} else if (currentCell != null) {
				currentCell = null;
				if (animator != null) {
					animator.detach();
					animator = null;
				}
				return;
			}
		}

		setSpriteIndex(clipId);
	}

	public void onUpdate(int time) {

		if (listener != null) {
			// The listener runs before stateFlags is cleared, so it still sees the previous tick's
			// bits. The frame advance below uses GameLoop.frameTime rather than the time argument.
			listener.update(this);
		}

		stateFlags = 0;

		if ((flags & MASK_UPDATE) != 0) {
			advanceFrame(GameLoop.frameTime);
		}
	}

	public void processUpdate() {

		if ((flags & FLAG_DETACHED) == 0) {
			syncAnimation();
		}

		refreshLayout();
	}

	public void tick(int time) {
		// Order matters: the node's own animation and transform are updated before its children,
		// so each child combines with a parent transform already computed this tick.
		onUpdate(time);
		processUpdate();
		updateAll(children, time);
	}

	public void refreshLayout() {
		// FLAG_HIDDEN skips the transform update, and drawSelf then draws with a null transform. A
		// root node takes its transform from its base alone.
		if ((flags & FLAG_HIDDEN) == 0) {
			if (parent != null) {
				combineWith(parent);
				recomputeWork();
			} else {
				updateFromBase();
			}
		}
	}

	public void draw(Renderer renderer) {
		drawAll(children, renderer);
	}

	public void drawSelf(Renderer renderer) {
		if (item == null)
			return;

		if ((flags & FLAG_DETACHED) != 0) {
			syncAnimation();
		}

		if ((flags & FLAG_HIDDEN) != 0) {
			renderer.drawSprite(item, null);
		} else {
			renderer.drawSprite(item, baseTransform);
		}

		drawAll(children, renderer);
	}

	protected void readBody(DataInputStream input) throws IOException {

		GameLoop.objectReader.readObject(this, input);

		// After the object reader fills the fields, the default cell and clip are chosen and the
		// render flags are pushed to the item; for a ModelGroup they reach every listener.
		refreshSequence();

		updateFromBase();

		if (item != null)
			item.setFlags(renderFlags);
	}

	public void refreshSequence() {
		if (item != null) {
			// Uses the item's default cell id and its default clip id.
			setSequence(item.getDefaultCellId(), item.getDefaultClipId());
		}
	}

	/**
	 * Reads a class name and creates that registered type. An unregistered name returns null and
	 * leaves the node's body unread in the stream.
	 */
	public static SceneNode readNodeRef(DataInputStream input) throws IOException {
		String clsName = input.readUTF();
		SceneNode node = null;

		if (clsName != null) {
			if ((node = GameRegistry.createTyped(clsName)) != null) {
			}
		}

		return node;
	}

	public static SceneNode readNodeInstance(DataInputStream input) throws IOException {
		SceneNode node = readNodeRef(input);

		if (node != null) {
			loadFromStream(input, node);
			return node;
		}

		return null;
	}

	/**
	 * onLoaded runs even when readBody fails with an IOException, which is only printed; a null
	 * stream skips both hooks.
	 */
	public static void loadFromStream(DataInputStream input, SceneNode node) {
		if (input == null)
			return;

		node.onBeforeLoad();

		try {
			node.readBody(input);
		} catch (IOException e) {
			e.printStackTrace();
		}

		node.onLoaded();
	}

	protected void onAttach() {
	}

	protected void onDetach() {
	}

	public void onLoaded() {
	}

	protected void onBeginLoad() {
	}

	protected void onBeforeLoad() {
	}

	public boolean isSuspended() {
		return (stateFlags & 8) != 0;
	}

	public boolean hasLooped() {
		return (stateFlags & 4) != 0;
	}

	public boolean isEnabled() {
		return (stateFlags & 2) != 0;
	}

	public static void setItem(SceneNode node, String uri) {
		node.item = loadItem(uri);
		node.refreshSequence();
	}

	public static void setItemWithTextures(SceneNode node, String uri, int[] indices) {
		node.item = loadItemWithTextures(uri, indices);
		node.refreshSequence();
	}

	public static Layer loadItemWithTextures(String uri, int[] indices) {
		ResourceCache cache = GameBase.resourceCache;

		// The cache key is the uri alone, so a hit returns the cached layer whatever indices are
		// passed. A failed load stores nothing and returns null.
		Layer cached = (Layer) cache.lookup(uri);

		if (cached != null) {
			// A cache hit returns getLayer(); for ModelGroup that is the group itself.
			return cached.getLayer();
		}

		Layer sprite = GameBase.renderer2.loadSpriteFrames(uri, indices);

		if (sprite != null) {
			cache.store(uri, sprite);
			return sprite;
		}

		return null;
	}

	public static Layer loadItem(String uri) {
		ResourceCache cache = GameBase.resourceCache;

		Layer cached = (Layer) cache.lookup(uri);

		if (cached != null) {
			return cached.getLayer();
		}

		Layer sprite = GameBase.renderer2.loadSprite(uri);

		if (sprite != null) {
			cache.store(uri, sprite);
			return sprite;
		}

		return null;
	}

	public void releaseMatrices() {
		super.releaseMatrices();

		if (item != null) {
			// release frees the item's cells and listeners, which the cache may still share.
			item.release();
			item = null;
		}

		if (animator != null) {
			animator = null;
		}

		if (currentCell != null) {
			currentCell.detach();
			currentCell = null;
		}

		// Each child releases its own item, cell and children depth first before this list is
		// emptied.
		for (int i = children.size() - 1; i >= 0; i--) {
			((SceneNode) children.elementAt(i)).releaseMatrices();
		}
		children.removeAllElements();
	}
}
