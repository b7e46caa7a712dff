/*
 * Holds counter settings read from a stream and a pending count that supply raises and consume
 * lowers, with consume also adding to consumed; register reports the counter to its Publisher.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class ResourceCounter
{

	public String label;

	public Publisher owner;

	public int end;

	public int capacity;

	public int rank;

	public int pending;

	public int id;

	public int slot;

	public int consumed;

	public int start;
	
	public boolean looping;

	public ResourceCounter(Publisher owner)
	{
		this.owner = owner;
		this.pending = 0;
		this.consumed = 0;
	}

	public void register()
	{
		owner.notifyItem(this);
	}

	public void readFrom(DataInputStream in)
	{
		try
		{
			start = in.readInt();
			end = in.readInt();
			rank = in.readInt();
			label = in.readUTF();
			looping = in.readBoolean();
			id = in.readInt();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public boolean isBusy()
	{
		return pending > 0;
	}

	/**
	 * A looping counter is available even while pending work remains.
	 */
	public boolean isAvailable()
	{
		if (looping)
		{
			return true;
		}
		return !isBusy();
	}

	/**
	 * pending stops at 0 but consumed takes the full count: with pending 2, consume(5) leaves
	 * pending 0 and raises consumed by 5.
	 */
	public void consume(int count)
	{
		pending -= count;
		if (pending <= 0)
		{
			pending = 0;
		}
		consumed += count;
	}

	public void supply(int count)
	{
		pending += count;
	}
}
