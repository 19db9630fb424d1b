package unnamed;

/** Base for display objects that can be shown and hidden.
 */
public abstract class Displayable extends DisplayElement {

	/**
	 * Subclasses define what showing and hiding mean; no default is given.
	 */
	public abstract void show();

	public abstract void hide();
}
