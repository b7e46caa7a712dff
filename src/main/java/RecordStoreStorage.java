/*
 * Keeps named entries in a MIDP RecordStore, each record beginning with its key written by
 * writeUTF, and caches RecordEntry objects pairing a key with a record id in items. Key lookups
 * check that cache first, then enumerate the store with this object as the RecordFilter. There,
 * matches compares each record's leading key with the static currentName, which is set just before
 * the enumeration. The ConnectionManager methods map onto findItem, removeItem and
 * removeItemEntry. The named constructor also registers the instance in the static instances
 * table, which closeAll undoes before closing.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreStorage
implements ConnectionManager, RecordFilter
{

    /**
     * A null name makes openRecordStore do nothing.
     */
    public String storeName;
    /**
     * Null until opened and after closing; every item method then returns early with null, false
     * or no effect.
     */
    public RecordStore recordStore;
    /**
     * Maps a store name to the instance made by the named constructor; closeAll removes the entry.
     */
    public static Hashtable instances = new Hashtable();
    /**
     * getItemById reads a record into a buffer of this size, or of the record's size when longer.
     */
    public static int recordBufferSize = 64;
    /**
     * Cache of entries read or created through this instance; replaced with an empty list on each
     * successful open and nulled by close.
     */
    public Vector items;

	/**
	 * Opens the store named "filesystem" without adding it to instances.
	 */
	public RecordStoreStorage()
	{
		openFileSystem();
	}

    public final void openFileSystem()
    {
        openStore("filesystem");
    }

    public RecordStoreStorage(String storeName)
    {
        // The instance is registered before opening, so it stays in the table even if the store
        // fails to open.
        instances.put(storeName, this);
		openStore(storeName);
    }

    public final void openStore(String storeName)
    {
        this.storeName = storeName;
        openRecordStore(this);
    }

    public static final boolean exists(String storeName)
    {
        // The platform returns null rather than an empty array when the suite owns no stores.
        String[] stores = RecordStore.listRecordStores();
        if (stores == null)
        {
            return false;
        }
        for (int i = 0; i < stores.length; i += 1)
        {
            if (stores[i].equals(storeName))
            {
                return true;
            }
        }
        return false;
    }

    private final void initItems()
    {
		items = new Vector();
    }

    public final void close()
    {
        if (items != null)
		{
			items.removeAllElements();
			items = null;
		}
		closeRecordStore(this);
    }

    /**
     * RMS refuses to delete a store that this suite still has open, and deleteStoreByName ignores
     * that failure, so the store should be closed first.
     */
    public static final void deleteStore(RecordStoreStorage owner)
    {
        if (owner.storeName != null)
        {
            deleteStoreByName(owner.storeName);
        }
    }

    public static final void deleteStoreByName(String storeName)
    {
        try
        {
            RecordStore.deleteRecordStore(storeName);
        }
        catch (RecordStoreNotFoundException ex0)
        {
            ex0.printStackTrace();
        }
        catch (RecordStoreException ex1)
        {
        }
    }

    /**
     * Does nothing when the store is already open or unnamed; the true flag creates the store when
     * it is absent.
     */
    public static final void openRecordStore(RecordStoreStorage owner)
    {
        if (owner.recordStore != null || owner.storeName == null)
        {
            return;
        }
        try
        {
            owner.recordStore = RecordStore.openRecordStore(owner.storeName, true);
			if (owner.recordStore != null)
			{
				owner.initItems();
			}
        }
        catch (RecordStoreException ex1)
        {
            ex1.printStackTrace();
        }
    }

    public static final void closeRecordStore(RecordStoreStorage owner)
    {
        if (owner.recordStore != null)
        {
            try
            {
                owner.recordStore.closeRecordStore();
            }
            catch (RecordStoreNotOpenException ex0)
            {
                ex0.printStackTrace();
            }
            catch (RecordStoreException ex1)
            {
                ex1.printStackTrace();
            }
        }
        // recordStore is cleared even when closing throws, so a later openRecordStore call will
        // open it again.
        owner.recordStore = null;
    }

    /**
     * Looks in the cache by record id first; otherwise it reads the record, decodes its leading
     * key and returns a new entry without caching it. Any RMS or read failure yields null.
     */
    public final RecordEntry getItemById(int id)
    {
        if (recordStore == null)
        {
            return null;
        }
		if (items != null)
		{
	        int size = items.size();
	        for (int i = 0; i < size; i += 1)
	        {
	            RecordEntry item = (RecordEntry)items.elementAt(i);
	            if (item.recordId == id)
	            {
	                return item;
	            }
	        }
        }
        RecordEntry ret = null;
        try
        {
			int size = recordStore.getRecordSize(id);
			// The buffer is never smaller than recordBufferSize: a 20-byte record goes into a
			// 64-byte buffer, and the stream below is limited to the 20 bytes actually read.
			byte[] buffer = new byte[size > recordBufferSize ? size : recordBufferSize];
			int length = recordStore.getRecord(id, buffer, 0);
            ByteArrayInputStream bis = new ByteArrayInputStream(buffer, 0, length);
            DataInputStream dis = new DataInputStream(bis);
            String key = dis.readUTF();
            ret = new RecordEntry(this, key, id);
        }
        catch (RecordStoreNotOpenException ex0)
        {
            ex0.printStackTrace();
        }
        catch (InvalidRecordIDException ex1)
        {
            ex1.printStackTrace();
        }
        catch (RecordStoreException ex2)
        {
            ex2.printStackTrace();
        }
        catch (IOException ex3)
        {
            ex3.printStackTrace();
        }
        return ret;
    }

    public final RecordEntry getOrCreateItem(String key)
    {
        return findItem(key, true);
    }

	/**
	 * Replaces the named store with a copy: an existing destination is deleted, a fresh one is
	 * opened, and each record is appended in enumeration order. When this store is not open, the
	 * destination is still created, empty.
	 */
	public void copyStore(String destStoreName)
	{
		if (destStoreName == null)
		{
			return;
		}
		boolean destExists = RecordStoreStorage.exists(destStoreName);
		if (destExists)
		{
			deleteStoreByName(destStoreName);
		}
		RecordStoreStorage target = new RecordStoreStorage(destStoreName);
		try
		{
			if (recordStore == null)
			{
				return;
			}
			RecordEnumeration iter = recordStore.enumerateRecords(null, null, false);
			while (iter.hasNextElement())
			{
				byte[] entity = iter.nextRecord();
				// addRecord assigns fresh ids, so ids in the copy need not match the source.
				target.recordStore.addRecord(entity, 0, entity.length);
			}
		}
		catch (RecordStoreNotOpenException ex0)
		{
			ex0.printStackTrace();
		}
		catch (InvalidRecordIDException ex1)
		{
			ex1.printStackTrace();
		}
		catch (RecordStoreException ex2)
		{
			ex2.printStackTrace();
		}
		finally
		{
			// The target is closed and unregistered whether the copy ran, failed or had no source.
			target.closeAll();
		}
	}

    // key that the record filter currently matches against
    public static String currentName;

    /**
     * Returns the cached entry with this key; failing that, the first record the filter finds,
     * which is then cached; failing that, a newly created record when createIfNotExists is set.
     * Returns null if nothing is found and none is created, or on failure.
     */
    public final RecordEntry findItem(String key, boolean createIfNotExists)
    {
        if (recordStore == null)
        {
            return null;
        }
		int size = items.size();
		if (items != null)
		{
	        for (int i = 0; i < size; i += 1)
	        {
	            RecordEntry item = (RecordEntry)items.elementAt(i);
	            if (item.key.equals(key))
	            {
	                return item;
	            }
	        }
        }
        RecordEntry item = null;
        // Must be set before enumerating, since matches reads it for every record.
        currentName = key;
        try
        {
            RecordEnumeration iter = recordStore.enumerateRecords(this, null, false);
            // With no comparator the enumeration order is unspecified, so when several records
            // hold the same key any of them may be picked.
            if (iter != null && iter.numRecords() > 0)
            {
                int recordId = iter.nextRecordId();
                item = new RecordEntry(this, key, recordId);
				if (items != null)
				{
					items.addElement(item);
				}
            }
            else
            {
                if (createIfNotExists)
                {
                    item = createItem(key);
                }
            }
        }
        catch (RecordStoreNotOpenException ex0)
        {
            ex0.printStackTrace();
        }
        catch (InvalidRecordIDException ex1)
        {
            ex1.printStackTrace();
        }
        return item;
    }

    /**
     * The record holds only the key as writeUTF writes it: a two-byte length, then the modified
     * UTF-8 bytes, so "ab" becomes the 4 bytes 00 02 61 62. It does not check for an existing key;
     * findItem does that before calling.
     */
    public final RecordEntry createItem(String key)
    {
        if (recordStore == null)
        {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        RecordEntry item = null;
        try
        {
            dos.writeUTF(key);
            byte[] buffer = bos.toByteArray();
            int recordId = recordStore.addRecord(buffer, 0, buffer.length);
            item = new RecordEntry(this, key, recordId);
            items.addElement(item);
        }
        catch (IOException ex0)
        {
            ex0.printStackTrace();
        }
        catch (RecordStoreNotOpenException ex1)
        {
            ex1.printStackTrace();
        }
        catch (RecordStoreFullException ex2)
        {
            ex2.printStackTrace();
        }
        catch (RecordStoreException ex3)
        {
            ex3.printStackTrace();
        }
        return item;
    }

    /**
     * Drops the cached entry with this id, if any, then deletes the record whether or not it was
     * cached.
     */
    public final void removeItemById(int id)
    {
        if (recordStore == null)
        {
            return;
        }
		if (items != null)
		{
	        int size = items.size();
	        for (int i = 0; i < size; i += 1)
	        {
	            RecordEntry item = (RecordEntry)items.elementAt(i);
	            if (item.recordId == id)
	            {
                    items.removeElementAt(i);
	                // Ids are unique, so at most one entry matches; stopping also keeps the loop
	                // from reading past the shortened vector.
	                break;
	            }
	        }
        }
        try
        {
            recordStore.deleteRecord(id);
        }
        catch (RecordStoreNotOpenException ex0)
        {
            ex0.printStackTrace();
        }
        catch (InvalidRecordIDException ex1)
        {
            ex1.printStackTrace();
        }
        catch (RecordStoreException ex2)
        {
            ex2.printStackTrace();
        }
    }

    /**
     * Deletes at most one record: a cached match is removed and deleted, and the method returns.
     * Otherwise the first record the filter finds for this key is deleted, which is why
     * currentName is set before the cache scan.
     */
    public final void removeItem(String key)
    {
        if (recordStore == null)
        {
            return;
        }
        currentName = key;
		if (items != null)
		{
	        int size = items.size();
	        for (int i = 0; i < size; i += 1)
	        {
	            RecordEntry item = (RecordEntry)items.elementAt(i);
	            if (item.key.equals(key))
	            {
                    items.removeElementAt(i);
                    try
                    {
                        recordStore.deleteRecord(item.recordId);
                    }
                    catch (RecordStoreNotOpenException ex0)
                    {
                        ex0.printStackTrace();
                    }
                    catch (InvalidRecordIDException ex1)
                    {
                        ex1.printStackTrace();
                    }
                    catch (RecordStoreException ex2)
                    {
                        ex2.printStackTrace();
                    }
                    return;
	            }
	        }
        }
        try
        {
            RecordEnumeration iter = recordStore.enumerateRecords(this, null, false);
            if (iter != null && iter.numRecords() > 0)
            {
                int recordId = iter.nextRecordId();
                recordStore.deleteRecord(recordId);
            }
        }
        catch (RecordStoreNotOpenException ex0)
        {
            ex0.printStackTrace();
        }
        catch (InvalidRecordIDException ex1)
        {
            ex1.printStackTrace();
        }
        catch (RecordStoreException ex2)
        {
            ex2.printStackTrace();
        }
    }

    public final void clearItems()
    {
        if (recordStore == null)
        {
            return;
        }
		if (items != null)
		{
	        int size = items.size();
	        for (int i = 0; i < size; i += 1)
	        {
	            // Always index 0, since each removal shifts the rest down; the size taken before
	            // the loop gives the pass count, so three cached entries take three passes.
	            RecordEntry item = (RecordEntry)items.elementAt(0);
				// Each cached entry is removed and its record deleted; the enumeration below then
				// deletes the records that were never cached.
				items.removeElementAt(0);
                try
                {
                    recordStore.deleteRecord(item.recordId);
                }
                catch (RecordStoreNotOpenException ex0)
                {
                    ex0.printStackTrace();
                }
                catch (InvalidRecordIDException ex1)
                {
                    ex1.printStackTrace();
                }
                catch (RecordStoreException ex2)
                {
                    ex2.printStackTrace();
                }
	        }
        }
        try
        {
            // Built after the cached records are deleted, so it holds only the records that were
            // never cached; with keepUpdated false it is not rebuilt as records are deleted during
            // the loop.
            RecordEnumeration iter = recordStore.enumerateRecords(null, null, false);
            if (iter != null && iter.numRecords() > 0)
            {
                while (iter.hasNextElement())
                {
                    int recordId = iter.nextRecordId();
                    recordStore.deleteRecord(recordId);
                }
            }
        }
        catch (RecordStoreNotOpenException ex0)
        {
            ex0.printStackTrace();
        }
        catch (InvalidRecordIDException ex1)
        {
            ex1.printStackTrace();
        }
        catch (RecordStoreException ex2)
        {
            ex2.printStackTrace();
        }
    }

    public final void removeItemEntry(RecordEntry item)
    {
        // Deletes by the entry's record id; the key is not consulted.
        removeItemById(item.recordId);
    }

    /**
     * Checks the cache, then the store; a record found in the store is added to the cache as a
     * side effect.
     */
    public final boolean containsItem(String key)
    {
        if (recordStore == null)
        {
            return false;
        }
		if (items != null)
		{
	        int size = items.size();
	        for (int i = 0; i < size; i += 1)
	        {
	            RecordEntry item = (RecordEntry)items.elementAt(i);
	            if (key.equals(item.key))
	            {
	                return true;
	            }
	        }
        }
        currentName = key;
        try
        {
            RecordEnumeration iter = recordStore.enumerateRecords(this, null, false);
            if (iter != null && iter.numRecords() > 0)
            {
                int recordId = iter.nextRecordId();
                RecordEntry item = new RecordEntry(this, key, recordId);
                items.addElement(item);
                return true;
            }
        }
        catch (RecordStoreNotOpenException ex0)
        {
            ex0.printStackTrace();
        }
        catch (InvalidRecordIDException ex1)
        {
            ex1.printStackTrace();
        }
        return false;
    }

    /**
     * RecordFilter callback: decodes the leading writeUTF key of a candidate record and compares
     * it with currentName. A null name, a null record or an unreadable key gives false.
     */
    public boolean matches(byte[] candidate)
	{
		if (currentName == null)
		{
			return false;
		}
		if (candidate == null)
		{
			return false;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(candidate);
		DataInputStream dis = new DataInputStream(bis);

		String key = null;
		try
		{
			key = dis.readUTF();
		}
		catch (EOFException ex0)
		{
			ex0.printStackTrace();
		}
		catch (IOException ex1)
		{
			ex1.printStackTrace();
		}
		try
		{
			dis.close();
			dis = null;
		}
		catch (IOException ex2)
		{
			ex2.printStackTrace();
		}
		if (key == null)
		{
			return false;
		}
		return currentName.equals(key);
	}

    /**
     * Unregisters from instances, then closes the store and drops the cache.
     */
    public void closeAll()
    {
        instances.remove(storeName);
        close();
    }

    /**
     * Finds or creates the entry for this name; the returned RecordEntry serves as the connection.
     */
    public StreamConnection createConnection(String name)
	{
		return findItem(name, true);
	}

    /**
     * Returns null when no record has this name.
     */
    public StreamConnection openConnection(String name)
	{
		return findItem(name, false);
	}

    /**
     * Deletes the named record through removeItem.
     */
    public void closeByName(String name)
	{
		removeItem(name);
	}

    public void registerConnection(StreamConnection conn)
	{
		// conn must be a RecordEntry or the cast throws; its record is deleted.
		removeItemEntry((RecordEntry)conn);
	}

}
