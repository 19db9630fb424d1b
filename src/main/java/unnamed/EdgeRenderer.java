package unnamed;

/**
 * Draws image regions, optionally mirrored, and restores the clip to the full area afterwards.
 */
public class EdgeRenderer {
	/** Width of the rendering area. */
	private int width;
	/** Height of the rendering area. */
	private int height;

	/**
	 * Constructs a renderer for the specified dimensions.
	 */
	public EdgeRenderer(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Draws an image region mirrored, one column (type 2) or one row (type 3) at a time.
	 * @param g graphics context
	 * @param image image to draw
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param width region width
	 * @param height region height
	 * @param offsetX x offset
	 * @param offsetY y offset
	 * @param edgeType 2 to mirror horizontally, 3 to mirror vertically
	 */
	public void drawTiledEdge(Graphics g, Image image, int x, int y, int width, int height, int offsetX, int offsetY,
			int edgeType) {
		if (edgeType == 2) {
			// Drawing each column with a shrinking offset places source column width-1-i at screen
			// column i, mirroring the region.
			int offset = width - 1;
			for (int i = 0; i < width; i++) {
				// The one-pixel clip ensures only that column of the shifted image is drawn.
				g.setClip(x + i, y, 1, height);
				g.drawImage(image, (x + i - offsetX) - offset, y - offsetY, 20);
				offset--;
			}
		} else if (edgeType == 3) {
			// Same mirroring per row: screen row i shows source row height-1-i.
			int offset = height - 1;
			for (int i = 0; i < height; i++) {
				g.setClip(x, y + i, width, 1);
				g.drawImage(image, x - offsetX, (y + i - offsetY) - offset, 20);
				offset--;
			}
		}
	}

	/**
	 * Draws a region of the image, clamped to the image bounds, mirrored when edgeType is not 0.
	 * @param g graphics context
	 * @param image image to draw
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param sourceX source x position inside image
	 * @param sourceY source y position inside image
	 * @param width region width
	 * @param height region height
	 * @param edgeType 0 for a plain draw, otherwise the mirror type
	 * @param align unused
	 */
	public void drawTiled(Graphics g, Image image, int x, int y, int sourceX, int sourceY, int width, int height,
			int edgeType, int align) {
		// Clamps the source rectangle into the image; width or height may become zero or negative,
		// which then draws nothing.
		if (sourceX < 0) {
			sourceX = 0;
		}
		if (sourceY < 0) {
			sourceY = 0;
		}
		if (sourceX + width > image.getWidth()) {
			width = image.getWidth() - sourceX;
		}
		if (sourceY + height > image.getHeight()) {
			height = image.getHeight() - sourceY;
		}
		if (edgeType == 0) {
			// Clip limits the full image draw to the requested region; anchor 20 means top-left.
			g.setClip(x, y, width, height);
			g.drawImage(image, x - sourceX, y - sourceY, 20);
		} else {
			drawTiledEdge(g, image, x, y, width, height, sourceX, sourceY, edgeType);
		}

		// Restores the clip to the whole area since both draw paths leave it narrowed.
		g.setClip(0, 0, this.width, this.height);
	}
}
