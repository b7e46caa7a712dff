/*
 * Declares how an object reads its properties from a data stream, maps keys to names and classes,
 * stores values by key, copies from a peer and resets.
 */
import java.io.DataInputStream;
import java.io.IOException;

public interface Persistable {

	public abstract void readProperties (DataInputStream stream, boolean storeBareKeys)
			throws IOException;

	public abstract int readKey (DataInputStream dataStream,
			StringBuffer key) throws IOException;

	public abstract Class findClass (String key);

	public abstract void copyFrom (Persistable peer);

	public abstract void put (String key, Object value);

	public abstract String findName (String name);

	public abstract void reset ();

	public abstract void register (String name, Class cls);

}
