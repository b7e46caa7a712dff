/*
 * Loads a binary scene descriptor from a classpath resource into a scene graph group that
 * SceneNode uses as its Layer. loadScene builds one ModelLoader for the model and texture paths,
 * registered as a listener, and one AnimationData cell per listed path, each attached to this
 * group. Texture sets are shared by path through Renderer3D.resources, so groups naming the same
 * set reuse one StringMapper. Render flags, blend and tile textures reach the model only by
 * broadcasting to every listener, and release tears down cells and listeners from the end.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.m3g.Group;

/**
 * Group that reads a scene descriptor and holds its cells; it sets itself as its own user object,
 * and getLayer returns this object.
 */
public class ModelGroup extends Group implements Layer {

    /**
     * AnimationData cells in file order; findCell and getCell read them.
     */
    public Vector children = new Vector();

    public Vector listeners;

    public int flags;

    public int version;

    /**
     * Both defaults stay -1 unless the file lists at least one cell.
     */
    public int defaultClipId = -1;

    public int defaultCellId = -1;

    /**
     * Passed to the ModelLoader that loadScene builds.
     */
    public int[] indices;

    public String resourcePath;

    public ModelGroup(String resource) {
        setUserObject(this);
        listeners = new Vector();
        loadScene(resource);
    }

    public ModelGroup(String resource, int[] indexes) {
        // The indices are stored before loading because loadScene hands them to the ModelLoader.
        this.indices = indexes;
        setUserObject(this);
        listeners = new Vector();
        loadScene(resource);
    }
    
    public LayerNode findCell(int id) {

        // Scans from the last cell backwards, so if two cells share an id the later one
        // wins; the method returns null when none match.
        for (int i = children.size() - 1; i >= 0; i--) {
            AnimationData alayer = (AnimationData) children.elementAt(i);

            if (alayer.id == id) {
                return alayer;
            }
        }
        return null;
    }

    public Layer getLayer() {
        return this;
    }

    /**
     * The index follows file order; Vector.elementAt throws ArrayIndexOutOfBoundsException outside
     * 0 to getCellCount() - 1.
     */
    public LayerNode getCell(int index) {
        return (AnimationData) children.elementAt(index);
    }

    public int getCellCount() {
        return children.size();
    }

    /**
     * A ModelLoader also adds itself to this group, so it joins the scene graph as well as the
     * broadcast list. removeListener undoes both in reverse order.
     */
    public void addListener(NodeListener sl) {
        listeners.addElement(sl);

        if (sl instanceof ModelLoader) {
            ((ModelLoader) sl).addTo(this);
        }
    }
    
    public void removeListener(NodeListener sl) {
        if (sl instanceof ModelLoader) {
            ((ModelLoader) sl).removeFrom(this);
        }
        
        listeners.removeElement(sl);
    }

    /**
     * Opens the resource and closes it without reading anything; a missing resource is ignored.
     */
    public void preload(String uri) {
        InputStream in = getClass().getResourceAsStream(uri);
        if (in == null) {
            return;
        }
        DataInputStream i = new DataInputStream(in);
        try {
            i.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        i = null;
        in = null;
    }

    public void loadScene(String uri) {
        InputStream in = getClass().getResourceAsStream(uri);

        // The path is recorded even when the resource is missing. In that case no listener or cell
        // is created and the defaults stay -1.
        resourcePath = uri;

        if (in == null) {
            return;
        }
        DataInputStream i = new DataInputStream(in);
        try {
            // The field order is fixed: version, flags, three UTF paths, a short cell count, cell
            // paths, then the default clip and cell ids only when the count is positive.
            version = i.readInt();
            flags = i.readInt();

            String modelUri = i.readUTF();
            String textureUri = i.readUTF();
            String txURI = i.readUTF();

            StringMapper sprite = null;

            // An empty texture-set path leaves sprite null, and the ModelLoader is still built
            // with it.
            if (txURI != null && txURI.length() != 0) {
                ResourceCache res = Renderer3D.resources;
                sprite = (StringMapper) res.lookup(txURI);

                if (sprite == null) {
                    InputStream in2 = getClass().getResourceAsStream(txURI);
                    // A missing texture set is not cached, so the next load of the same path looks
                    // for it again.
                    if (in2 == null) {
                        System.out.println("can't find the texture set file!---");
                    } else {
                        sprite = new StringMapper(in2);
                        in2.close();
                        in2 = null;

                        res.store(txURI, sprite);
                    }
                }
            }

            ModelLoader sl = new ModelLoader(modelUri, textureUri, sprite, indices);

            if (sl != null) {
                addListener(sl);
            }

            // cells
            int n = i.readShort();
            // The count is a signed short, so zero or a negative value loads no cells and skips
            // the two default ids. setSize makes room so that each cell is set at its own index.
            if (n > 0) {
                children.setSize(n);
                for (int k = 0; k < n; k++) {
                    String cellUri = i.readUTF();
                    AnimationData cell = new AnimationData(cellUri);
                    children.setElementAt(cell, k);

                    cell.attach(this);
                }

                defaultClipId = i.readInt();
                defaultCellId = i.readInt();
            }

            i.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        i = null;
        in = null;
    }

    public int getDefaultClipId() {
        // getDefaultClipId and getDefaultCellId return the two ints read after the cells from the
        // scene file.
        return defaultClipId;
    }

    public int getDefaultCellId() {
        return defaultCellId;
    }

    /**
     * SceneNode.readBody calls this with its renderFlags after loading; the flags field read from
     * the file is left unchanged.
     */
    public void setFlags(int flags) {
        int n = listeners.size();
        for (int i = 0; i < n; i++) {
            NodeListener es = (NodeListener) listeners.elementAt(i);
            es.setRenderFlags(flags);
        }
    }

    public void setBlend(int blend) {
        int n = listeners.size();
        for (int i = 0; i < n; i++) {
            NodeListener es = (NodeListener) listeners.elementAt(i);
            es.setBlendAll(blend);
        }
    }

    /**
     * Cells are removed from the end and detached, then each listener is released. Both lists
     * become null, so the group cannot be used afterwards.
     */
    public void release() {

        if (children != null) {
            for (int i = children.size() - 1; i >= 0; i--) {
                AnimationData alayer = (AnimationData) children.elementAt(i);

                children.removeElementAt(i);
                alayer.detach();
                alayer = null;
            }

            children = null;
        }

        if (listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                NodeListener es = (NodeListener) listeners.elementAt(i);
                listeners.removeElementAt(i);
                es.release();
                es = null;
            }
            listeners = null;
        }
        indices = null;
    }

    /**
     * The texture set is looked up in the shared cache first. When it is missing, or uri is empty,
     * sprite stays null and every listener still receives applyTextures with null and the tiles.
     */
    public void loadTiles(String uri, int[] tiles) {

        ResourceCache res = Renderer3D.resources;
        StringMapper sprite = (StringMapper) res.lookup(uri);

        if (sprite == null) {
            if (uri.length() != 0) {
                InputStream in2 = getClass().getResourceAsStream(uri);
                if (in2 == null) {
                    System.out.println("can't find the texture set file!---");
                } else {
                    DataInputStream i = new DataInputStream(in2);
                    sprite = new StringMapper(i);
                    try {
                        i.close();
                        in2.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    i = null;
                    in2 = null;
                    res.store(uri, sprite);
                }

            }
        }

        int n = listeners.size();
        for (int i = 0; i < n; i++) {
            NodeListener es = (NodeListener) listeners.elementAt(i);
            es.applyTextures(sprite, tiles);
        }
    }
}
