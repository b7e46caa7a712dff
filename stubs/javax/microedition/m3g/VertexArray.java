/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** A vertex attribute array (no data is kept: nothing is drawn). */
public class VertexArray extends Object3D {
}
