/*
 * Each static method forwards one event kind, such as a key press, a pointer drag or a show, to
 * the matching on-handler of a ViewSurface. Callers can pass whatever surface is current,
 * including none.
 */
package unnamed;

/**
 * Null-safe dispatch of input and visibility events to a ViewSurface.
 */
public class WidgetUtil {

	public static void keyDown(
			final ViewSurface displayable, final int keyCode) {

		if (displayable != null) {
			displayable.onKeyDown(keyCode);
		}
	}

	/**
	 * ViewSurface overrides onPointerDown from BaseCanvas with an empty body, so this has an
	 * effect only in subclasses that override it again.
	 */
	public static void pointerDown(
			final ViewSurface displayable, final int x, final int y) {

		if (displayable != null) {
			displayable.onPointerDown(x, y);
		}
	}

	public static void show(final ViewSurface displayable) {
		if (displayable != null) {
			displayable.onShow();
		}
	}

	public static void keyUp(final ViewSurface displayable, final int keyCode) {
		if (displayable != null) {
			displayable.onKeyUp(keyCode);
		}
	}

	public static void pointerUp(
			final ViewSurface displayable, final int x, final int y) {

		if (displayable != null) {
			displayable.onPointerUp(x, y);
		}
	}

	public static void hide(final ViewSurface displayable) {
		if (displayable != null) {
			displayable.onHide();
		}
	}

	public static void pointerDrag(
			final ViewSurface displayable, final int x, final int y) {

		if (displayable != null) {
			displayable.onPointerDrag(x, y);
		}
	}

	public static void pointerMove(
			final ViewSurface displayable, final int x, final int y) {

		if (displayable != null) {
			displayable.onPointerMove(x, y);
		}
	}

}
