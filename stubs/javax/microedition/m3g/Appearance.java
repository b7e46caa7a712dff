/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

/** Render state of a submesh: textures, compositing and polygon modes. */
public class Appearance extends Object3D {
	/**
	 * There are always two texture units here, while JSR 184 uses as many as the implementation
	 * supports.
	 */
	private Texture2D[] textures = new Texture2D[2];

	private CompositingMode compositingMode;

	private PolygonMode polygonMode;

	public Appearance() {
	}

	public Texture2D getTexture(int index) {
		return textures[index];
	}

	public void setTexture(int index, Texture2D texture) {
		textures[index] = texture;
	}

	public CompositingMode getCompositingMode() {
		return compositingMode;
	}

	public void setCompositingMode(CompositingMode compositingMode) {
		this.compositingMode = compositingMode;
	}

	public PolygonMode getPolygonMode() {
		return polygonMode;
	}

	public void setPolygonMode(PolygonMode polygonMode) {
		this.polygonMode = polygonMode;
	}

	void copied() {
		textures = (Texture2D[]) textures.clone();
	}
}
