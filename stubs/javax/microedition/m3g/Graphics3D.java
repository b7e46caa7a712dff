/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/** The 3D rendering context; this stand-in draws no 3D content: clear fills the viewport with the background colour. */
public class Graphics3D {
	private static Graphics3D instance;

	private Graphics target;

	private int x, y, width, height;

	private Graphics3D() {
	}

	public static Graphics3D getInstance() {
		if (instance == null)
			instance = new Graphics3D();
		return instance;
	}

	public void bindTarget(Object target) {
		this.target = (Graphics) target;
		setViewport(0, 0, this.target.getClipWidth(), this.target.getClipHeight());
	}

	public void releaseTarget() {
		target = null;
	}

	public void clear(Background background) {
		// A null background throws NullPointerException here, whereas JSR 184 clears to the
		// default colour instead.
		if (background.colorClear) {
			target.setColor(background.color);
			target.fillRect(x, y, width, height);
		}
	}

	public void setCamera(Camera camera, Transform transform) {
	}

	public void setViewport(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void render(Node node, Transform transform) {
	}
}
