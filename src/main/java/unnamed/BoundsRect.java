package unnamed;

/**
 * Simple rectangular boundary.
 */
class BoundsRect extends Hitbox {
	/** Fields hiding the superclass ones; setBounds writes the superclass fields. */
	short srcX, srcY, srcHeight, srcWidth;

	/**
	 * Creates a new default rectangle.
	 */
	public BoundsRect() {
	}

	/**
	 * Sets the superclass bounds.
	 */
	@Override
	public void setBounds(short startX, short startY, short spanX, short spanY) {
		// super is needed because plain names would resolve to this class's hiding fields where
		// they share a name.
		super.startX = startX;
		super.startY = startY;
		super.spanX = spanX;
		super.spanY = spanY;
	}

}
