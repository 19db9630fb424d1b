package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.evsazo.android.AndroidBridgeActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class represents an image object which can be drawn into a Graphics object through
 * the drawImage() function.  It wraps an Android Bitmap object to support this interaction.
 */
public class Image {
 	
 	/**The drawable and Bitmap backing this object for Android drawing purposes.*/
 	private BitmapDrawable drawable;
 	private Bitmap bitmap;
 	
 	/**Graphics wrapper around the canvas of a mutable bitmap.*/
 	private Graphics graphics;
 	
 	/**Canvas drawing into the bitmap, only set for mutable bitmaps.*/
 	private Canvas canvas;
 	
 	/***
 	 * 
 	 * @param bitmap
 	 */
 	protected Image(Bitmap bitmap) {
 		this.bitmap = bitmap;
 		// Only mutable bitmaps get a canvas and graphics, so getGraphics on an immutable image
 		// fails on the null graphics.
 		if(bitmap.isMutable()){
 			canvas = new Canvas(bitmap);
 			graphics = new Graphics(canvas);
 		}
 		DisplayState.ignore(this);
 	}
 	
 	/***
 	 * Creates a new bitmap filled with white.
 	 * @param width
 	 * @param height
 	 * @param config
 	 * @return
 	 */
 	public static Image create(int width, int height, Bitmap.Config config) {
 		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
 		// New images start opaque white rather than transparent.
 		bitmap.eraseColor(0xFFFFFFFF);
 		return new Image(bitmap);
 	}
 	
 	/***
 	 * Determines if an RGB array has any alpha transparency values.
 	 */
 	public static boolean hasTransparency(int[] rgb) {
 		boolean hasAlpha = false;
 		int argb;
 		// The loop scans from the end and stops at the first pixel whose alpha is not 0xFF; an
 		// empty array returns false.
 		int i = rgb.length - 1;
 		while(i >= 0) {
 			argb = rgb[i];
 			if ((argb & 0xFF000000) != 0xFF000000) {
 			 	hasAlpha = true;
 			 	break;
 			}
 			--i;
 		}
 		return hasAlpha;
 	}

 	public static Image createImage(InputStream in){
 		final byte[] buf = AndroidBridgeActivity.readStream(in);
 		return createImage(buf, 0, buf.length);
 	}
 	
 	/***
 	 * Loads an image resource; paths not starting with /res/raw get that prefix.
 	 */
 	public static Image createImage(String path) throws IOException {
 		// A path that already has the prefix is used as given; otherwise "/" is inserted only when
 		// the path lacks it.
 		if(!path.startsWith("/res/raw")){
 			StringBuffer sb = new StringBuffer();
 			sb.append("/res/raw");
 			if(!path.startsWith("/"))
 				sb.append('/');
 			sb.append(path);
 			path = sb.toString();
 		}
 		InputStream in = Image.class.getResourceAsStream(path);
 		if (in == null){
 			throw new IOException("Image.createImage failed, resource not found: " + path);
 		}
 		try{
 			return createImage(in);
 		}finally{
 			try{
 				in.close();
 			}catch(IOException e){
 			}
 		}
 	}
 	
 	/***
 	 * 
 	 * @param buf
 	 * @param offset
 	 * @param len
 	 * @return
 	 */
 	public static Image createImage(byte[] buf, int offset, int len) {
 		// Only the end is checked; a negative offset or length goes through to the decoder.
 		if(offset + len > buf.length){
 			throw new ArrayIndexOutOfBoundsException("Failed to create image, invalid offset/length: " + offset + " + " + len + " > " + buf.length);
 		}
 		
 		Bitmap bitmap = BitmapFactory.decodeByteArray(buf, offset, len);
 		Image ret;
 		if (bitmap != null) {
 			ret = new Image(bitmap);
 		}
 		else {
 			// The packed format is tried only after the platform decoder returns null.
 			if (PackedImage.isPacked(buf, offset, len)) {		// fall back to the packed image format
 				ret = (new PackedImage(buf, offset, len)).toImage();
 			}
 			else {
 				throw new IllegalArgumentException("Failed to decode image!");
 			}
 		}
 		return ret;
 	}
 	
 	/***
 	 * 
 	 */
 	public static Image createRGBImage(int[] buffer, int width, int height, boolean processAlpha) {
 		// Alpha is kept only if it was requested and some pixel is actually translucent; otherwise
 		// RGB_565 is used, which halves the memory.
 		processAlpha = processAlpha ? hasTransparency(buffer) : processAlpha;
 		Bitmap bitmap = null;
 		try {
	 		bitmap = Bitmap.createBitmap(buffer, width, height, processAlpha ?
	 			Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
 		}
 		catch (Throwable t) {
 			System.out.println("Exception in createRGBImage: " + (buffer == null ? (Object)buffer : (buffer.length + " " + width + " " + height)));
 			t.printStackTrace();
 			// The caller gets the cause, not an image around a null bitmap.
 			throw t;
 		}
 		return new Image(bitmap);
 	}

 	/***
 	 * 
 	 * @return the lazily created drawable for the bitmap
 	 */
 	protected BitmapDrawable getDrawable() {
 		if(drawable == null){
 			// Created on first use with smoothing off, matching the nearest-pixel settings of the
 			// Graphics paint.
 			drawable = new BitmapDrawable(bitmap);
 			drawable.setDither(false);
 			drawable.setAntiAlias(false);
 			drawable.setFilterBitmap(false);
 		}
 		return drawable;
 	}
	/**
	 * This function allows you to draw on an image that isn't
	 * currently being drawn to the screen.
	 *
	 * @return the image's graphics object
	 */
	public Graphics getGraphics() {
		// Resetting the canvas clears any clip, color, font and translation left from the last
		// use.
		graphics.setCanvas(canvas);
		return graphics;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/***
	 * Get the actual height of the Image.
	 */
	public int getHeight() {
		return bitmap.getHeight();
	}

	/***
	 *	Get the actual width of the Image.
	 */
	public int getWidth() {
		return bitmap.getWidth();
	}

}
