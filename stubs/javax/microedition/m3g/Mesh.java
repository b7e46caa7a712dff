/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** A node drawn from a vertex buffer with one appearance per submesh. */
public class Mesh extends Node {
	private VertexBuffer vertices;

	private Appearance[] appearances;

	Mesh(VertexBuffer vertices, int submeshCount) {
		this.vertices = vertices;
		this.appearances = new Appearance[submeshCount];
	}

	public VertexBuffer getVertexBuffer() {
		return vertices;
	}

	public int getSubmeshCount() {
		return appearances.length;
	}

	public Appearance getAppearance(int index) {
		return appearances[index];
	}

	public void setAppearance(int index, Appearance appearance) {
		appearances[index] = appearance;
	}

	void copied() {
		super.copied();
		appearances = (Appearance[]) appearances.clone();
	}
}
