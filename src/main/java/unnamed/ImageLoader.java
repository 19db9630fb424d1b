package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Static facade over the one RpPackLoader that reads every resource by id (pack * 1024 + index).
 * Only one pack is held in memory at a time; reading from another pack replaces it.
 */
public class ImageLoader {
	private static RpPackLoader loader;

	private static RpPackLoader getLoader() {
		// The loader is built on first use, and again after releaseAll drops it.
		if (loader == null) {
			loader = new RpPackLoader();
		}
		return loader;
	}

	public static Image getImage(int resourceId) {
		return createImage(resourceId, null);
	}

	/**
	 * Decodes an image resource; a non-null patch is XORed over its first bytes while decoding.
	 */
	public static Image createImage(int resourceId, byte[] patch) {
		return getLoader().loadImage(resourceId, patch);
	}

	public static Image createImage(byte[] data, int offset, int length) {
		return Image.createImage(data, offset, length);
	}

	/**
	 * A frame set is a char count followed by that many records of ten shorts, each read by
	 * Sprite.load; all frames share the image stored at the next resource id.
	 */
	public static Sprite[] loadFrameSet(int resourceId) {
		DataInputStream stream = openResource(resourceId);
		try {
			// The count is an unsigned char, so there are at most 65535 frames.
			Sprite[] sprites = new Sprite[stream.readChar()];
			// One array is refilled for every frame before load is called with it.
			short[] record = new short[10];
			for (int i = 0; i < sprites.length; i++) {
				for (int j = 0; j < record.length; j++) {
					record[j] = stream.readShort();
				}
				sprites[i] = new Sprite();
				sprites[i].load(record);
			}
			// The image shared by all frames is the resource right after the frame set, where
			// PackWriter writes it.
			Sprite.loadFrames(sprites, resourceId + 1, null, stream);
			return sprites;
		} catch (IOException e) {
			// A short or damaged frame set surfaces here as an unchecked exception.
			throw new RuntimeException(e.toString());
		}
	}

	public static StringPool loadTextTable(int resourceId) {
		return new StringPool(openResource(resourceId), getSize(resourceId));
	}

	public static DataInputStream openResource(int resourceId) {
		return getLoader().getInputStream(resourceId);
	}

	public static int getSize(int resourceId) {
		return getLoader().getSize(resourceId);
	}

	public static byte[] getBytes(int resourceId) {
		return getLoader().getBytes(resourceId);
	}

	public static DataInputStream createStream(byte[] data, int offset, int length) {
		return new DataInputStream(new ByteArrayInputStream(data, offset, length));
	}

	/**
	 * XORs the patch over data from offset on, so applying the same patch twice restores the data;
	 * a null patch changes nothing.
	 */
	public static void applyPatch(byte[] data, int offset, byte[] patch) {
		if (patch != null) {
			for (int i = 0; i < patch.length; i++) {
				// offset + patch.length must not pass the end of data. Otherwise the loop throws
				// ArrayIndexOutOfBoundsException after changing the bytes before that point.
				data[offset + i] ^= patch[i];
			}
		}
	}

	/** Lets other threads run between the steps of a pack load. */
	public static void idle() {
		// Only a hint to the scheduler; it may return at once.
		Thread.yield();
	}

	/** Drops the pack held in memory; the next read loads it again. */
	public static void clearCache() {
		if (loader != null) {
			loader.reset();
		}
	}

	/**
	 * Called once the images of a screen are fetched: they stay with their holders, while the pack
	 * they came from is dropped and its memory collected.
	 */
	public static void releaseUnused() {
		clearCache();
	}

	/** Collects unreferenced images and buffers before and after a large allocation. */
	public static void releaseMemory() {
		// Only a request; the runtime may ignore it.
		System.gc();
	}

	/** Teardown: drops the pack and the loader itself. */
	public static void releaseAll() {
		clearCache();
		// The next read builds a fresh loader.
		loader = null;
	}
}
