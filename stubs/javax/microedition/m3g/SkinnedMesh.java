/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** A mesh deformed by a skeleton (only told apart by instanceof here). */
public class SkinnedMesh extends Mesh {
	SkinnedMesh(VertexBuffer vertices, int submeshCount) {
		super(vertices, submeshCount);
	}
}
