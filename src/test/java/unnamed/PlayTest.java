/*
 * Plays through the real game loop with the Host harness and checks the states a game passes
 * through: a throw and a hit, the level-end cheat, game over and retry, a continued save, the
 * falling third object, a declined continue, and the pause menu. Each test starts a host from its
 * own descriptor map and reaches the main menu. It then drives the game with taps, swipes and
 * keys, and waits on the game's static fields and on drawn pixel colours. Several tests set
 * GameScreen2.speed and call saveRecords before tapping the menu row, so the save file holds a
 * level for the continue prompt to offer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import raldavel.agentsmithwf.Host;

/** Playing: a level, its end, game over and completion, the continue prompt, the pause menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
    private static final int PAUSE_RESUME_Y = 392;
    private static final int PAUSE_HELP_Y = 474;
    private static final int PAUSE_MAIN_MENU_Y = 515;
    /** The middle of the pause button, at the top right below the throw count. */
    private static final int PAUSE_BUTTON_X = 527;
    private static final int PAUSE_BUTTON_Y = 35;

    private Host host;

    @After
    public void tearDown() {
        host.destroy();
    }

    private void start(Map<String, String> descriptor) {
        host = new Host(descriptor);
        host.toMainMenu(false);
    }

    private static GameScreen game() {
        // Scene slot 2 holds the GameScreen while a level runs.
        return (GameScreen) GameScene.current.scenes.slots[2];
    }

    private static byte[] savedGame() throws Exception {
        // The first byte of this file follows GameScreen2.speed when a level is saved, and it is 0
        // once the save is cleared.
        return Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "JgDataPersistence1").toPath());
    }

    @Test
    public void aNewGameMovesThrowsAndLosesEnergyOnAHit() {
        start(Map.of("Locale", "en"));
        DrawnText text = DrawnText.install();
        host.newGame();
        // Waits for the Level 1 label and two colours in the top bar before any input is sent.
        host.waitFor("the level's top bar", () -> text.contains("Level 1") && host.pixelIs(260, 30, 0xFFFF00)
                && host.pixelIs(433, 10, 0xFF3030), 2000);
        int x = HudLayout.slotWidth;
        // A 150-pixel swipe to the left must lower HudLayout.slotWidth, which the taps below use
        // as an x position.
        host.swipe(300, 600, 150, 600, 500);
        assertTrue(HudLayout.slotWidth < x);
        // A tap just right of and below that position throws, and throwsLeft drops by one from
        // maxThrows.
        host.tap(HudLayout.slotWidth + 25, HudLayout.slotHeight + 50);
        host.waitFor("a throw", () -> game().throwsLeft == LayoutConfig.maxThrows - 1, 2000);
        GameScreen game = game();
        // Obstacle A is placed at that position and set armed and falling, so the wait below can
        // see energy fall by obstacleACost.
        game.obstacleA.srcX = HudLayout.slotWidth;
        game.obstacleA.srcY = (short) (HudLayout.slotHeight + 10);
        game.obstacleAArmed = true;
        game.obstacleAFalling = true;
        host.waitFor("a hit", () -> game.energy <= GameConstants.fullEnergy - GameConstants.obstacleACost, 2000);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The hit vibrates for 100 ms, read from Robolectric's shadow of the system Vibrator.
        host.waitFor("vibration", () -> shadowOf(vibrator).getMilliseconds() == 100, 2000);
    }

    @Test
    public void theCheatEndsTheLevelAndTheNextLevelIsFasterAndSaved() throws Exception {
        start(Map.of("Locale", "en", "Cheat-Enabled", "true"));
        DrawnText text = DrawnText.install();
        host.newGame();
        // With Cheat-Enabled set, a tap at 50,50 ends the level. The next test shows the same tap
        // does nothing without the flag.
        host.tap(50, 50);
        host.waitFor("level end", () -> GameScreen2.playState == 18 && GameScreen2.leftKey == 34, 3000);
        host.waitFor("the level's score", () -> text.strings.stream().anyMatch(s -> s.startsWith("Level complete! Score: ")), 2000);
        // Ending the first level sets speed to 1 and saves 1, while game().level on the next level
        // is also 1. Levels are counted from 0 here.
        assertEquals(1, GameScreen2.speed);
        assertEquals(1, savedGame()[0]);
        host.tap(Host.LEFT_SOFT_X, Host.SOFT_Y);
        host.waitFor("level 2", () -> GameScreen2.playState == 4 && text.contains("Level 2"), 3000);
        assertEquals(1, game().level);
        // On level 2, obstacle A falls one step faster than LayoutConfig.obstacleASpeed, and
        // levelCap stays at levelCapBase.
        host.waitFor("faster falls", () -> game().speedA == LayoutConfig.obstacleASpeed + 1, 2000);
        assertEquals(GameConstants.levelCapBase, game().levelCap);
    }

    @Test
    public void withoutTheCheatFlagTheCornerDoesNothing() {
        start(Map.of("Locale", "en"));
        host.newGame();
        host.tap(50, 50);
        // After a full second without the flag, playState is still 4, the value the other tests
        // wait for during play.
        host.idle(1000);
        assertEquals(4, GameScreen2.playState);
    }

    @Test
    public void gameOverWhenEnergyRunsOutAndRetryPlaysTheLevelAgain() {
        start(Map.of("Locale", "en"));
        DrawnText text = DrawnText.install();
        host.newGame();
        // Zero energy ends the run. Once rightKey is 42, the right soft key replays the level with
        // full energy.
        game().energy = 0;
        host.waitFor("game over", () -> GameScreen2.playState == 19 && text.contains("Game over!") && GameScreen2.rightKey == 42, 5000);
        host.tap(Host.RIGHT_SOFT_X, Host.SOFT_Y);
        host.waitFor("the level again", () -> GameScreen2.playState == 4 && game().energy == GameConstants.fullEnergy, 3000);
    }

    @Test
    public void aSavedLevelIsContinuedAndTheLastLevelCompletesTheGame() {
        start(Map.of("Locale", "en", "Cheat-Enabled", "true"));
        DrawnText text = DrawnText.install();
        // speed 7 saves level 8, counted from 0. Tapping the main menu row then brings the
        // continue prompt, whose left soft key resumes that level.
        GameScreen2.speed = 7;
        GameScreen2.inputHandler.saveRecords();
        host.tap(Host.ROW_X, Host.ROW_Y);
        host.waitFor("continue prompt", () -> GameScreen2.playState == 15 && text.contains("Continue your saved game?") && GameScreen2.leftKey == 2, 3000);
        host.tap(Host.LEFT_SOFT_X, Host.SOFT_Y);
        host.waitFor("level 8", () -> GameScreen2.playState == 4 && text.contains("Level 8"), 10000);
        // Ending level 8 with the cheat completes the game, resets speed to 0, and the left soft
        // key then goes on to name entry.
        host.tap(50, 50);
        host.waitFor("game complete", () -> GameScreen2.playState == 20 && text.contains("Congratulations!") && GameScreen2.leftKey == 34, 3000);
        assertEquals(0, GameScreen2.speed);
        host.tap(Host.LEFT_SOFT_X, Host.SOFT_Y);
        host.waitFor("name entry", () -> GameScreen2.playState == 7, 3000);
    }

    @Test
    public void fromLevelFourTheThirdObjectComesDownWhileThePlatformFallsAndIsDrawnWhereItIs() {
        start(Map.of("Locale", "en"));
        GameScreen2.speed = 3;
        GameScreen2.inputHandler.saveRecords();
        host.tap(Host.ROW_X, Host.ROW_Y);
        host.waitFor("continue prompt", () -> GameScreen2.playState == 15 && GameScreen2.leftKey == 2, 3000);
        host.tap(Host.LEFT_SOFT_X, Host.SOFT_Y);
        host.waitFor("level 4", () -> GameScreen2.playState == 4 && game().level == 3, 10000);
        GameScreen game = game();
        // every spawn takes lane 3, the third object's, while the platform is on its way down
        game.randomGen = new Random() {
            @Override
            public int nextInt(int bound) {
                return 3;
            }
        };
        // With platform A set at top 200 and falling, and every random draw returning 3, the third
        // object has its lane while the platform is on its way down.
        game.platformA.top = 200;
        game.platformFalling = true;
        host.waitFor("the third object falling", () -> game.obstacleCFalling && game.obstacleC.srcY > 100, 5000);
        // The checked pixel is 18 pixels inside the object's current source position, so the
        // object must be drawn where it is now.
        host.waitFor("the third object drawn where it is",
                () -> host.pixelIs(game.obstacleC.srcX + 18, game.obstacleC.srcY + 18, 0x606060), 2000);
    }

    @Test
    public void declinedContinueStartsANewGameAndClearsTheSave() throws Exception {
        start(Map.of("Locale", "en"));
        GameScreen2.speed = 3;
        // startTime is nonzero before the save, so reading 0 afterwards shows that declining
        // resets it along with the save's first byte.
        GameScreen2.startTime = 5000;
        GameScreen2.inputHandler.saveRecords();
        host.tap(Host.ROW_X, Host.ROW_Y);
        host.waitFor("continue prompt", () -> GameScreen2.playState == 15 && GameScreen2.rightKey == 3, 3000);
        host.tap(Host.RIGHT_SOFT_X, Host.SOFT_Y);
        host.waitFor("level 1", () -> GameScreen2.playState == 4 && game().level == 0, 10000);
        assertEquals(0, GameScreen2.startTime);
        assertEquals(0, savedGame()[0]);
    }

    @Test
    public void thePauseButtonOrBackOpensThePauseMenuWhichResumesShowsHelpAndQuitsToTheMainMenu() {
        start(Map.of("Locale", "en"));
        host.newGame();
        // The pixel 6 left of the button's middle must show the button's colour before the tap is
        // sent.
        host.waitFor("the pause button", () -> host.pixelIs(PAUSE_BUTTON_X - 6, PAUSE_BUTTON_Y, 0xADAEB5), 2000);
        host.tap(PAUSE_BUTTON_X, PAUSE_BUTTON_Y);
        // The waits in this test tie selectedSlot 0 to the pause menu, 2 to help and 3 to the quit
        // question.
        host.waitFor("pause menu", () -> GameScreen2.playState == 2 && GameScreen.selectedSlot == 0, 2000);
        host.tap(Host.ROW_X, PAUSE_RESUME_Y);
        host.waitFor("play again", () -> GameScreen2.playState == 4, 2000);
        // The Back key must open the same pause menu as the button.
        host.key(KeyEvent.KEYCODE_BACK);
        host.waitFor("pause menu", () -> GameScreen2.playState == 2, 2000);
        host.tap(Host.ROW_X, PAUSE_HELP_Y);
        host.waitFor("help", () -> GameScreen.selectedSlot == 2 && GameScreen2.rightKey == 1, 2000);
        host.tap(Host.RIGHT_SOFT_X, Host.SOFT_Y);
        host.waitFor("pause menu again", () -> GameScreen.selectedSlot == 0, 2000);
        host.tap(Host.ROW_X, PAUSE_MAIN_MENU_Y);
        host.waitFor("quit question", () -> GameScreen.selectedSlot == 3 && GameScreen2.leftKey == 2, 2000);
        // The left soft key confirms the quit. Active scene index 1 is the main menu, as in the
        // other tests.
        host.tap(Host.LEFT_SOFT_X, Host.SOFT_Y);
        host.waitFor("main menu", () -> GameScene.current.scenes.getActiveIndex() == 1, 3000);
    }
}
