package unnamed;

import java.util.Vector;

/**
 * Word-wrapping text box: setText breaks a text into lines no wider than the box, at spaces and
 * at every '\n', and draw paints those lines one below the other with the TextRenderer given.
 */
public class MenuController {
	private final Vector lines = new Vector();
	private TextRenderer renderer;
	private int boxWidth;
	private int lineHeight;

	public MenuController(GameCanvas owner) {
	}

	public void reset() {
		lines.removeAllElements();
		boxWidth = 0;
		lineHeight = 0;
	}

	/**
	 * Lays the text out for a box width in pixels; a word wider than the box takes a line of its
	 * own.
	 */
	public void setText(TextRenderer renderer, String text, int width) {
		reset();
		this.renderer = renderer;
		this.boxWidth = width;
		this.lineHeight = renderer.getHeight();
		char[] chars = text.toCharArray();
		int lineStart = 0;
		int lastBreak = -1;
		// The loop runs one past the end so the last line is added even without a trailing '\n';
		// an empty text yields one empty line.
		for (int i = 0; i <= chars.length; i++) {
			if (i == chars.length || chars[i] == '\n') {
				lines.addElement(new String(chars, lineStart, i - lineStart));
				lineStart = i + 1;
				lastBreak = -1;
			} else if (renderer.sumWidth(chars, lineStart, i + 1 - lineStart) > width && chars[i] != ' ' && lastBreak > lineStart) {
				lines.addElement(new String(chars, lineStart, lastBreak - lineStart));
				lineStart = lastBreak + 1;
				lastBreak = -1;
			}
			// The space is recorded after the width test, so it only serves as a break point for
			// the characters after it.
			if (i < chars.length && chars[i] == ' ') {
				lastBreak = i;
			}
		}
	}

	/**
	 * Draws the lines from (x, y) down. With a horizontal centre anchor (1) each line is centred in
	 * the box that starts at x, otherwise it starts at x.
	 */
	public void draw(Graphics g, int x, int y, int anchor) {
		if ((anchor & 1) != 0) {
			// Centring moves x to the middle of the box and leaves the anchor to the renderer.
			x += boxWidth >> 1;
		}
		for (int i = 0; i < lines.size(); i++) {
			renderer.drawString(g, (String) lines.elementAt(i), x, y + i * lineHeight, anchor);
		}
	}

	public int getLineCount() {
		return lines.size();
	}

	public int getLineHeight() {
		return lineHeight;
	}

	/** The width of the box the text was laid out for. */
	public int getTextWidth() {
		return boxWidth;
	}

	public int getHeight() {
		return lines.size() * lineHeight;
	}
}
