/**
 * Named record storage with string and integer values addressed by key or by section and key, plus
 * open, load, flush, close and reset calls.
 */
public interface RecordStore2 {
   void putInt(String section, String key, int value);

   Configurable getSettings();

   ItemList getFrameList();

   void open(String name);

   void put(String key, String value);

   String[] listKeys(String section);

   int getInt(String key);

   String getString(String key);

   String getName();

   void delete(String key);

   int size();

   void close();

   void flush();

   void load(String name);

   void putString(String key, String value);

   String getCurrentName();

   void reset();
}
