/**
 * Keeps the SceneNode objects of a GameScene2 together with a main Scene2 layer and a Collider
 * sub-layer, which initLayers takes from the owner's stage. updateAll ticks each object, and
 * render hands drawing to the main layer along with this manager. pause, resume and stop pass on
 * to both layers, with resume and stop first calling each object's onLoaded or onAttach. dispose
 * disposes the layers, releases every object and nulls its references, so the manager is unusable
 * afterwards.
 */
public class EntityManager
{
	public Scene2 mainLayer;

	public Collider subLayer;

	public GameScene2 owner;

	public ItemList objects;

	public EntityManager(GameScene2 scene)
	{
		owner = scene;
		// GameLoop.app must already exist, since the object list comes from it.
		objects = GameLoop.app.newList();
	}

	public Scene2 getMainLayer()
	{
		return mainLayer;
	}

	public Collider getSubLayer()
	{
		return subLayer;
	}

	public void setSubLayer(Collider layer)
	{
		subLayer = layer;
	}

	public void setMainLayer(Scene2 layer)
	{
		mainLayer = layer;
	}

	public void addObject(SceneNode object)
	{
		objects.addElement(object);
	}

	public void removeObject(SceneNode object)
	{
		objects.removeElement(object);
	}

	/**
	 * Returns the removed node, or null when no node has that id.
	 */
	public SceneNode removeObjectById(int id)
	{
		SceneNode object = SceneNode.findByNodeId(objects, id);
		if (object != null)
		{
			objects.removeElement(object);
		}
		return object;
	}

	public SceneNode removeObjectByName(String name)
	{
		SceneNode object = SceneNode.findByName(objects, name);
		if (object != null)
		{
			objects.removeElement(object);
		}
		return object;
	}

	public SceneNode getObjectById(int id)
	{
		return SceneNode.findByNodeId(objects, id);
	}

	public SceneNode getObjectByName(String name)
	{
		return SceneNode.findByName(objects, name);
	}
	
	public void render(Renderer renderer, Camera camera)
	{
		if (mainLayer != null)
		{
			mainLayer.render(renderer, camera, this);
		}
	}

	public void updateAll(int delta)
	{
		// The count is taken once before ticking starts.
		int size = objects.size();
		for (int i = 0; i < size; i += 1)
		{
			SceneNode object = (SceneNode)objects.elementAt(i);
			object.tick(delta);
		}
	}

	public void pause()
	{
		if (mainLayer != null)
		{
			mainLayer.pause();
		}
		if (subLayer != null)
		{
			subLayer.pause();
		}
	}

	public void resume()
	{
		int size = objects.size();
		for (int i = 0; i < size; i += 1)
		{
			SceneNode object = (SceneNode)objects.elementAt(i);
			object.onLoaded();
		}
		if (mainLayer != null)
		{
			mainLayer.resume();
		}
		if (subLayer != null)
		{
			subLayer.resume();
		}
	}

	public void initLayers()
	{
		// owner.stage must be set; this replaces any layers given through the setters.
		GameRegistry stage = owner.stage;
		this.mainLayer = stage.getScene();
		this.subLayer = stage.getCollide();
	}

	public void stop()
	{
		int size = objects.size();
		for (int i = 0; i < size; i += 1)
		{
			SceneNode object = (SceneNode)objects.elementAt(i);
			object.onAttach();
		}
		if (mainLayer != null)
		{
			mainLayer.stop();
		}
		if (subLayer != null)
		{
			subLayer.stop();
		}
	}

	public void dispose()
	{
		if (mainLayer != null)
		{
			mainLayer.dispose();
			mainLayer = null;
		}
		if (subLayer != null)
		{
			subLayer.dispose();
			subLayer = null;
		}
		// Walks backward so removing index i never shifts an entry not yet visited.
		for (int i = objects.size() - 1; i >= 0; i -= 1)
		{
			SceneNode object = (SceneNode)objects.elementAt(i);
			objects.removeElementAt(i);
			object.releaseMatrices();
		}
		objects = null;
		owner = null;
	}

}
