/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** A texture: a blend function and its own texture-coordinate transform. */
public class Texture2D extends Transformable {
	public static final int FUNC_MODULATE = 227;
	public static final int FUNC_REPLACE = 228;

	public Texture2D(Image2D image) {
	}

	public void setBlending(int func) {
	}
}
