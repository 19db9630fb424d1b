/*
 * Hitbox subclass whose setBounds copies the four short values into the inherited fields.
 */
package unnamed;

class ShortBounds extends Hitbox {
	
	short left, top, right, bottom;
	
	@Override
	public void setBounds(short startX, short startY, short spanX, short spanY) {
		super.startX = startX;
		super.startY = startY;
		super.spanY = spanY;
		super.spanX = spanX;
	}

}
