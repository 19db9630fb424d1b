package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Font for string drawing, backed by an Android Paint.
 */
public final class Font {
	
	/**
	 * Cache of created fonts, keyed by face | style | size.
	 */
	private static IntHashMap fontCache = new IntHashMap(5);
	private int face;
	private int size;
	private int style;
	private String description;
	private Paint.FontMetricsInt metrics;
	
	/**
	 * Create a new font out of the given face, style, and size. Use getFont
	 * so that instances are shared.
	 * 
	 * @param face
	 *            The type of font to create
	 * @param style
	 *            The style of font to create
	 * @param size
	 *            The size to create the font
	 */
	private Font(int face, int style, int size) {
		// setFace must come before setStyle, since the style derives a new typeface from the
		// current one.
		setFace(face);
		setStyle(style);
		setSize(size);
		this.face = face;
		this.style = style;
		this.size = size;
		metrics = new Paint.FontMetricsInt();
		charBuf = new char[1];
		DisplayState.ignore(this);
	}

	/**
	 * Get a font satisfying specific characteristics, reusing a cached one
	 * when available.
	 * 
	 * @param face
	 *            Either FACE_SYSTEM, FACE_PROPORTIONAL, or FACE_MONOSPACE
	 * @param style
	 *            Either STYLE_PLAIN, STYLE_BOLD, or STYLE_ITALIC
	 * @param size
	 *            Either SIZE_SMALL, SIZE_MEDIUM, or SIZE_LARGE
	 * @return A Font satisfying the specified characteristics
	 */
	public static Font getFont(final int face, final int style, final int size) {
		// Only the first font created for a key is kept; later calls with the same key get that
		// same instance.
		int key = face | style | size;
		Font fontInUse = (Font) fontCache.get(key);
		if (fontInUse == null) {
			fontInUse = new Font(face, style, size);
			fontCache.put(key, fontInUse);
		}

		return fontInUse;
	}

	/**
	 * Return the default font, which has a face of Font.FACE_SYSTEM, a style of
	 * Font.STYLE_PLAIN, and a size of Font.SIZE_MEDIUM
	 * 
	 * @return The default font for this application
	 */
	public static Font getDefaultFont() {
		Font fontInUse = (Font) fontCache.get(0);

		if (fontInUse == null) {
			// Face 0, style 0, size 0 are key 0, so getFont(0, 0, 0) returns this same cached
			// instance.
			fontInUse = new Font(0, 0, 0);
			fontCache.put(0, fontInUse);
		}

		return fontInUse;
	}

	/**
	 * Translate the face value into a typeface.
	 * 
	 * @param face
	 *            The face to set
	 * @throws IllegalArgumentException
	 *             If the face provided is not a valid face option
	 */
	private void setFace(int face) {
		switch (face) {
		case 0:
			paint.setTypeface(Typeface.SERIF);
			break;
		case 32:
			paint.setTypeface(Typeface.MONOSPACE);
			break;
		case 64:
			paint.setTypeface(Typeface.SANS_SERIF);
			break;
		default:
			// Faces other than 0, 32 and 64 throw, so nothing is cached for them.
			throw new IllegalArgumentException(
					"Font face is not a known type");
		}

	}

	/**
	 * Apply the style bits (bold, italic, underlined) to the paint.
	 * 
	 * @param style
	 *            The style for the font
	 */
	private void setStyle(int style) {
		if (style == 0) {
			paint.setTypeface(Typeface.create(paint.getTypeface(),
					Typeface.NORMAL));
		} else {
			// Bit 4 underlines, bit 1 bolds, bit 2 italicises; underline can be combined with
			// either.
			if ((style & 4) == 4) {
				paint.setUnderlineText(true);
			}

			boolean b = (style & 1) == 1;
			boolean i = (style & 2) == 2;
			if (b && i) {
				paint.setTypeface(Typeface.create(paint.getTypeface(),
						Typeface.BOLD_ITALIC));
			} else if (b) {
				paint.setTypeface(Typeface.create(paint.getTypeface(),
						Typeface.BOLD));
			} else if (i) {
				paint.setTypeface(Typeface.create(paint.getTypeface(),
						Typeface.ITALIC));
			}
		}
	}

	/**
	 * Method returning string name of given style
	 * 
	 * @param style
	 */
	private String styleName(int style) {
		switch (style) {
		case 1:
			return "STYLE_BOLD";
		case 2:
			return "STYLE_ITALIC";
		case 4:
			return "STYLE_UNDERLINED";
		default:
			return "STYLE_PLAIN";
		}
	}

	/**
	 * Method returning string name of the given size
	 * 
	 * @param size
	 */
	private String sizeName(int size) {
		switch (size) {
		case 0:
			return "SIZE_MEDIUM";
		case 16:
			return "SIZE_LARGE";
		default:
			return "SIZE_SMALL";
		}
	}

	/**
	 * Method returning string name of the given face.
	 * 
	 * @param face
	 */
	private String faceName(int face) {
		switch (face) {
		case 32:
			return "FACE_MONOSPACE";
		case 64:
			return "FACE_PROPORTIONAL";
		default:
			return "FACE_SYSTEM";
		}
	}

	/**
	 * Set the size of the font
	 * 
	 * @param size
	 *            The size of the font
	 */
	private void setSize(int size) {
		// Sizes other than 8, 0 and 16 leave the paint's default text size.
		if (size == 8) {
			paint.setTextSize(12);
		} else if (size == 0) {
			paint.setTextSize(16);
		} else if (size == 16) {
			paint.setTextSize(22);
		}
	}

	private char[] charBuf;

	/**
	 * Measure the given chars using this font's characteristics
	 * 
	 * @param ch
	 *            The character array to measure
	 * @param offset
	 *            The offset into the character array to begin measuring
	 * @param length
	 *            The number of characters to measure
	 * @return The width of the string created from the contiguous sequence of
	 *         characters given by ch[offset] to ch[offset + length - 1] when
	 *         rendered using the Font's font size, font face, and font style.
	 */
	public int charsWidth(char[] ch, int offset, int length) {
		// The width is the advance, so leading and trailing space is counted.
		return Math.round(paint.measureText(ch, offset, length));
	}

	@Override
	public boolean equals(Object obj) {
		// Equality matches hashCode in using only face, style and size.
		return obj == null || !(obj instanceof Font) ? false
				: ((Font) obj).face != face ? false
						: ((Font) obj).style != style ? false
								: ((Font) obj).size == size;
	}

	/**
	 * Return the distance from the top of this font to its baseline.
	 * 
	 * @return The ascent of the font.
	 */
	public int getBaseline() {
		paint.getFontMetricsInt(metrics);
		return -metrics.ascent;
	}

	/**
	 * Return the height of this font.
	 * 
	 * @return The height of the font.
	 */
	public int getHeight() {
		paint.getFontMetricsInt(metrics);
		// Height includes leading, so consecutive lines drawn this far apart do not touch.
		return metrics.descent - metrics.ascent + metrics.leading;
	}

	private Paint paint = new Paint();

	protected Paint getPaint() {
		return paint;
	}

	@Override
	public int hashCode() {
		return face | style | size;
	}

	@Override
	public String toString() {
		if (description == null) {
			StringBuilder buffer = new StringBuilder();
			buffer.append("Font.getFont(").append("Font.")
					.append(faceName(face)).append(", Font.")
					.append(styleName(style)).append(", Font.")
					.append(sizeName(size)).append(")");
			description = buffer.toString();
		}

		return description;
	}
}
