package unnamed;

/**
 * Interface for an overlay display object that can be positioned and toggled.
 */
public interface Overlay {

	/**
	 * Positioned, selectable display element toggled with setEnabled.
	 */
	public void setPosition(int x, int y);

	public void setRegion(int x, int y, int width, int height);

	public void setIndex(int index);

	public boolean isSelected(int index);

	public boolean isVisible(int index);

	public void setEnabled(boolean enabled);
}
