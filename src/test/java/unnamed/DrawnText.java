package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A TextRenderer that keeps every string the game draws with it, for tests to read. */
public class DrawnText extends TextRenderer {
    public final List<String> strings = new CopyOnWriteArrayList<>();

    /** Takes the place of the game's text renderer. */
    public static DrawnText install() {
        DrawnText text = new DrawnText();
        text.setGlyphs(GameScene.frameSetB);
        GameScene.titleImage = text;
        return text;
    }

    @Override
    public void drawString(Graphics g, String str, int x, int y, int anchor) {
        strings.add(str);
        super.drawString(g, str, x, y, anchor);
    }

    public boolean contains(String text) {
        return strings.contains(text);
    }
}
