/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** A texture image made from an lcdui Image (no pixels are kept: nothing is drawn). */
public class Image2D extends Object3D {
	public static final int RGBA = 100;

	public Image2D(int format, Object image) {
	}
}
