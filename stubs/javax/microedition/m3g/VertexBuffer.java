/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** The vertex arrays of a mesh; only the colour array is asked for. */
public class VertexBuffer extends Object3D {
	private VertexArray colors;

	public VertexBuffer() {
	}

	public VertexArray getColors() {
		return colors;
	}
}
