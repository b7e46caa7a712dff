/*
 * Gives stream access to one record of a RecordStoreStorage, identified by record id. openInput
 * reads the record bytes and skips a leading UTF string so that reading starts at the data after
 * it; openOutput hands writing to RecordOutputStream. clear drops the key and store, after which
 * openInput can no longer reach the store.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Stream access to a single record of a {@link RecordStoreStorage}.
 */
public class RecordEntry implements StreamConnection {
    public String key;
    public int recordId;
    public RecordStoreStorage store;

    public RecordEntry(RecordStoreStorage store, String key, int recordId) {
        this.key = key;
        this.recordId = recordId;
        this.store = store;
    }

    public void clear() {
        key = null;
        store = null;
    }

    public DataInputStream openInput() {
        // No open record store means a null stream.
        if (store.recordStore == null)
            return null;

        DataInputStream stream = null;
        try {
            byte[] data = store.recordStore.getRecord(recordId);
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            stream = new DataInputStream(input);
            // skip the leading UTF string
            stream.readUTF();

        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (InvalidRecordIDException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // After a failed getRecord the stream is null; after a failed readUTF it is non-null but
        // not past the leading string. Either failure is printed.
        return stream;
    }

    public DataOutputStream openOutput() {
        return new RecordOutputStream(this);
    }

    public void closeConnection() {
    }
}
