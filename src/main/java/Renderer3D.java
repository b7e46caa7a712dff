/*
 * Renders M3G content through one Graphics3D. drawLayer binds the painter's surface and clears it
 * with the background, popMatrix or pushMatrix set the camera and viewport, drawSprite renders a
 * model group, endFrame clears the camera and drawOverlay releases the target. Static helpers read
 * little-endian ints and strings from byte arrays held in a Hashtable. They also turn a quaternion
 * into angle and axis by animating a one-keyframe orientation track on a Group built in bind.
 * Callers must pass objects of the concrete types that each method casts to.
 */
import java.util.Hashtable;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transformable;

public class Renderer3D implements Renderer {

	/**
	 * Sets the given quaternion as the only keyframe, animates the group and
	 * writes the resulting orientation back into the array.
	 */
	public static void toAxisAngle (float[] params) {
		// bind must have run, since it creates keyframes and sceneGroup. Animating at time 40
		// lands on the sequence end, and getOrientation fills params with the angle followed by
		// the axis.
		keyframes.setKeyframe(0, 0, params);
		((Object3D) sceneGroup).animate(40);
		((Transformable) sceneGroup).getOrientation(params);
	}
	
	public static Renderer3D instance;

	public static Group sceneGroup;

	public static KeyframeSequence keyframes;

	public static AnimationController animController;

	public static AnimationTrack animTrack;

	public static float[] transformBuffer;

	Graphics3D graphics;

	public Background background;

	public static Config config;

	public static ResourceCache resources;

	public Renderer3D( /* none */) {
		super();
		Renderer3D.instance = this;
		// The constructor registers this object as instance, and the background clears both to
		// color 0 and the depth buffer.
		this.graphics = Graphics3D.getInstance();
		this.background = new Background();
		this.background.setColor(0);
		this.background.setDepthClearEnable(true);

	}

	public void bind (Config config, ResourceCache resources) {
		Renderer3D.config = config;
		Renderer3D.resources = resources;

		//creating a group
		sceneGroup = new Group();
		
		// Four floats hold one quaternion, reused by quaternionToAxisAngle on every call.
		transformBuffer = new float[4];

		//creating KeyframeSequence
		keyframes = new KeyframeSequence(1, 4, 180);

		//creating AnimationController
		Renderer3D.animController = new AnimationController();

		//creating AnimationTrack
		animTrack = new AnimationTrack(keyframes,
				AnimationTrack.ORIENTATION);
		
		
		sceneGroup.addAnimationTrack(animTrack);

		
		animTrack.setController(animController);

		// Duration matches the time passed to animate in toAxisAngle.
		keyframes.setDuration(40);

	}

	/**
	 * Reads a little-endian int starting at the given offset.
	 */
	public static int readIntAt (byte[] data, int offset) {
		int part1 = data[0 + offset] & 0xFF;
		part1 |= (0xFF & data[1 + offset]) << 8;
		part1 |= (0xFF & data[2 + offset]) << 16;
		part1 |= (0xFF & data[3 + offset]) << 24;
		return part1;
	}

	public static int readInt (byte[] data) {
		// Uses the same byte order as readIntAt at offset 0: bytes 1, 2, 0, 0 give 513.
		int part1 = data[0] & 0xFF;
		part1 |= (0xFF & data[1]) << 8;
		part1 |= (0xFF & data[2]) << 16;
		part1 |= (0xFF & data[3]) << 24;
		return part1;
	}
	public static float[] quaternionToAxisAngle (float x, float y, float z, float w) {

		// The result is the shared transformBuffer, so the next call overwrites it; copy the
		// values to keep them.
		transformBuffer[0] = x;
		transformBuffer[1] = y;
		transformBuffer[2] = z;
		transformBuffer[3] = w;
		toAxisAngle(transformBuffer);
		return transformBuffer;
	}

	/**
	 * Returns the stored bytes as a string without their last byte.
	 */
	public static String getString (Hashtable cache, Integer key) {
		final Object data = cache.get(key);
		if (data == null) {
			return null;
		}
		final byte[] src = (byte[]) data;
		return new String(src, 0, src.length - 1);
	}

	public static int getIntOr (Hashtable cache, Integer key,
			int defaultValue) {
		final Object data = cache.get(key);
		if (data == null) {
			// A missing key gives defaultValue here, where getInt gives 0.
			return defaultValue;
		}
		return readInt((byte[]) data);
	}

	public static int getInt (Hashtable cache, Integer key) {
		final Object data = cache.get(key);
		if (data == null) {
			return 0;
		}
		return readInt((byte[]) data);
	}

	public LayerNode loadCell (String refName) {
		return new AnimationData(refName);
	}

	public void drawSprite (Layer bitmap, Matrix3 modelCamera) {

		ModelGroup modelGroup = (ModelGroup) bitmap;

		RenderTargetImpl target = (RenderTargetImpl) modelCamera;

		// render the contents of the group to the Graphics3D
		graphics.render(modelGroup, target);
	}
	

	public Matrix3 getMatrix () {
		return new RenderTargetImpl();

	}

	public Canvas2 createTransform () {
		return new RotatableGroup();
	}

	public Layer loadSprite (String path) {
		return new ModelGroup(path);
	}

	public Layer loadSpriteFrames (String path, int[] dimensions) {
		return new ModelGroup(path, dimensions);
	}

	public void drawLayer (Painter layer) {
		SurfaceImpl masterPanel = (SurfaceImpl) layer;
		graphics.bindTarget(masterPanel.graphics);
		graphics.clear(background);
	}

	public CameraBase createCamera () {

		return new Camera2();
	}

	public void pushMatrix (CameraBase camera, Matrix3 matrix) {
		// Both calls set the camera and viewport the same way.
		popMatrix(camera, matrix);
	}

	public void setColorClear (boolean enabled) {

		background.setColorClearEnable(enabled);
	}

	public void setColor (int color) {
		background.setColor(color);
	}

	public void setDepthClear (boolean enabled) {
		background.setDepthClearEnable(enabled);

	}

	public void popMatrix (CameraBase cameraBase, Matrix3 matrix) {
		Camera2 camera = (Camera2) cameraBase;
		RenderTargetImpl target = (RenderTargetImpl) matrix;
		Viewport viewportTransform = camera.getViewport();
		graphics.setCamera(camera, target);
		graphics.setViewport(viewportTransform.x, viewportTransform.y,
				viewportTransform.width, viewportTransform.height);
	}

	public void beginFrame () {
	}

	public void endFrame () {
		graphics.setCamera(null, null);
	}

	public void flush () {
	}

	public void drawOverlay (Painter layer) {
		SurfaceImpl masterPanel = (SurfaceImpl) layer;
		graphics.releaseTarget();
	}

}
