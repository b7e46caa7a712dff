/*
 * Reads the name of an object list resource, later loads each node in it into an EntityManager;
 * clear drops the name so later loads do nothing.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class ObjectListLoader {
   public String storeName;

   public ObjectListLoader(DataInputStream in) {
      // A read failure is swallowed and leaves storeName null, which makes loadObjects do nothing.
      try {
         this.storeName = in.readUTF();
      } catch (IOException e) {
      }

   }

   public void loadObjects(EntityManager manager) {
      if (this.storeName != null) {
         DataInputStream stream = GameLoop.app.openResource(this.storeName);
         if (stream != null) {
            try {
               // A short count precedes the entries; zero or a negative count loads nothing, and
               // an entry whose reference reads as null is neither loaded nor added.
               short n = stream.readShort();

               for(short i = 0; i < n; ++i) {
                  SceneNode node = SceneNode.readNodeRef(stream);
                  if (node != null) {
                     SceneNode.loadFromStream(stream, node);
                     manager.addObject(node);
                  }
               }
               stream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }

         }
      }
   }

   public void clear() {
      this.storeName = null;
   }
}
