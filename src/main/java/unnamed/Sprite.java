/*
 * Represents one frame drawn from a region of a shared Image. load reads its geometry from ten
 * shorts, loadFrames gives a set of sprites a single image, and draw copies the region with the
 * transform's flip bits applied to the offsets. copy, and ensureCopies for a whole array, replace
 * sprites with AlphaSprite instances unless the first one reports isTiled. copyTo, copySource and
 * copyImage move geometry, source position and image separately.
 */
package unnamed;

import java.io.DataInputStream;

public class Sprite {
	
	private static int formatTag;
	public short height;
	public short width;
	public short anchorX;
	public short anchorY;
	
	public short frame; 
	public short flags;
	public byte mirror;
	
	short srcX;
	short srcY;
	
	Image image;
	
	public short offsetX;
	public short offsetY;
	
	static {
		formatTag = 0xD8E4;
	}
	
	Sprite() {
		
	}
	
	/**
	 * Only sprites[0] is checked, and an empty array is left unchanged.
	 */
	public static void ensureCopies(final Sprite[] sprites) {
		if (sprites.length > 0) {
			if (sprites[0].isTiled()) {
				return;
			}
			for (int i = 0; i < sprites.length; i++) {
				sprites[i] = sprites[i].copy();
			}
		}
	}
	
	static void loadFrames(final Sprite[] sprites, 
			final int resourceId, final byte[] patch, final DataInputStream dataInputStream) {
		
		final Image image = ImageLoader.createImage(resourceId, patch);
		
		for (int i = 0; i < sprites.length; ++i) {
			sprites[i].image = image;
		}
	}
	
	public Sprite copy() {
		ImageLoader.releaseMemory();
		return new AlphaSprite(this);
	}
	
	public boolean isTiled() {
		return false;
	}
	
	void copyTo(final Sprite sprite) { 
		sprite.offsetX = this.offsetX;
		sprite.offsetY = this.offsetY;
		sprite.width = this.width;
		sprite.height = this.height;
		sprite.anchorX = this.anchorX;
		sprite.anchorY = this.anchorY;
		sprite.frame = this.frame;
		sprite.flags = this.flags;
		sprite.mirror = this.mirror;
	}
	
	/**
	 * Bit 0x2 mirrors the x offset and bit 0x1 the y offset, so an offsetX of 3 with a width of 10
	 * becomes -13. A sprite with zero width or height draws nothing.
	 */
	public void draw(final Graphics g, final int x, final int y, final int transform) {
		final int screenX = x + (((transform & 0x2) == 0x0) ? this.offsetX : (-(this.offsetX + this.width)));
		final int screenY = y + (((transform & 0x1) == 0x0) ? this.offsetY : (-(this.offsetY + this.height)));
		
		if (this.width <= 0 || this.height <= 0) {
			return;
		}
		g.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, transform, screenX, screenY, 20);
	}
	
	void load(final short[] array) {
		this.offsetX = array[0];
		this.offsetY = array[1];
		this.srcX = array[2];
		this.srcY = array[3];
		this.width = array[4];
		this.height = array[5];
		this.anchorX = array[6];
		this.anchorY = array[7];
		// array[8] packs the frame in its low 15 bits and mirror in its sign bit. Sign extension
		// makes mirror 0 or -1, so -32763 gives frame 5 and mirror -1.
		this.frame = (short)(array[8] & 0x7FFF);
		this.flags = array[9];
		this.mirror = (byte)(array[8] >>> 15);
	}
	
	public int getScreenX(final int transform) {
		if ((transform & 0x2) == 0x0) {
			return this.offsetX;
		}
		return -(this.offsetX + this.width);
	}
	
	public int getScreenY(final int transform) {
		if ((transform & 0x1) == 0x0) {
			return this.offsetY;
		}
		return -(this.offsetY + this.height);
	}
	
	public int getWidth(final int transform) {
		return this.width;
	}
	
	public int getHeight(final int transform) {
		return this.height;
	}
	
	public Sprite cloneWithFrame(final int frame) {
		final Sprite copy = this.copy();
		copy.setFrame(frame);
		return copy;
	}
	
	public void setFrame(final int frame) {
	}
	
	void copySource(final Sprite sprite) {
		sprite.srcX = this.srcX;
		sprite.srcY = this.srcY;
	}
	
	void copyImage(final Sprite sprite) {
		sprite.image = this.image;
	}
}
