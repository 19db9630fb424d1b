package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * DIRECTORY chunk: a char resource count, then for each resource a short partition, a UTF
 * extension ("" for the default "rp") and an int offset into that partition file.
 */
public class RpDirectory extends RpChunk
{
	private final short[] partitions;

	private final String[] extensions;

	private final int[] offsets;

	RpDirectory(byte[] payload) throws IOException
	{
		super(DIRECTORY, payload);
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(payload));
		int count = stream.readChar();
		partitions = new short[count];
		extensions = new String[count];
		offsets = new int[count];
		for (int i = 0; i < count; i++)
		{
			// Read as a signed short.
			partitions[i] = stream.readShort();
			String extension = stream.readUTF();
			// An empty extension is stored as null, meaning the default "rp".
			extensions[i] = (extension.length() != 0) ? extension : null;
			offsets[i] = stream.readInt();
		}
	}

	/** Resources are indexed by the low 10 bits of their id. */
	public int getPartition(int resourceId)
	{
		// Only the low 10 bits count, so an id from any pack maps into this directory. An index at
		// or past the count throws ArrayIndexOutOfBoundsException.
		return partitions[resourceId & 0x3FF];
	}

	public String getExtension(int resourceId)
	{
		return extensions[resourceId & 0x3FF];
	}

	public int getOffset(int resourceId)
	{
		return offsets[resourceId & 0x3FF];
	}
}
