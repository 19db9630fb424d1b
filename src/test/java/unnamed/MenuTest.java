package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import raldavel.agentsmithwf.Host;

/** The main menu (IntroScene) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    private Host host;

    @Before
    public void toMainMenu() {
        host = new Host(Map.of("Locale", "en"));
        host.toMainMenu(true);
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    private SelectionMenu menu() {
        return ((IntroScene) GameScene.current.scenes.slots[1]).menu;
    }

    /** Moves the selection down n rows with the right arrow. */
    private void next(int n) {
        for (int i = 0; i < n; i++) {
            host.tap(Host.NEXT_X, Host.ROW_Y);
        }
        host.idle(200);
    }

    @Test
    public void movingWrapsAroundAndTheSelectedRowIsDrawnBetweenTheArrows() {
        host.tap(Host.PREV_X, Host.ROW_Y);
        host.waitFor("Exit, the last row", () -> menu().slots[0].selected == 5, 2000);
        next(1);
        assertEquals(0, menu().slots[0].selected);
        assertTrue(host.pixelIs(70, 467, 0xFFE040));
        assertTrue(host.pixelIs(520, 471, 0xFFE040));
    }

    @Test
    public void helpScrollsWithTheDownAndUpTaps() {
        next(2);
        host.tap(Host.ROW_X, Host.ROW_Y);
        host.waitFor("help", () -> IntroScene.currentScene == 2, 2000);
        host.idle(300);
        ScrollText help = GameScene.current.hud;
        assertTrue(help.scrollDown);
        assertFalse(help.scrollUp);
        host.tap(GameScene.slotX[GameScene.SLOT_3] + 40, GameScene.slotY[GameScene.SLOT_3] + 30);
        host.waitFor("scrolled down", () -> help.scrollOffset < 0 && help.scrollUp, 2000);
        host.tap(GameScene.slotX[GameScene.SLOT_2] + 40, GameScene.slotY[GameScene.SLOT_2] + 30);
        host.waitFor("scrolled back up", () -> help.scrollOffset == 0 && !help.scrollUp, 2000);
    }

    @Test
    public void aboutShowsTheNameAndTheDescriptorVersion() {
        DrawnText text = DrawnText.install();
        next(4);
        host.tap(Host.ROW_X, Host.ROW_Y);
        host.waitFor("about", () -> text.contains("Runner") && text.contains("Version 1.0.0"), 3000);
        assertEquals(3, IntroScene.currentScene);
    }

    @Test
    public void highScoresSayThereAreNoneYet() {
        DrawnText text = DrawnText.install();
        next(3);
        host.tap(Host.ROW_X, Host.ROW_Y);
        host.waitFor("high scores", () -> text.contains("No high scores yet.") && GameScreen2.rightKey == 1, 3000);
        assertEquals(6, IntroScene.currentScene);
        // 40 px above Back, inside the margin that both its press and its release take
        host.tap(GameScene.slotX[GameScene.SLOT_1] + 40, GameScene.slotY[GameScene.SLOT_1] - 40);
        host.waitFor("back to the menu, Back let go", () -> IntroScene.currentScene == 0
                && (GameScene.current.scenes.slots[1].counter & 1 << 29 - 16) == 0, 2000);
    }

    @Test
    public void aMenuKeepsToItsFourRowWindowAndToTheEntriesItShows() {
        host.waitFor("the main menu drawn", () -> host.pixelIs(70, 467, 0xFFE040), 3000);
        SelectionMenu list = new SelectionMenu(GameScene.current.gameState, 1);
        list.allocate(8, 12);
        list.setVisibleRows(6);
        assertEquals(4, list.visibleRows);
        list.slots[0].selected = 3;
        list.setSlotItems(0, new int[] {11, -1, 12, 13}, null, -1, -1, 4, -1, -1, -1, -1);
        assertEquals(3, list.slots[0].entryCount);
        assertEquals("a selection past the three entries shown goes back to the first", 0, list.slots[0].selected);
        // -1 draws nothing
        list.paint(new Graphics(new Canvas(Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888))), -1);
    }

    @Test
    public void theSoundItemFlipsSoundOffAndOn() {
        assertTrue(GameScene.inputEnabled);
        next(1);
        host.tap(Host.ROW_X, Host.ROW_Y);
        host.waitFor("sound off", () -> GameScreen2.score == 9 && !GameScene.inputEnabled, 2000);
        host.tap(Host.ROW_X, Host.ROW_Y);
        host.waitFor("sound on", () -> GameScreen2.score == 8 && GameScene.inputEnabled, 2000);
    }

    @Test
    public void exitAsksFirstAndYesEndsTheGame() {
        host.key(KeyEvent.KEYCODE_BACK);
        host.waitFor("exit question", () -> IntroScene.currentScene == 4 && GameScreen2.rightKey == 3, 2000);
        host.tap(Host.RIGHT_SOFT_X, Host.SOFT_Y);
        host.waitFor("menu again", () -> IntroScene.currentScene == 0, 2000);
        host.tap(Host.PREV_X, Host.ROW_Y);
        host.tap(Host.ROW_X, Host.ROW_Y);
        host.waitFor("exit question from the Exit row", () -> IntroScene.currentScene == 4 && GameScreen2.leftKey == 2, 2000);
        host.tap(Host.LEFT_SOFT_X, Host.SOFT_Y);
        host.waitFor("the game thread to end", () -> !GameCanvas.getGameThread().isAlive(), 5000);
        assertTrue(host.activity.isFinishing());
    }
}
