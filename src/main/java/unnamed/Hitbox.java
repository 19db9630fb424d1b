/*
 * Axis-by-axis hit test between one box's bounds and another box's start and span values.
 */
package unnamed;

class Hitbox {
	short startX;
	short startY;
	short spanY;
	short spanX;
	short boundsX;
	short boundsY;
	short boundsW;
	short boundsH;
	
	/**
	 * Tests only the other box's edges, each moved 1 px inward. For boundsX 10 and boundsW 20, x
	 * values 9 to 29 pass; other startX 5 with spanX 10 gives edges 6 and 14, and 14 passes.
	 */
	public boolean overlaps(Hitbox other) {
		return ((other.startX + 1 >= this.boundsX - 1 && other.startX + 1 <= this.boundsX + this.boundsW - 1) 
		|| (other.startX + other.spanX - 1 >= this.boundsX - 1 
		&& other.startX + other.spanX - 1 <= this.boundsX + this.boundsW - 1)) 
		&& ((other.startY + 1 > this.boundsY + 1 
		&& other.startY + 1 < this.boundsY + this.boundsH - 1) 
		|| (other.startY + other.spanY - 1 > this.boundsY + 1 
		&& other.startY + other.spanY - 1 < this.boundsY + this.boundsH - 1));
	}

	public void setBounds(short x, short y, short w, short h) {
		this.boundsX = x;
		this.boundsY = y;
		this.boundsW = w;
		this.boundsH = h;
	}
}
