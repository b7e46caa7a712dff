import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Buffers one record in memory, starting with the entry key as UTF, and writes it over
 * entry.recordId on close.
 */
public class RecordOutputStream extends DataOutputStream {

	public RecordEntry entry;

	/**
	 * Writes the entry's key at the start of the record.
	 * 
	 * @param entry
	 */
	public RecordOutputStream(RecordEntry entry) {
		super(new ByteArrayOutputStream());
		this.entry = entry;
		try {
			writeUTF(entry.key);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the written bytes into the entry's record.
	 */
	public void close() {

		RecordStore recordStore = entry.store.recordStore;

		// With no store open, the buffered bytes are discarded.
		if (recordStore == null) {

			try {
				super.close();
			} catch (IOException e) {
				// closing the in-memory stream does not fail
			}

			return;
		}

		ByteArrayOutputStream baos = (ByteArrayOutputStream) out;

		final byte[] data2 = baos.toByteArray();
		try {
			super.close();
		} catch (IOException e1) {
			// closing the in-memory stream does not fail
		}

		try {

			// Replaces the whole record; store errors are printed only, so the caller does not see
			// them.
			recordStore.setRecord(entry.recordId, data2, 0, data2.length);

		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();

		} catch (RecordStoreFullException e) {

			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

	}

}
