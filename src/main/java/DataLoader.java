/*
 * Loads a resource file: loadResource opens a classpath resource, skips its header and passes the
 * stream to readData, which is empty here, as are the onLoaded, onRelease and onReset hooks.
 * Static helpers decode little-endian ints from byte arrays and read strings or ints from a
 * Hashtable whose values are byte arrays.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class DataLoader
{

	public static void skipHeader(DataInputStream in)
	throws IOException
	{
		// fixed 6-byte header, then a length-prefixed key
        in.skip(6);
		// The length byte is signed, so values above 127 read as negative and no key bytes are
		// skipped.
		byte keyLength = in.readByte();
		if (keyLength > 0)
		{
			in.skip(keyLength);
		}
	}

	public void loadResource(String fileName)
	{
        InputStream in = getClass().getResourceAsStream(fileName);
        if (in == null)
        {
            return;
        }
		DataInputStream data = new DataInputStream(in);
		try
		{
			skipHeader(data);
			readData(data);
			data.close();
			data = null;
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		in = null;
	}

	public void readData(DataInputStream in)
	{
	}

	/**
	 * Little-endian: bytes 01 00 00 00 at the offset give 1; masking with 0xFF stops each byte
	 * from sign-extending.
	 */
	public static int readIntAt(byte[] data, int offset)
	{
		return (((int)data[offset +0] & 0xFF)
		| (((int)data[offset +1] & 0xFF) << 8)
		| (((int)data[offset +2] & 0xFF) << 16)
		| (((int)data[offset +3] & 0xFF) << 24));
	}

	public static int readLittleEndianInt(byte[] data)
	{
		return (((int)data[0] & 0xFF)
		| (((int)data[1] & 0xFF) << 8)
		| (((int)data[2] & 0xFF) << 16)
		| (((int)data[3] & 0xFF) << 24));
	}

	public void onLoaded()
	{
	}

	public void onRelease()
	{
	}

	public void onReset()
	{
	}

	public static String getString(Hashtable attributes, Integer key)
	{
		byte[] data = (byte[])attributes.get(key);
		if (data == null)
		{
			return null;
		}
		else
		{
			// The last byte of the stored array is dropped, so the array must hold at least one
			// byte.
			return new String(data, 0, data.length - 1);
		}
	}

	public static int getIntOrDefault(Hashtable attributes, Integer key, int defaultValue)
	{
		byte[] data = (byte[])attributes.get(key);
		if (data == null)
		{
			return defaultValue;
		}
		else
		{
			return readLittleEndianInt(data);
		}
	}

	/**
	 * An absent key and a stored zero both give 0.
	 */
	public static int getInt(Hashtable attributes, Integer key)
	{
		byte[] data = (byte[])attributes.get(key);
		if (data == null)
		{
			return 0;
		}
		else
		{
			return readLittleEndianInt(data);
		}
	}

}
