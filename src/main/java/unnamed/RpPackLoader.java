/*
 * Extends pack loading to the chunked RP format, version 4, used for pack ids selected by a bit
 * mask in openStream. A chunked file holds a marker, a version number and a table of typed chunks.
 * The HEADER chunk is parsed by the inherited readHeader without a data block. The pack is then
 * served either through a DIRECTORY chunk, which gives each entry a partition file, extension and
 * offset, or through a PARTITIONS chunk, whose numbered partition files are joined into one
 * in-memory array. Other pack ids fall back to the base loader.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class RpPackLoader extends ScratchBuffers
{
	/**
	 * Only populated while a chunked pack is being opened, and cleared once loading finishes.
	 */
	private RpChunk[] chunks;

	private RpDirectory table;

	private void loadPartitions(int i) throws IOException
	{
		RpChunk chunk = getChunk(RpChunk.PARTITIONS);
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(chunk.getPayload()));
		inMemory = true;
		data = new byte[stream.readInt()];
		// The payload holds a total byte length, a partition count and one size per partition.
		// Partition files are numbered from 1, so sizes {100, 50} fill data[0..99] from part 1 and
		// data[100..149] from part 2.
		int[] partitions = new int[stream.readInt()];
		for (int index = 0; index < partitions.length; index++)
		{
			partitions[index] = stream.readInt();
		}
		int offset = 0;
		for (int part = 0; part < partitions.length; part++)
		{
			DataInputStream partition = openResource(pathFor(i, (part + 1)));
			try
			{
				partition.readFully(data, offset, partitions[part]);
			}
			finally
			{
				partition.close();
			}
			offset += partitions[part];
		}
	}

	private boolean hasChunk(int i)
	{
		return findChunk(i) != null;
	}

	private RpChunk findChunk(int i)
	{
		RpChunk chunk = null;
		// Returns the first chunk whose type matches, or null when none does.
		for (int index = 0; index < chunks.length; index++)
		{
			RpChunk chunk2 = chunks[index];
			if (chunk2.hasType(i))
			{
				chunk = chunk2;
				break;
			}
		}
		return chunk;
	}

	private void loadTable() throws IOException
	{
		// Directory packs read entries lazily through readBytes, so the memory-mode offsets must
		// not be used.
		inMemory = false;
		table = (RpDirectory) getChunk(RpChunk.DIRECTORY);
	}

	private void verifyHeader(DataInputStream stream) throws IOException
	{
		int marker = stream.readInt();
		if (marker != RpChunk.MARKER)
		{
			throw new IOException("Invalid chunked RP file marker, expecting '" + getString(RpChunk.MARKER) + "' instead of '" + getString(marker) + "'");
		}
		char version = stream.readChar();
		if (version != 4)
		{
			throw new IOException("Invalid RP version, expecting '4' instead of '" + version + "'");
		}
	}

	private void readChunkTable(DataInputStream stream) throws IOException
	{
		char size = stream.readChar();
		chunks = new RpChunk[size];
		for (int index = 0; index < size; index++)
		{
			chunks[index] = RpChunk.read(stream);
		}
	}

	private void closeQuietly(DataInputStream stream)
	{
		try
		{
			stream.close();
		}
		catch (Exception e)
		{
		}
	}

	private static String getString(int i)
	{
		byte[] bytes = new byte[4];
		for (int index = 0; index < 4; index++)
		{
			// The int is rendered low byte first as four characters, for error messages only.
			bytes[index] = (byte) (i >> (index * 8) & 0xFF);
		}
		return new String(bytes);
	}

	@Override
	public String getPath(int i)
	{
		ensureLoaded(i);
		String path;
		if (table != null)
		{
			// The entry's directory record supplies the partition file and extension under the
			// current pack.
			int partition = table.getPartition(i);
			String fileName = table.getExtension(i);
			path = buildPath(currentPack, partition, fileName);
		}
		else
		{
			path = super.getPath(i);
		}
		return path;
	}

	@Override
	public DataInputStream openStream(int rpId)
	{
		chunks = null;
		table = null;
		DataInputStream result;
		// pack ids that are stored in the chunked RP format
		if ((rpId <= 32) ? ((1 << (rpId - 1)) & 0xBF7EBFFE) != 0 : ((1 << (rpId - 33)) & 0x1FFDFFF) != 0)
		{
			String path = pathFor(rpId, 0);
			readingHeader = true;
			DataInputStream stream = openResource(path);
			readingHeader = false;
			try
			{
				verifyHeader(stream);
				readChunkTable(stream);
				RpChunk chunk = getChunk(RpChunk.HEADER);
				// hasData is false because the header chunk carries no data block; entry bytes
				// come from the directory or the partitions instead.
				hasData = false;
				readHeader(new DataInputStream(new ByteArrayInputStream(chunk.getPayload())));
				if (hasChunk(RpChunk.DIRECTORY))
				{
					loadTable();
				}
				else
				{
					loadPartitions(rpId);
				}
				closeQuietly(stream);
				chunks = null;
				// Returning null makes the inherited ensureLoaded skip its own header parse, since
				// the header is already loaded.
				result = null;
			}
			catch (Exception e)
			{
				closeQuietly(stream);
				e.printStackTrace();
				throw new RuntimeException(e.toString());
			}
		}
		else
		{
			result = super.openStream(rpId);
		}
		return result;
	}

	public RpChunk getChunk(int i) throws IOException
	{
		RpChunk found = findChunk(i);
		if (found == null)
		{
			throw new IOException("Missing RP chunk '" + RpChunk.typeName(i) + "'");
		}
		return found;
	}

	@Override
	public Image loadImage(int resourceId, byte[] rgb)
	{
		ensureLoaded(resourceId);
		Image result = null;
		// The direct path is taken only without an rgb patch and only for an entry at offset 0,
		// which fills the start of its own file and can be decoded by path. Everything else goes
		// through the inherited byte-based decoding.
		if ((rgb == null) && (table != null))
		{
			resourceId &= 0x3FF;
			if (table.getOffset(resourceId) == 0)
			{
				try
				{
					result = Image.createImage(buildPath(currentPack, table.getPartition(resourceId), table.getExtension(resourceId)));
				}
				catch (IOException e)
				{
					throw new RuntimeException(e.toString());
				}
			}
		}
		return (result == null) ? super.loadImage(resourceId, rgb) : result;
	}

	@Override
	protected void readBytes(int resourceIndex, byte[] buffer)
	{
		if (table != null)
		{
			// The index is already masked, so getPath's ensureLoaded sees pack 0 and keeps the
			// current pack. The stream is advanced past the entry's offset before the exact entry
			// size is read.
			DataInputStream stream = openResource(getPath(resourceIndex));
			try
			{
				int offset = table.getOffset(resourceIndex);
				if (offset != 0)
				{
					stream.skipBytes(offset);
				}
				stream.readFully(buffer, 0, buffer.length);
			}
			catch (Exception e)
			{
				closeQuietly(stream);
				throw new RuntimeException(e.toString());
			}
			closeQuietly(stream);
		}
		else
		{
			super.readBytes(resourceIndex, buffer);
		}
	}
}
