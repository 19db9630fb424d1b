package unnamed;

/**
 * Raw image form for data the platform decoder does not read: a char width, a char height, then
 * width * height ARGB ints, all big-endian.
 */
public class PackedImage {
	private final int width;
	private final int height;
	private final int[] argb;

	/** True when the bytes hold exactly one image of this form. */
	public static boolean isPacked(byte[] data, int offset, int length) {
		if (length < 4) {
			return false;
		}
		int w = readChar(data, offset);
		int h = readChar(data, offset + 2);
		// The length must match exactly; a 2x3 image is 4 + 2 * 3 * 4 = 28 bytes.
		return w > 0 && h > 0 && length == 4 + 4 * w * h;
	}

	public PackedImage(byte[] data, int offset, int length) {
		width = readChar(data, offset);
		height = readChar(data, offset + 2);
		argb = new int[width * height];
		for (int i = 0, p = offset + 4; i < argb.length; i++, p += 4) {
			// Two big-endian chars make one ARGB int, with alpha in the top byte.
			argb[i] = (readChar(data, p) << 16) | readChar(data, p + 2);
		}
	}

	public Image toImage() {
		// true keeps the alpha channel.
		return Image.createRGBImage(argb, width, height, true);
	}

	private static int readChar(byte[] data, int offset) {
		return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
	}
}
