package unnamed;

/**
 * Drawable surface with a size and visibility; ViewSurface takes both from the Android view.
 */
public abstract class BaseCanvas extends DisplayElement {

    /** Called with the view size when the surface is laid out or resized. */
    protected void onPointerDown(final int x, final int y) {
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract boolean isShown();
}
