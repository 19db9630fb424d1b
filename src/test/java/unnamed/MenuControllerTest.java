package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The word-wrapping text box, with the game's text font. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuControllerTest {
    private final TextRenderer font = new TextRenderer();
    private final MenuController box = new MenuController(null);

    @Before
    public void loadFont() {
        font.setGlyphs(ImageLoader.loadFrameSet(3072));
    }

    /** The lines as drawn: one string per drawString call, read back through a recording renderer. */
    private List<String> lines(String text, int width) {
        List<String> drawn = new ArrayList<>();
        TextRenderer recorder = new TextRenderer() {
            @Override
            public void drawString(Graphics g, String str, int x, int y, int anchor) {
                drawn.add(str);
            }
        };
        recorder.setGlyphs(font.getGlyphs());
        box.setText(recorder, text, width);
        box.draw(new Graphics(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))), 0, 0, 20);
        return drawn;
    }

    @Test
    public void wrapsAtSpacesWithinTheWidth() {
        String text = "Keep your runner going while things come down from above.";
        int width = font.stringWidth("Keep your runner going") + 2;
        List<String> lines = lines(text, width);
        assertTrue(lines.size() >= 3);
        assertEquals(text, String.join(" ", lines));
        for (String line : lines) {
            assertTrue(line, font.stringWidth(line) <= width);
        }
        assertEquals(lines.size(), box.getLineCount());
        assertEquals(lines.size() * font.getHeight(), box.getHeight());
        assertEquals(width, box.getTextWidth());
    }

    @Test
    public void breaksAtEveryNewlineAndGivesALongWordItsOwnLine() {
        assertEquals(List.of("Exit", "", "the game?"), lines("Exit\n\nthe game?", 400));
        assertEquals(List.of("a", "Congratulations!", "b"), lines("a Congratulations! b", font.stringWidth("Congr")));
    }
}
