package unnamed;

import android.util.AndroidRuntimeException;
import android.view.View;

/**
 * Canvas whose size and visibility come from the current Android view held by DisplayState.
 */
public abstract class ViewSurface extends BaseCanvas {
    private static boolean busy = false;

    /** Protected constructor to allow access. */
    protected ViewSurface() {
    }

    /*
     * Event handlers with empty default bodies; subclasses override
     * the ones they need.
     */

	/** Called when this View is shown. */
    protected void onShow() {	
    }

    /** Called when this View is hidden. */    
    protected void onHide() {	
    }

    /** Called when a key is pressed. */
    protected void onKeyDown(final int keyCode) {
    }

    /** Called when a key is released. */
    protected void onKeyUp(final int keyCode) {
    }

    /** Called when the pointer touches the screen. */
    @Override
    protected void onPointerDown(final int x, final int y) {
    }

    /** Called when the pointer is dragged. */
    protected void onPointerDrag(final int x, final int y) {
    }

    /** Called when the pointer stops touching the screen. */
    protected void onPointerUp(final int x, final int y) {
    }

    /** Called when the pointer moves. */
    protected void onPointerMove(final int x, final int y) {
    }

    /** Returns this View height. */
    @Override
    public int getHeight() {
        // Reports the live view size, so it can change between calls, for example after rotation.
        return DisplayState.getView().getHeight();
    }

    /** Returns this View width. */
    @Override
    public int getWidth() {
        return DisplayState.getView().getWidth();
    }

    /** Returns true if the View is shown and has a non-empty size. */
    @Override
    public boolean isShown() {
        View view = DisplayState.getView();
        // A view laid out at zero size counts as not shown.
        return (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    /** Requests full screen on the activity when flag is set. */
    public void refresh(boolean flag) {
        // Runtime errors from the activity call are swallowed, so refresh never throws them.
        if (flag) {
            try {
                DisplayState.getActivity().setFullScreen();
            }
            catch (AndroidRuntimeException e) {
            }
        }
    }

}
