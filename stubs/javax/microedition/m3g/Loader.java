/* Stand-in for the JSR 184 (M3G) renderer class of the same name: only the members this game calls. */
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an .m3g resource from the classpath. The content is not parsed (placeholder files are
 * blank): each load gives one root Group holding one single-submesh Mesh with an Appearance,
 * which is the shape the game walks.
 */
public class Loader {
	private Loader() {
	}

	public static Object3D[] load(String name) throws IOException {
		InputStream in = Loader.class.getResourceAsStream(name);
		if (in == null)
			throw new IOException("resource not found: " + name);
		while (in.read() != -1)
			;
		in.close();
		Mesh mesh = new Mesh(new VertexBuffer(), 1);
		mesh.setAppearance(0, new Appearance());
		Group root = new Group();
		root.addChild(mesh);
		return new Object3D[] { root };
	}
}
