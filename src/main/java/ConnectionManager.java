/**
 * Registry of stream connections: opens or creates by argument, closes by name or all.
 */
public interface ConnectionManager {
   StreamConnection openConnection(String args);

   StreamConnection createConnection(String args);

   void closeByName(String args);

   void registerConnection(StreamConnection connection);

   void closeAll();
}
