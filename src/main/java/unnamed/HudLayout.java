/*
 * A Hitbox with shared static HUD sizes; maxY copies GameScreen2.screenHeight once, when the class
 * initialises.
 */
package unnamed;

class HudLayout extends Hitbox {
	static short height;
	static short width;
	static short slotWidth;
	static short slotHeight;
	static short minY = 55;
	static short maxY = GameScreen2.screenHeight;
	
	@Override
	public void setBounds(short x, short y, short w, short h) {
		super.setBounds(x, y, w, h);
	}
}
