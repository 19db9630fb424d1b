package unnamed;

/**
 * Sprite that draws content with adjustable alpha level.
 * Adjusts the Graphics alpha before drawing and restores it after; draws nothing at alpha 0.
 */
class AlphaSprite extends Sprite {

    /**
     * 255 means fully opaque; 0 skips drawing entirely.
     */
    private short alphaValue = 255;
    /**
     * Wraps an existing sprite for alpha rendering.
     */
    AlphaSprite(Sprite source) {
    	source.copyTo(this);
		source.copyImage(this);
		source.copySource(this);
    }

    /**
     * Alpha sprites are their own copies.
     */
    @Override
    public Sprite copy() {
        // Returns itself, so callers share one instance and its alpha.
        return this;
    }

    /**
     * Always true for this sprite.
     */
    @Override
    public boolean isTiled() {
        return true;
    }

    @Override
    public void draw(Graphics g, int originX, int originY, int saveAlpha) {
        if (alphaValue != 0) {
            int finalX = getScreenX(saveAlpha) + originX;
            int finalY = getScreenY(saveAlpha) + originY;
            Image image =  this.image;
            short savedSourceX = srcX;
            short savedSourceY = srcY;
            int originalAlpha = g.getAlpha();

            // The alpha is changed only when it differs, and the previous value is restored after
            // the draw.
            if (originalAlpha != alphaValue) {
                g.setAlpha(alphaValue);
                g.drawRegion(image, savedSourceX, savedSourceY, width, height, saveAlpha, finalX, finalY, 20);
                g.setAlpha(originalAlpha);
            } else {
                g.drawRegion(image, savedSourceX, savedSourceY, width, height, saveAlpha, finalX, finalY, 20);
            }
        }
    }

    /**
     * Sets the alpha value used when drawing.
     */
    @Override
    public void setFrame(int frame) {
    	// setFrame is repurposed to hold the alpha; values outside 0 to 255 are stored unchecked.
    	alphaValue = (short) frame;
    }

}
