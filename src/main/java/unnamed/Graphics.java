package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;

/**
 * Graphics context that draws onto an Android Canvas.
 **/
public class Graphics {
   /** The clipping region of the canvas. */
   private static final Region clipRegion = new Region();
   /**
    * These scratch objects are static and shared by every instance, so drawing from two threads at
    * once can corrupt each other's values.
    */
   private static final RectF tmpRectF = new RectF();
   private static final Rect scratchRect = new Rect();
   private static final Rect dstRect = new Rect();
   private static final Path path = new Path();
   public static final PathEffect dashEffect = new DashPathEffect(new float[]{2.0f, 2.0f }, 0.0f);
   public static final PathEffect noPathEffect = null;

   /** The canvas used by this graphics object. */
   private Canvas canvas;

   /** Utility for previous matrix state, and customizing matrix state. */
   private static final Matrix savedMatrix = new Matrix();
   /**
    * Indexed by the transform code 0 to 7; getTransform masks with 7 before looking up.
    */
   private static final Matrix[] flipMatrices = createFlipMatrices();
   private static final Matrix tmpMatrix = new Matrix();
   private static final PorterDuffXfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);

   /**
    * A shared static buffer, so callers on different threads must not use it at the same time.
    */
   private static char[] charBuffer = new char[256];

   protected int pendingFlags = 0;
   private Paint paint;
   private Font font;
   private int reserved = 0;

   /* Current state: */
   private boolean hasTransform, hasTranslate, hasScale;
   /**
    * These only take effect in pushTransform, and only when hasTransform is set.
    */
   private float scaleX, scaleY, pivotX, pivotY, rotation;

   /**
    * These sum every translate() since the last reset and are added to clip rectangles, because
    * the canvas clip bounds are reported in translated coordinates.
    */
   public int offsetX;
   public int offsetY;

   /**
    * Creates a new Graphics object wrapping the given canvas.
    *
    * @param c the Android Canvas object to wrap
    */
   public Graphics(final Canvas c) {
      paint = new Paint();
      // Anti-aliasing, dithering and filtering stay off so pixels land exactly and scaled bitmaps
      // are not smoothed.
      paint.setAntiAlias(false);
      paint.setDither(false);
      paint.setFilterBitmap(false);
      // setCanvas calls reset(), which needs paint to exist already, so paint must be built first.
      setCanvas(c);
      DisplayState.ignore(this);
   }

   /**
    * Applies the horizontal text alignment described by the anchor to the given paint.
    * Anchor 0 or a left anchor aligns left, otherwise right or center alignment is used.
    */
   private static void applyAlign(final Paint paint, final int anchor) {
      // Left (4) and anchor 0 win over right (8), which wins over horizontal center (1); with none
      // of these bits set, the paint keeps its current alignment.
      if (anchor == 0 || ((anchor & 4) != 0))
      {
         paint.setTextAlign(Paint.Align.LEFT);
      }
      else if ((anchor & 8) != 0)
      {
         paint.setTextAlign(Paint.Align.RIGHT);
      }
      else if ((anchor & 1) != 0)
      {
         paint.setTextAlign(Paint.Align.CENTER);
      }
   }

   /**
    * Applies the transform flags to the given Matrix object, using the given location.
    *
    * @param transform the flags describing the transformation to apply
    * @param matrix the matrix to apply the transformation to
    * @param x the x position to apply the transformation at
    * @param y the y position to apply the transformation at
    * @param w the width of the transformed image
    * @param h the height of the transformed image
    * @throws IllegalArgumentException if transform is not a valid transformation
    */
   protected static void applyTransform(final int transform, final Matrix matrix,
                                        final int x, final int y,
                                        final int w, final int h) {

      // The flip matrix is applied about the origin, so this translation moves the flipped region
      // back to cover (x, y, w, h). For example, code 2 with x=10 and w=20 maps x'=-x and then
      // adds 2*10+20=40, which sends 10 to 30 and 30 to 10.
      final float dx, dy;

      switch (transform)
      {
         case 0:
            dx = 0;
            dy = 0;
            break;
         case 1:
            dx = 0;
            dy = (y << 1) + h;
            break;
         case 2:
            dx = (x << 1) + w;
            dy = 0;
            break;
         case 3:
            dx = (x << 1) + w;
            dy = (y << 1) + h;
            break;
         case 4:
            // Codes 4 to 7 also swap axes, so their offsets mix x and y, and the height feeds the
            // horizontal offset.
            dx = x - y;
            dy = y - x;
            break;
         case 5:
            dx = h + y + x;
            dy = y - x;
            break;
         case 6:
            dx = x - y;
            dy = w + x + y;
            break;
         case 7:
            dx = h + x + y;
            dy = w + x + y;
            break;
         default:
            // Only codes 0 to 7 are accepted; anything else throws before the matrix is changed.
            throw new IllegalArgumentException("Invalid transformation: " + transform);
      }

      matrix.postTranslate(dx, dy);
   }

   /**
    * Draws the given characters using the given anchor point.
    *
    * @param data the array of characters to draw
    * @param offset the first character to draw in the array
    * @param length the number of characters to draw from the array
    * @param x the x position to draw the characters at
    * @param y the y position to draw the characters at
    * @param anchor the anchor point for the drawing operation
    */
   public void drawChars(final char[] data,
                         final int offset,
                         final int length,
                         final int x,
                         final int y,
                         final int anchor) {
      // This draws with the font's own paint, not this object's paint, so the color comes from
      // setColor or setFont syncing the font paint.
      final Paint paint = font.getPaint();
      paint.setStyle(Paint.Style.STROKE);
      final Paint.Align oldalign = paint.getTextAlign();
      applyAlign(paint, anchor);

      // A nonzero anchor with no vertical bits adds 0 here, so y is taken as the top edge, and the
      // baseline is then added below it.
      int drawY = y + anchorY(anchor, font.getHeight());

      final int drawX = x;
      drawY += font.getBaseline();
      canvas.drawText(data, offset, length, drawX, drawY, paint);
      // The font paint is shared with every user of the font, so its old alignment is put back.
      paint.setTextAlign(oldalign);
   }

   /**
    * Draws the given Image at (x, y) using the given anchor.
    *
    * @param img the image to draw
    * @param x the x position to draw the image at
    * @param y the y position to draw the image at
    * @param anchor the anchor point for the drawing operation
    */
   public void drawImage(final Image img, final int x, final int y, final int anchor) {
      drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
   }

   /**
    * Draws the given line.
    *
    * @param x1 the starting x coordinate of the line
    * @param y1 the starting y coordinate of the line
    * @param x2 the ending x coordinate of the line
    * @param y2 the ending y coordinate of the line
    */
   public void drawLine(final int x1, final int y1, final int x2, final int y2) {
      if (canvas != null)
      {
         paint.setStyle(Paint.Style.STROKE);
         // Adding 1 to the end point makes the stroke include the final pixel.
         canvas.drawLine(x1, y1, x2 + 1, y2 + 1, paint);
      }
   }

   /**
    * Draws the given rectangle.
    *
    * @param x the x position to draw the rectangle at
    * @param y the y position to draw the rectangle at
    * @param width the width of the rectangle
    * @param height the height of the rectangle
    */
   public void drawRect(final int x, final int y, final int width, final int height) {
      if (canvas != null)
      {
         paint.setStyle(Paint.Style.STROKE);
         scratchRect.set(x, y, x + width, y + height);
         canvas.drawRect(scratchRect, paint);
      }
   }

   /**
    * Draws a region from the given image using the given anchor.  The region to
    * draw is defined by (srcX, srcY) and (width, height).  The drawing operation
    * can optionally transform the result.
    *
    * @param img the image to draw
    * @param srcX the x position of the region to draw
    * @param srcY the y position of the region to draw
    * @param width the width of the region
    * @param height the height of the region
    * @param transform the transformation flags describing the transform to apply
    * @param x the x position to draw the region at
    * @param y the y position to draw the region at
    * @param anchor the anchor point for the drawing operation
    *
    * @throws IllegalArgumentException if transform is not a valid transform flag
    */
   public void drawRegion(final Image img,
                          final int srcX,
                          final int srcY,
                          final int width,
                          final int height,
                          final int transform,
                          int x,
                          int y,
                          final int anchor) {
      // Any alpha below 255 switches to the drawable path, which changes the clip, so the clip is
      // saved first to be restored afterwards.
      final int alpha = getAlpha();
      final boolean clipMod = alpha != 255;
      if (clipMod)
      {
         canvas.getClipBounds(scratchRect);
         // The clip bounds come back in translated coordinates, so the offsets are added back to
         // store the clip in the untranslated form that setClip also uses.
         clipRegion.set(scratchRect.left + offsetX, scratchRect.top + offsetY, scratchRect.right + offsetX, scratchRect.bottom + offsetY);
      }
      // The anchor uses the drawn width and height: transforms 4 to 7 swap the axes.
      final boolean swapsAxes = (transform & 4) != 0;
      x += anchorX(anchor, swapsAxes ? height : width);
      y += anchorY(anchor, swapsAxes ? width : height);

      // This must run after the anchor adjustment, because the flip translation depends on the
      // final x and y.
      final boolean hasMatrixChanges = pushTransform(transform, x, y, width, height);

      if (!clipMod)
      {
         dstRect.set(x, y, x + width, y + height);
         scratchRect.set(srcX, srcY, srcX + width, srcY + height);
         canvas.drawBitmap(img.getBitmap(), scratchRect, dstRect, paint);
      }
      else
      {
         // Alpha is applied through the drawable, which draws the whole image,
         // so clip to the target region and offset the image instead.
         canvas.clipRect(x, y, x + width, y + height);
         // These locals shadow the offsetX and offsetY fields; they place the whole bitmap so that
         // (srcX, srcY) lands at (x, y).
         final int offsetX = x - srcX;
         final int offsetY = y - srcY;
         final BitmapDrawable imgDrawable = img.getDrawable();
         imgDrawable.setAlpha(alpha);
         imgDrawable.setBounds(offsetX, offsetY, img.getWidth() + offsetX, img.getHeight() + offsetY);
         imgDrawable.draw(canvas);
      }

      // The matrix is restored before the clip, because replaceClip works in device
      // coordinates that do not depend on the matrix.
      if (hasMatrixChanges)
      {
         // restore the previously saved matrix
         canvas.setMatrix(savedMatrix);
      }

      if (clipMod)
      {
         // This replaces the narrowed clip with the one saved on entry.
         replaceClip();
      }
   }

   /**
   **    modifies the transformation matrix of the canvas by specifying transform, rotation and scaling parameters
   **    returns true if the current matrix was modified, false otherwise.
   **/
   private boolean pushTransform(final int transform, final int x, final int y, final int width, final int height) {
      // The canvas matrix is saved only when it will actually be changed; the caller restores it
      // only if this returns true.
      final boolean isTransform = transform != 0;
      final boolean needsTransform = hasTransform || isTransform;

      if (needsTransform)
      {
         // save the current transformation matrix
         canvas.getMatrix(savedMatrix);

         // Pivot translation, rotation and scale are applied in this order, so the rotation and
         // scale take place about the pivot point.
         if (hasTransform)
         {
            // apply basic transformations from the Graphics object
            if (hasTranslate)
            {
               canvas.translate(pivotX, pivotY);
            }

            if (rotation != 0.0f)
            {
               canvas.rotate(rotation);
            }

            if (hasScale)
            {
               canvas.scale(scaleX, scaleY);
            }

            if (hasTranslate)
            {
               canvas.translate(-pivotX, -pivotY);
            }
         }

         if (isTransform)
         {
            // get and apply the image transformation matrix
            final Matrix mat = getTransform(transform, x, y, width, height);
            // The image flip is concatenated last, so it runs before the object transform in point
            // order.
            canvas.concat(mat);
         }
      }
      return needsTransform;
   }

   /**
    * Returns the transformation matrix to be used for the given transform
    * operation.
    *
    * @return the transformation matrix
    */
   public static Matrix getTransform(final int transform,
                                     final int x,
                                     final int y,
                                     final int width,
                                     final int height) {

      // This returns a shared static matrix that is overwritten on every call, so callers must use
      // or copy it before calling again.
      tmpMatrix.set(flipMatrices[transform & 7]);
      applyTransform(transform, tmpMatrix, x, y, width, height);

      return tmpMatrix;
   }

   // ===========================================================================
   // Internal Methods
   // ===========================================================================

   /**
    * Resets the state of the graphics object, primarily used to establish default values
    * for the graphics object.
    */
   private void reset() {
      // Resetting the clip to the full canvas also needs a non-null canvas; the constructor
      // passing null would throw here.
      clipRegion.set(0, 0, canvas.getWidth(), canvas.getHeight());

      font = Font.getDefaultFont();
      paint.setColor(Color.BLACK);
      paint.setPathEffect(Graphics.noPathEffect);

      offsetX = 0;
      offsetY = 0;
      replaceClip();

      // reset the canvas transformation matrix
      savedMatrix.reset();
      canvas.setMatrix(savedMatrix);
   }

   /**
    * Creates the matrices used for transformation operations.
    */
   private static Matrix[] createFlipMatrices() {
      final Matrix[] result = new Matrix[8];

      for (int i = 0; i < 8; i++)
      {
         final Matrix mat = new Matrix();
         result[i] = mat;
         switch (i)
         {
            case 1:
               mat.setScale(1, -1);
               break;
            case 2:
               mat.setScale(-1, 1);
               break;
            case 3:
               mat.setRotate(180);
               break;
            case 4:
               mat.setScale(-1, 1);
               // postRotate applies after the scale, so this is a horizontal mirror followed by a
               // 270 degree rotation.
               mat.postRotate(270);
               break;
            case 5:
               mat.setRotate(90);
               break;
            case 6:
               mat.setRotate(270);
               break;
            case 7:
               mat.setScale(-1, 1);
               mat.postRotate(90);
               break;
            default:
               break;
         }
      }
      return result;
   }

   /**
    * Computes the horizontal offset for the given anchor.
    *
    * @param anchor
    * @param width
    * @return the x offset of the start point for a right or horizontally centered anchor
    */
   static int anchorX(final int anchor, final int width) {
      int ret = 0;
      if (anchor != 0)
      {
         if ((anchor & 8) != 0)
         {
            ret = -width;
         }
         else if ((anchor & 1) != 0)
         {
            // The width is negated before the shift, so odd sizes round toward negative infinity.
            // For example, a width of 5 gives -3.
            ret = -width >> 1;
         }
      }
      return ret;
   }

   /**
    * Computes the vertical offset for the given anchor.
    *
    * @param anchor
    * @param height
    * @return the y offset of the start point for a bottom or vertically centered anchor
    */
   static int anchorY(final int anchor, final int height) {
      int ret = 0;
      if (anchor != 0)
      {
         // Bottom (32) wins; 2 and 64 both center vertically here.
         if ((anchor & 32) != 0)
         {
            ret = -height;
         }
         else if (((anchor & 2) != 0) || ((anchor & 64) != 0))
         {
            ret = -height >> 1;
         }
      }
      return ret;
   }

   // ===========================================================================
   // Public API
   // ===========================================================================

   /**
    * Accessor Method: sets the canvas.
    * @param canvas The new canvas to set as the canvas.
    */
   public void setCanvas(final Canvas canvas) {
      this.canvas = canvas;
      reset();
   }

   /**
    * Draws the given String using the given anchor.
    *
    * @param str the string to draw
    * @param x the x position to draw the string at
    * @param y the y position to draw the string at
    * @param anchor the anchor point for the drawing operation
    */
   public void drawString(final String str, final int x, final int y, final int anchor) {
      final Paint paint = font.getPaint();
      paint.setStyle(Paint.Style.STROKE);
      final Paint.Align oldalign = paint.getTextAlign();
      applyAlign(paint, anchor);

      int drawY = y + anchorY(anchor, font.getHeight());
      drawY += font.getBaseline();
      canvas.drawText(str, x, drawY, paint);
      paint.setTextAlign(oldalign);
   }

   /**
    * Draws a solid rectangle.
    *
    * @param x the x position to draw the rectangle at
    * @param y the y position to draw the rectangle at
    * @param width the width of the rectangle
    * @param height the height of the rectangle
    */
   public void fillRect(final int x, final int y, final int width, final int height) {
      if (canvas != null)
      {
         paint.setStyle(Paint.Style.FILL);
         canvas.drawRect(x, y, x + width, y + height, paint);
      }
   }

   /**
    * Gets the current alpha for the Graphics object.
    *
    * @return the current alpha
    */
   public int getAlpha() {
      return paint.getAlpha();
   }

   /**
    * Gets the height of the current clip region for the Graphics object.
    *
    * @return the height of the clip region
    */
   public int getClipHeight() {
      if (canvas != null)
      {
         canvas.getClipBounds(scratchRect);
         return scratchRect.height();
      }
      return 0;
   }

   /**
    * Gets the current Y position of the clip region for the Graphics object.
    *
    * @return the Y position of the clip region
    */
   public int getClipY() {
      if (canvas != null)
      {
         canvas.getClipBounds(scratchRect);
         return scratchRect.top;
      }
      return 0;
   }

   /**
    * Gets the current color of the Graphics object.
    *
    * @return the current color of the Graphics object
    */
   public int getColor() {
      if (canvas != null)
      {
         // Only the 24 RGB bits are returned, so getColor followed by setColor forces the color
         // back to opaque.
         return paint.getColor() & 0xFFFFFF; // the returned color carries no alpha
      }
      return 0;
   }

   /**
    * Gets the current font for the Graphics object.
    *
    * @return the current font for the Graphics object
    */
   public Font getFont() {
      return font;
   }

   /**
    * Sets the current alpha for the Graphics object.
    *
    * @param alpha the new alpha for the Graphics object
    */
   public void setAlpha(final int alpha) {
      paint.setAlpha(alpha);
   }

   /**
    * Sets the clip region for the Graphics object.
    *
    * @param x the x position of the new clip region
    * @param y the y position of the new clip region
    * @param width the width of the new clip region
    * @param height the height of the new clip region
    */
   public void setClip(final int x, final int y, final int width, final int height) {
      if (canvas != null)
      {
         final int cx = x + offsetX;
         final int cy = y + offsetY;

         clipRegion.set(cx, cy, cx + width, cy + height);
         replaceClip();
      }
   }

   /**
    * Makes clipRegion, in untranslated coordinates, the whole clip. Canvas.clipRegion does nothing
    * on current Android and clipRect only narrows, so the canvas returns to its unclipped state,
    * is clipped there, then translated by the current offsets again.
    */
   private void replaceClip() {
      canvas.restoreToCount(1);
      canvas.save();
      clipRegion.getBounds(scratchRect);
      canvas.clipRect(scratchRect);
      canvas.translate(offsetX, offsetY);
   }

   /**
    * Sets the current color for the Graphics object.
    *
    * @param rgb the new color for the Graphics object
    */
   public void setColor(final int rgb) {
      if (canvas != null)
      {
         // force the alpha to fully opaque
         paint.setColor(0xFF000000 | rgb);
         // The font paint is kept in sync because text draws with it, not with this paint.
         font.getPaint().setColor(0xFF000000 | rgb);
      }
   }

   /**
    * Sets the current color for the Graphics object.
    *
    * @param r the red component of the new color
    * @param g the green component of the new color
    * @param b the blue component of the new color
    */
   public void setColor(final int r, final int g, final int b) {
      if (canvas != null)
      {
         // Components above 255 carry into the next channel, because they are added rather than
         // masked.
         setColor((r << 16) + (g << 8) + b);
      }
   }

   /**
    * Sets the font to use for drawing text operations.
    *
    * @param font the new font for the Graphics object
    */
   public void setFont(final Font font) {
      if (canvas != null)
      {
         if (font == null)
         {
            this.font = Font.getDefaultFont();
         }
         else
         {
            this.font = font;
         }
         // This copies the whole color, including the current alpha, to the new font's paint.
         this.font.getPaint().setColor(paint.getColor());
      }
   }

   /**
    * Moves the given Graphics object by (x, y).  This impacts all future drawing operations
    * on the Graphics object.
    *
    * @param x the x offset to translate the Graphics object by
    * @param y the y offset to translate the Graphics object by
    */
   public void translate(final int x, final int y) {
      if (canvas != null)
      {
         // The offsets must track the canvas translation so that setClip and drawRegion can
         // convert between translated and untranslated coordinates.
         offsetX += x;
         offsetY += y;

         // directly translate the Canvas' matrix
         canvas.translate(x, y);
      }
   }
}
