/*
 * Contract for reading a SceneNode's fields from a data stream into that node.
 */
import java.io.DataInputStream;
import java.io.IOException;

public interface ObjectReader {
   void readObject(SceneNode object, DataInputStream stream) throws IOException;
}
