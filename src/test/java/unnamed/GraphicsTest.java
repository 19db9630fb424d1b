package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The J2ME drawing calls on an Android canvas, and the platform font's measures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    private final Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    private final Graphics g = new Graphics(new Canvas(screen));

    @Test
    public void aRotatedRegionIsAnchoredByItsDrawnSize() {
        // 4 x 2 pixels, red on the left half, blue on the right
        int[] pixels = {RED, RED, BLUE, BLUE, RED, RED, BLUE, BLUE};
        Image image = Image.createRGBImage(pixels, 4, 2, false);
        // rotated by 90 degrees it is 2 wide and 4 high; bottom right (32 | 8) at (20, 20)
        g.drawRegion(image, 0, 0, 4, 2, 5, 20, 20, 40);
        assertEquals(0, screen.getPixel(17, 19));
        assertTrue(screen.getPixel(18, 16) != 0);
        assertTrue(screen.getPixel(19, 19) != 0);
        assertEquals(0, screen.getPixel(20, 19));
        assertEquals(0, screen.getPixel(19, 20));
    }

    @Test
    public void theFontMeasuresSpacesByTheirAdvance() {
        Font font = Font.getDefaultFont();
        int word = font.charsWidth("ab".toCharArray(), 0, 2);
        assertTrue(font.charsWidth(" ab ".toCharArray(), 0, 4) > word);
        assertTrue(font.charsWidth("   ".toCharArray(), 0, 3) > 0);
    }
}
