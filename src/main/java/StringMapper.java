import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A texture set: each entry has an id and its texture names, one per variant; variant 0 is the name
 * the model uses. File: int count; count x (int id, short variants, variants x UTF name).
 */
public class StringMapper {
	public int[] ids;

	public String[][] names;

	public StringMapper(InputStream in) {
		this(new DataInputStream(in));
	}

	public StringMapper(DataInputStream in) {
		try {
			int n = in.readInt();
			ids = new int[n];
			names = new String[n][];
			for (int i = 0; i < n; i++) {
				ids[i] = in.readInt();
				names[i] = new String[in.readShort()];
				for (int k = 0; k < names[i].length; k++)
					names[i][k] = in.readUTF();
			}
		} catch (IOException e) {
			// After a read error, later entries stay unfilled: their names are null and their ids
			// 0. The lookups below skip null names.
			e.printStackTrace();
		}
	}

	/**
	 * The id of the entry holding this texture name, or -1.
	 */
	public int idOf(String name) {
		// If a name is listed in several entries, the first entry in file order wins.
		for (int i = 0; ids != null && i < ids.length; i++) {
			for (int k = 0; names[i] != null && k < names[i].length; k++) {
				if (names[i][k].equals(name))
					return ids[i];
			}
		}
		return -1;
	}

	/**
	 * The name of a variant of entry id, or null when there is no such entry or variant.
	 */
	public String nameOf(int id, int variant) {
		for (int i = 0; ids != null && i < ids.length; i++) {
			// An unknown id or an out-of-range variant gives null.
			if (ids[i] == id && names[i] != null && variant >= 0 && variant < names[i].length)
				return names[i][variant];
		}
		return null;
	}
}
