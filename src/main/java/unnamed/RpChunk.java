package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One chunk of a chunked RP pack (rpNpart0.rp). The file holds the int MARKER, the char version 4
 * and a char chunk count; each chunk is an int type, an int payload length and the payload.
 * HEADER's payload is a plain pack header without data; PARTITIONS' payload is the int total data
 * size, the int partition count and each partition's int length; DIRECTORY's payload is read by
 * RpDirectory.
 */
public class RpChunk
{
	/** The bytes 'R', 'P', 'C', 'K' read as a big-endian int, spelled low byte first. */
	public static final int MARKER = 0x4B435052;

	/**
	 * These three values must match what PackWriter writes; it writes only HEADER and DIRECTORY.
	 */
	public static final int HEADER = 1;

	public static final int DIRECTORY = 2;

	public static final int PARTITIONS = 3;

	private final int type;

	private final byte[] payload;

	protected RpChunk(int type, byte[] payload)
	{
		this.type = type;
		this.payload = payload;
	}

	public static RpChunk read(DataInputStream stream) throws IOException
	{
		int type = stream.readInt();
		// A negative length throws NegativeArraySizeException, and a truncated file throws
		// EOFException from readFully.
		byte[] payload = new byte[stream.readInt()];
		stream.readFully(payload);
		// Only DIRECTORY is parsed on reading; other chunks keep their raw payload.
		return (type == DIRECTORY) ? new RpDirectory(payload) : new RpChunk(type, payload);
	}

	public boolean hasType(int type)
	{
		return this.type == type;
	}

	public byte[] getPayload()
	{
		return payload;
	}

	public static String typeName(int type)
	{
		switch (type)
		{
			case HEADER:
				return "HEADER";
			case DIRECTORY:
				return "DIRECTORY";
			case PARTITIONS:
				return "PARTITIONS";
			default:
				// Unknown types are named by their number.
				return "#" + type;
		}
	}
}
