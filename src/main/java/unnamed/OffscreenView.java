package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * View that draws into an offscreen image and copies it to the surface.
 */
public class OffscreenView extends ViewSurface {
	private Image buffer;
	private Canvas canvas;
	private Rect clipRect;
	boolean landscape;

	/**
	 * Create a new OffscreenView
	 * 
	 * @param isLandscape
	 *            Whether landscape mode is set
	 */
	protected OffscreenView(boolean isLandscape) {
		landscape = isLandscape;
		clipRect = new Rect();
		DisplayState.ignore(this);
	}

	/**
	 * Make sure the offscreen buffer has the given size. If there is no
	 * buffer yet or its size differs, create a new image buffer; otherwise
	 * keep the one we already have.
	 */
	private void ensureBuffer(int width, int height) {
		// The old bitmap is recycled before replacement so its memory is released right away; the
		// buffer must not be used after that.
		if (buffer != null) {
			if (buffer.getWidth() == width && buffer.getHeight() == height) {
				return;
			} else {
				/*
				 * Release the old bitmap before replacing it.
				 */
				buffer.getBitmap().recycle();
			}
		}

		// RGB_565 has no alpha, so anything drawn into the buffer is opaque.
		buffer = Image.create(width, height, Bitmap.Config.RGB_565);
	}

	/**
	 * For drawing, buffer directly straight to the image buffer
	 */
	protected Graphics getBufferGraphics() {
		// The buffer is rebuilt whenever the view size changes, so drawing always matches the
		// current surface size.
		if (buffer == null || buffer.getHeight() != getHeight()
				|| buffer.getWidth() != getWidth()) {
			ensureBuffer(getWidth(), getHeight());
		}

		return buffer.getGraphics();
	}

	/**
	 * Transfer the image buffer to the screen
	 */
	public void flushBuffer() {
		// Skips the frame when there is no surface yet or the canvas cannot be locked. lockCanvas
		// and unlockCanvasAndPost must stay paired.
		SurfaceHolder holder = DisplayState.getSurfaceHolder();
		if (holder != null) {
			canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.drawBitmap(buffer.getBitmap(), 0, 0, null);
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

}
