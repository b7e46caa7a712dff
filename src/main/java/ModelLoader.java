/*
 * Loads M3G objects for a model name and shares them through Renderer3D.resources. The first load
 * stores this loader there unless the first object is a SkinnedMesh, and later loads duplicate the
 * stored loader's objects. On a first load each mesh appearance gets new polygon and compositing
 * modes and a texture. The texture name comes from a default or from the appearance's metadata,
 * may be remapped, and the image is loaded once and cached by name. Other methods walk Group trees
 * recursively to set texture blending, culling, depth flags and compositing blend on submeshes.
 * Further methods add the top-level objects to a ModelGroup or remove them from it.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.VertexBuffer;

public class ModelLoader implements NodeListener {
	/**
	 * Keys into the Hashtable kept as each appearance's user object: the texture name and the
	 * texture scale per axis, in thousandths.
	 */
	public static Integer textureKey = new Integer(0);

	public static Integer scaleXKey = new Integer(1);

	public static Integer scaleYKey = new Integer(2);

	public Object3D[] models;

	/**
	 * An IOException from loading is printed and swallowed, and models stays null if Loader.load
	 * threw.
	 */
	public ModelLoader(String modelName, String defaultTexture,
			StringMapper mapper, int[] remap) {
		try {
			load(modelName, defaultTexture, mapper, remap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void load(String modelName, String defaultTexture,
			StringMapper mapper, int[] remap) throws IOException {
		// The cache maps a model name to the loader that first loaded it.
		ModelLoader loader = (ModelLoader) Renderer3D.resources.lookup(modelName);
		if (loader == null) {
			models = Loader.load(modelName);
			applyTexturesTo(models, defaultTexture, mapper, remap);

			// 骨骼动画不能共享.
			if (!(models[0] instanceof SkinnedMesh)) {
				Renderer3D.resources.store(modelName, this);
			}

			// Only a first load reaches texture and blend setup, and duplicated objects skip both
			// here.
			updateBlendModes(models);
		} else {
			models = new Object3D[loader.models.length];
			for (int i = 0; i < models.length; i++) {
				// Each later instance gets its own duplicated objects instead of the cached ones.
				models[i] = loader.models[i].duplicate();
			}
		}
	}

	public void updateBlendModes(Object3D[] models2) {
		for (int i = 0; i < models2.length; i++) {
			// Only Node roots are walked, and other Object3D roots are skipped.
			if (models2[i] instanceof Node)
				updateMeshBlend(models2[i]);
		}
	}

	private void updateMeshBlend(Object3D obj) {
		if (obj instanceof Group) {
			Group group = (Group) obj;
			for (int i = 0, count = group.getChildCount(); i < count; i++)
				updateMeshBlend(group.getChild(i));
		} else if (obj instanceof Mesh) {
			VertexBuffer vBuffer = ((Mesh) obj).getVertexBuffer();
			// Only appearance 0 and texture unit 0 are looked at.
			Appearance App = ((Mesh) obj).getAppearance(0);
			if (null == App)
				return;

			// Meshes without vertex colors show the texture alone, while meshes with colors
			// multiply them by it.
			if (vBuffer.getColors() == null) {
				Texture2D texture = ((Mesh) obj).getAppearance(0).getTexture(0);
				if (texture != null) {
					texture.setBlending(Texture2D.FUNC_REPLACE);
				}
			} else {
				Texture2D texture = ((Mesh) obj).getAppearance(0).getTexture(0);
				if (texture != null) {
					texture.setBlending(Texture2D.FUNC_MODULATE);
				}
			}
		}
	}

	/**
	 * 将模型添加到渲染模型组
	 * 
	 * @param mg
	 */
	public void addTo(ModelGroup mg) {
		// Objects are added in array order, and each must be a Node while the ModelGroup must be a
		// Group.
		int len = models.length;
		for (int i = 0; i < len; i++) {
			((Group) mg).addChild((Node) models[i]);
		}
	}

	public void removeFrom(ModelGroup mg) {
		int len = models.length;
		for (int i = 0; i < len; i++) {
			((Group) mg).removeChild((Node) models[i]);
		}
	}

	/**
	 * 为模型设置材质
	 * 
	 * @param models
	 */
	public void applyTexturesTo(Object3D[] models2, String defaultTexture,
			StringMapper mapper, int[] remap) {
		for (int i = 0; i < models2.length; i++)
			applyAppearance(models2[i], defaultTexture, mapper, remap);
	}

	/**
	 * A null default texture makes every name come from each appearance's metadata.
	 */
	public void applyTextures(StringMapper mapper, int[] remap) {
		for (int i = 0; i < models.length; i++)
			applyAppearance(models[i], null,  mapper, remap);
	}

	/**
	 * 为物体设置材质属性
	 * 
	 * @param obj
	 */
	public void applyAppearance(Object3D obj, String defaultTexture,
			StringMapper mapper, int[] remap) {
		if (obj instanceof Group) {
			Group group = (Group) obj;
			for (int i = 0, childCount = group.getChildCount(); i < childCount; i++) {
				applyAppearance(group.getChild(i), defaultTexture, mapper, remap);
			}
		} else if (obj instanceof Mesh) {
			Mesh mesh = (Mesh) obj;
			for (int i = 0, si = mesh.getSubmeshCount(); i < si; i++) {
				Appearance a = mesh.getAppearance(i);
				// A submesh without an appearance is skipped; later submeshes are still configured.
				if (null == a)
					continue;

				// The metadata is read before the new modes are set and written back afterward.
				Hashtable metaData = (Hashtable) a.getUserObject();
				// New modes replace whatever polygon and compositing modes the file set.
				PolygonMode polyModel = new PolygonMode();
				polyModel.setPerspectiveCorrectionEnable(true);

				CompositingMode cpm = new CompositingMode();
				cpm.setDepthTestEnable(true);
				cpm.setDepthWriteEnable(true);
				a.setCompositingMode(cpm);

				a.setPolygonMode(polyModel);
				a.setUserObject(metaData);
				mesh.setAppearance(i, a);

				applyTexture(a, metaData, defaultTexture, mapper, remap);
			}
		}
	}

	/**
	 * 应用模型材质
	 * 
	 * @param appearance
	 */
	public void applyTexture(Appearance appearance, Hashtable meta,
			String defaultTexture, StringMapper mapper, int[] remap) {
		// Appearances without metadata keep their current texture.
		if (null == meta)
			return;

		String str;
		// A non-empty default name overrides the metadata name on every submesh.
		if (defaultTexture != null && defaultTexture.length() != 0) {
			str = defaultTexture;
		} else {
			str = Renderer3D.getString(meta, textureKey);
		}

		if (null == str)
			return;

		// Scales are stored in thousandths, so a stored 500 becomes 0.5.
		float scaleX = Renderer3D.getInt(meta, scaleXKey) / 1000f;
		float scaleY = Renderer3D.getInt(meta, scaleYKey) / 1000f;

		// 图片集重映射.
		if (mapper != null && remap != null) {
			int id = mapper.idOf(str);
			for (int i = 0; i < remap.length; i += 2) {
				if (remap[i] == id) {
					str = mapper.nameOf(id, remap[i + 1]);
					break;
				}
			}
		}

		// 模型共享材质
		Texture2D texture= (Texture2D)Renderer3D.resources.lookup(str);

		if (texture == null) {
			Image2D img = null;
			try {
				// A comma splits the name into two parts for DataUrl, whose image becomes the
				// texture. Without a comma the name is loaded as an image resource.
				int x = str.indexOf(',');
				if (x != -1) {
					DataUrl du = new DataUrl(str.substring(0, x), str
							.substring(x + 1));
					img = new Image2D(Image2D.RGBA, du.getImage());
				} else {
					javax.microedition.lcdui.Image image = Image.createImage(str);
					img = new Image2D(Image2D.RGBA, image);
				}
			} catch (IOException e) {
				// A missing image leaves the appearance's texture unchanged.
				System.out.println("texture " + str + " not exist!!!");
				return;
			}

			texture = new Texture2D(img);
			// The first use caches the texture itself, and later uses get duplicates, so the
			// setScale below changes only that copy.
			Renderer3D.resources.store(str, texture);
		} else {
			texture = (Texture2D) texture.duplicate();
		}
		
		texture.setScale(scaleX, scaleY, 1);
		appearance.setTexture(0, texture);
	}

	/**
	 * The NodeListener callbacks do nothing here.
	 */
	public void setPaused(boolean paused) {
	}

	public void onTick(long frameTime, int frameTimeDelta) {
	}

	public void setVisible(boolean visible) {
	}

	/**
	 * 设定渲染参数.
	 * 
	 * @param node
	 * @param culling
	 * @param writeDepth
	 * @param testDepth
	 */
	public void applyRenderState(Node node, int culling, boolean writeDepth,
			boolean testDepth) {
		// Null polygon or compositing modes are left unset rather than created.
		if (node instanceof Group) {
			Group group = (Group) node;
			int numChildren = group.getChildCount();
			for (int i = 0; i < numChildren; ++i)
				applyRenderState(group.getChild(i), culling, writeDepth,
						testDepth);
		} else if (node instanceof Mesh) {
			Mesh mesh = (Mesh) node;
			int numSubs = mesh.getSubmeshCount();
			for (int i = 0; i < numSubs; ++i) {
				Appearance ap = mesh.getAppearance(i);
				if (ap != null) {
					PolygonMode poly = ap.getPolygonMode();
					if (poly != null) {
						poly.setCulling(culling);
					}
					CompositingMode cpm = ap.getCompositingMode();
					if (cpm != null) {
						cpm.setDepthTestEnable(testDepth);
						cpm.setDepthWriteEnable(writeDepth);
					}
				}
			}
		}
	}

	/**
	 * 设置模型所有材质属性
	 */
	public void setBlendAll(int blend) {
		for (int i = 0; i < models.length; i++)
			setBlendFactor((Node) models[i], blend);
	}

	/**
	 * 调整材质除色属性
	 * 
	 * @param obj
	 * @param blend
	 *            可变幻增量变化
	 */
	public void setBlendFactor(Object3D obj, int blend) {
		if (obj instanceof Group) {
			Group group = (Group) obj;
			for (int i = 0, childCount = group.getChildCount(); i < childCount; i++) {
				setBlendFactor(group.getChild(i), blend);
			}
		} else if (obj instanceof Mesh) {
			Mesh mesh = (Mesh) obj;
			for (int i = 0, si = mesh.getSubmeshCount(); i < si; i++) {
				Appearance a = mesh.getAppearance(i);
				if (null != a) {
					CompositingMode cpm = a.getCompositingMode();
					if (cpm != null) {
						// The low three bits select the blend: 0 ALPHA, 1 ALPHA_ADD, 2 MODULATE, 3
						// MODULATE_X2, 4 REPLACE. For example, blend 9 has low bits 1 and selects
						// ALPHA_ADD.
						int blendFactor_num = blend & 0x7;

						switch (blendFactor_num) {
						case 0:
							blendFactor_num = CompositingMode.ALPHA;
							break;
						case 1:
							blendFactor_num = CompositingMode.ALPHA_ADD;
							break;
						case 2:
							blendFactor_num = CompositingMode.MODULATE;
							break;
						case 3:
							blendFactor_num = CompositingMode.MODULATE_X2;
							break;
						case 4:
							blendFactor_num = CompositingMode.REPLACE;
							break;
						default:
							break;
						}
						cpm.setBlending(blendFactor_num);
					}
				}
			}
		}
	}

	public void setRenderFlags(int renderFlags) {
		// Does nothing after release, or after a load that left models null.
		if (null == models) {
			return;
		}

		int cull_num = renderFlags & 0x3; // 0=BACK, 1=FRONT, 2=NONE
		switch (cull_num) {
		case 0:
			cull_num = PolygonMode.CULL_BACK;
			break;
		case 1:
			cull_num = PolygonMode.CULL_FRONT;
			break;
		case 2:
			cull_num = PolygonMode.CULL_NONE;
			break;
		default:
			break;
		}

		// For example, flags 13 (binary 1101) give culling mode 1, CULL_FRONT. Bit 4 (FLAG_DEPTH)
		// is set, so depth writes are on, and bit 8 is set, so depth testing is on.
		boolean writeDepth = (renderFlags & ModelLoader.FLAG_DEPTH) != 0;
		// bit 8 enables the depth test
		boolean testDepth = (renderFlags & 8) != 0;
		for (int i = 0; i < models.length; ++i) {
			applyRenderState((Node) models[i], cull_num, writeDepth, testDepth);
		}
	}

	/**
	 * called to free resources.
	 */
	public void release() {
		// Only the array reference is dropped, and Renderer3D.resources is not touched.
		models = null;
	}

	public static final int FLAG_CULL = 1;

	public static final int FLAG_DEPTH = 1 << 2;

	public static final char TEXTURE_SEPARATOR = ',';

}
