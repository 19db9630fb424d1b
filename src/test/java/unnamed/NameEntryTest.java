/*
 * Drives the running game through the Host harness to the name-entry screen, types names on the
 * on-screen keypad, and checks three things: the name the input handler holds, the records in the
 * save file, and the text the high-score screen draws. Each test starts at the main menu with
 * English texts and a fresh DrawnText recorder, and the host is destroyed afterwards. The last
 * test skips the screens and fills a HighScoreScreen table directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import raldavel.agentsmithwf.Host;

/** High-score name entry on the keypad, and the saved table. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NameEntryTest {
    /**
     * Keypad key indices count from key 1 at index 0, so key N sits at N - 1 and # at 10.
     */
    private static final int KEY_2 = 1;
    private static final int KEY_3 = 2;
    private static final int KEY_6 = 5;
    private static final int KEY_HASH = 10;

    private Host host;
    private DrawnText text;

    @Before
    public void toMainMenu() {
        host = new Host(Map.of("Locale", "en"));
        host.toMainMenu(false);
        text = DrawnText.install();
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    /** Plays until the energy is gone and continues to name entry. */
    private void toNameEntry() {
        host.newGame();
        ((GameScreen) GameScene.current.scenes.slots[2]).energy = 0;
        host.waitFor("game over", () -> GameScreen2.playState == 19 && GameScreen2.leftKey == 34, 5000);
        host.tap(Host.LEFT_SOFT_X, Host.SOFT_Y);
        host.waitFor("name entry", () -> GameScreen2.playState == 7 && text.contains("Enter your name:"), 3000);
    }

    /** Taps keypad key index (0 is "1", 9 is "0", 10 is "#") times times, quickly. */
    private void key(int index, int times) {
        for (int i = 0; i < times; i++) {
            // The 30-pixel offset aims inside each keypad slot rather than at its top-left corner.
            host.tap(GameScene.slotX[GameScene.SLOT_6 + index] + 30, GameScene.slotY[GameScene.SLOT_6 + index] + 30);
        }
        // The 1800 ms idle is far longer than the 750 ms multi-tap limit, so the next key() call
        // starts a new letter even on the same key.
        host.idle(1800);
    }

    private static List<String> savedNames() throws IOException {
        // The records start 17 bytes into the file. Each record is a 2-byte name length, that many
        // ISO-8859-1 name bytes, and an 8-byte value. The loop reads maxRecords of them.
        byte[] saved = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "JgDataPersistence1").toPath());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved, 17, saved.length - 17));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < HighScoreScreen.maxRecords; i++) {
            names.add(new String(in.readNBytes(in.readChar()), "ISO-8859-1"));
            in.readLong();
        }
        return names;
    }

    @Test
    public void aTypedNameBecomesARecordThatHighScoresListAndANewTableReadsBack() throws IOException {
        toNameEntry();
        // Key 2 twice gives B, key 6 three times gives O, and key 2 twice gives B. Key 3 adds a D,
        // and the # takes it away again, just as # takes away the lone A in the empty-name test.
        key(KEY_2, 2);
        key(KEY_6, 3);
        key(KEY_2, 2);
        key(KEY_3, 1);
        key(KEY_HASH, 1);
        assertEquals("BOB", GameScreen2.inputHandler.nameInput);
        host.tap(Host.LEFT_SOFT_X, Host.SOFT_Y);
        host.waitFor("high scores", () -> IntroScene.currentScene == 6 && text.contains("BOB"), 3000);
        // The saved file must agree with the screen and hold BOB as its first record.
        assertEquals("BOB", savedNames().get(0));

        // A second recorder and a new HighScoreScreen, drawing into an off-screen 540x960 bitmap,
        // show that BOB comes back from the stored table. It is not just left over from the screen
        // that was already showing.
        DrawnText again = DrawnText.install();
        new HighScoreScreen(GameScene.current, GameScene.current.gameState)
                .drawHighScores(new Graphics(new Canvas(Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888))), 6);
        assertTrue(again.contains("BOB"));
    }

    @Test
    public void aNameFromTheWordListIsRefusedAndEntryStartsAfresh() {
        toNameEntry();
        // B and B typed as two separate letters make the name BB, which is on the refused list.
        // After the refusal is dismissed, entry starts again with an empty name.
        key(KEY_2, 2);
        key(KEY_2, 2);
        assertEquals("BB", GameScreen2.inputHandler.nameInput);
        host.tap(Host.LEFT_SOFT_X, Host.SOFT_Y);
        host.waitFor("refusal", () -> GameScreen2.playState == 16 && text.contains("That name is not allowed."), 3000);
        host.tap(Host.LEFT_SOFT_X, Host.SOFT_Y);
        host.waitFor("a fresh entry", () -> GameScreen2.playState == 7, 3000);
        // The name is read after a short idle rather than at the moment the state changes.
        host.idle(300);
        assertEquals("", GameScreen2.inputHandler.nameInput);
    }

    @Test
    public void anEmptyNameOffersNoOkAndMenuLeavesNameEntry() {
        toNameEntry();
        key(KEY_2, 1);
        // The # removes the only letter, leaving an empty name. leftKey is then -1, so no OK soft
        // key is offered, and the right soft key leaves for the main menu.
        key(KEY_HASH, 1);
        assertEquals("", GameScreen2.inputHandler.nameInput);
        assertEquals(-1, GameScreen2.leftKey);
        host.tap(Host.RIGHT_SOFT_X, Host.SOFT_Y);
        host.waitFor("main menu", () -> GameScene.current.scenes.getActiveIndex() == 1 && IntroScene.currentScene == 0, 3000);
    }

    @Test
    public void aFullTableTakesOnlyABetterScoreAndKeepsTheBestFirst() throws IOException {
        HighScoreScreen table = new HighScoreScreen(GameScene.current, GameScene.current.gameState);
        // startNameEntry(0) is called before any record is added. Scores 100, 200 and so on up to
        // maxRecords * 100 then fill every slot.
        table.startNameEntry(0);
        for (int i = 1; i <= HighScoreScreen.maxRecords; i++) {
            table.addRecord("P" + i, i * 100, 0);
        }
        // 50 is below every stored score, so the full table does not take it. 5000 beats all of
        // them, goes first, and pushes out P1, the lowest at 100.
        table.addRecord("LOW", 50, 0);
        assertTrue(!savedNames().contains("LOW"));
        table.addRecord("TOP", 5000, 0);
        List<String> names = savedNames();
        assertEquals("TOP", names.get(0));
        // The previous best, at maxRecords * 100, moves down to second place.
        assertEquals("P" + HighScoreScreen.maxRecords, names.get(1));
        assertTrue(!names.contains("P1"));
    }
}
