/*
 * Mutable rectangle kept as four public ints; setBounds assigns all four together and reset zeroes
 * them.
 */
package unnamed;

public class Bounds {
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	
	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public void reset() {
		x = 0; y = 0; width = 0; height = 0;
	}
}
