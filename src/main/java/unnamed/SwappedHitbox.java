/*
 * setBounds fills the superclass start and span fields, not the bounds fields. The same-named
 * fields declared here hide them and are not written.
 */
package unnamed;

class SwappedHitbox extends Hitbox {
	short startX;
	short startY;
	short spanY;
	short spanX;
	
	public SwappedHitbox() {
		
	}
	
	@Override
	public void setBounds(short x, short y, short w, short h) {
		super.startX = x;
		super.startY = y;
		super.spanX = w;
		super.spanY = h;
	}
}
