/*
 * Serves resources packed into "rp" files under /res/raw. Each resource id carries a pack number
 * in the bits above 10 and an entry index in the low 10 bits, so id 2053 means pack 2, entry 5.
 * ensureLoaded lazily reads a pack's header (entry sizes and type bytes) and tracks one loaded
 * pack at a time in the static currentPack. In memory mode every entry lives in one data array at
 * an offset equal to the sum of the earlier sizes; otherwise each entry is read from its own file.
 * Accessors call ensureLoaded and then mask the id, so their nested calls see pack 0 and do not
 * reload.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public class ResourcePack
{
	protected boolean inMemory;

	/**
	 * Shared by all instances: loading a pack in one instance makes every other instance treat
	 * that pack as current.
	 */
	protected static int currentPack = -1;

	protected int[] sizes;

	protected byte[] types;

	protected byte[] data;

	protected boolean hasData;

	protected boolean readingHeader;

	private static StringBuffer pathBuffer = new StringBuffer(8);

	void onClear()
	{
	}

	protected String buildPath(int packIndex, int partition, String extension)
	{
		// Builds "/res/raw/rp" plus the pack number, then "part" and the partition unless the
		// partition is -1, then "." and the extension, which defaults to "rp".
		pathBuffer.setLength(0);
		pathBuffer.append("/res/raw");
		pathBuffer.append('/');
		pathBuffer.append("rp");
		GameCanvas.appendInt(pathBuffer, packIndex);
		if (partition != -1)
		{
			pathBuffer.append("part");
			GameCanvas.appendInt(pathBuffer, partition);
		}
		pathBuffer.append('.');
		String ext = (extension != null) ? extension : "rp";
		pathBuffer.append(ext);
		return pathBuffer.toString();
	}

	public DataInputStream getInputStream(int resourceId)
	{
		ensureLoaded(resourceId);
		resourceId &= 0x3FF;
		return ImageLoader.createStream(getData(resourceId), getOffset(resourceId), sizes[resourceId]);
	}

	public byte getType(int resourceId)
	{
		ensureLoaded(resourceId);
		return types[(resourceId & 0x3FF)];
	}

	public String getPath(int i)
	{
		// Null in memory mode, since entries have no files of their own there.
		return !inMemory ? pathFor(i >> 10, (i & 0x3FF)) : null;
	}

	public DataInputStream openStream(int packIndex)
	{
		// Both flags are set before the header is read, so readHeader expects the data block after
		// the type bytes.
		inMemory = true;
		hasData = true;
		return openResource(pathFor(packIndex, -1));
	}

	public int getOffset(int resourceId)
	{
		ensureLoaded(resourceId);
		int offset;
		resourceId &= 0x3FF;
		// Outside memory mode each entry starts its own file, so the offset is 0. In memory mode
		// it is the sum of the earlier sizes; sizes {10, 20, 30} give entry 2 an offset of 30.
		if (!inMemory)
		{
			offset = 0;
		}
		else
		{
			offset = 0;
			while (--resourceId >= 0)
			{
				offset += sizes[resourceId];
			}
		}
		return offset;
	}

	public byte[] getData(int resourceId)
	{
		ensureLoaded(resourceId);
		// In memory mode this is the whole pack array, so callers must apply getOffset and the
		// entry size. Otherwise it is a fresh array holding just the entry.
		return this.inMemory ? data : getBytes(resourceId);
	}

	public void ensureLoaded(int resourceId)
	{
		int packIndex = resourceId >> 10;
		// Pack 0 never triggers a load, so masked ids reuse whatever pack is current.
		if ((packIndex != 0) && (packIndex != currentPack))
		{
			reset();
			if (packIndex > 0)
			{
				try
				{
					ImageLoader.idle();
					DataInputStream stream = openStream(packIndex);
					// A null stream, either from a missing file or a subclass that already parsed
					// the header, skips parsing.
					if (stream != null)
					{
						readHeader(stream);
						stream.close();
					}
					ImageLoader.idle();
					ImageLoader.idle();
				}
				catch (Exception e)
				{
				}
				// Set even when loading failed, so a broken pack is not reopened on every access.
				currentPack = packIndex;
			}
		}
	}

	public Image loadImage(int resourceId, byte[] rgb)
	{
		ensureLoaded(resourceId);
		resourceId &= 0x3FF;
		byte[] resData = getData(resourceId);
		int resOffset = getOffset(resourceId);
		// The same patch call is made on the shared data before and after decoding.
		ImageLoader.applyPatch(resData, resOffset, rgb);
		Image applet = ImageLoader.createImage(resData, resOffset, sizes[resourceId]);
		ImageLoader.applyPatch(resData, resOffset, rgb);
		return applet;
	}

	public void reset()
	{
		sizes = null;
		types = null;
		data = null;
		currentPack = -1;
		onClear();
		ImageLoader.idle();
		System.gc();
		System.runFinalization();
	}

	protected void readBytes(int resourceIndex, byte[] buffer)
	{
		DataInputStream stream = openResource(pathFor(currentPack, resourceIndex));
		try
		{
			stream.readFully(buffer, 0, buffer.length);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.toString());
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (Exception e)
			{
				// ignore
			}
		}
	}

	public boolean readHeader(DataInputStream stream)
	{
		boolean success;
		reset();
		currentPack = 0;
		try
		{
			// each size is stored big-endian in 2 or 4 bytes
			int bytesPerSize = ((stream.read() & 1) + 1) << 1;
			int resourceCount = stream.readChar();
			byte[] sizesData = new byte[bytesPerSize * resourceCount];
			stream.readFully(sizesData);
			sizes = new int[resourceCount];
			int sizeOffset = 0;
			int totalSize = 0;
			for (int i = 0; i < resourceCount; i++)
			{
				for (int byteShift = bytesPerSize - 1; byteShift >= 0; byteShift--)
				{
					// Bytes are combined most significant first; with 2-byte sizes, 0x01 0x02
					// gives 258.
					sizes[i] |= (sizesData[sizeOffset++] & 0xFF) << (byteShift << 3);
				}
				totalSize += sizes[i];
			}
			types = new byte[resourceCount];
			stream.readFully(types);
			if (hasData)
			{
				data = new byte[stream.readInt()];
				stream.readFully(data);
			}
			success = true;
		}
		catch (Exception e)
		{
			// On any read error the pack state is cleared and false is returned; ensureLoaded
			// ignores that result.
			reset();
			success = false;
		}
		return success;
	}

	public byte[] getBytes(int resourceId)
	{
		ensureLoaded(resourceId);
		resourceId &= 0x3FF;
		ImageLoader.idle();
		byte[] buffer = new byte[sizes[resourceId]];
		if (inMemory)
		{
			System.arraycopy(data, getOffset(resourceId), buffer, 0, buffer.length);
		}
		else
		{
			readBytes(resourceId, buffer);
		}
		return buffer;
	}

	public int getSize(int resourceId)
	{
		ensureLoaded(resourceId);
		return sizes[(resourceId & 0x3FF)];
	}

	public DataInputStream openResource(String path)
	{
		// The path is lower-cased and gets the "/res/raw" prefix unless it already has it, so
		// "Foo.png" becomes "/res/raw/foo.png". A missing resource returns null.
		String resolvedPath = path.toLowerCase();
		if (!resolvedPath.startsWith("/res/raw"))
		{
			StringBuffer buffer = pathBuffer;
			buffer.setLength(0);
			buffer.append("/res/raw");
			if (!resolvedPath.startsWith("/"))
			{
				buffer.append('/');
			}
			resolvedPath = buffer.append(resolvedPath).toString();
		}
		InputStream stream = getClass().getResourceAsStream(resolvedPath);
		return (stream != null) ? new DataInputStream(stream) : null;
	}

	protected String pathFor(int packIndex, int partition)
	{
		return buildPath(packIndex, partition, null);
	}
}
