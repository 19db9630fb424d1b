/*
 * Declares visibility, state, closing and enable toggling for closable elements.
 */
package unnamed;

public interface Closable {
	boolean isVisible();
	int getState();
	void close();
	boolean setEnabled(boolean enabled);
}
