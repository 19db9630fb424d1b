/*
 * Starts the app through Host with different descriptor maps and follows GameScene2.screen as the
 * start-up scenes advance on their own timer: the two logos, the language menu, the sound prompt
 * and the title screen. Time on screen is measured with the wall clock around waitFor calls, and
 * pixel colours at fixed points confirm what each scene drew. The descriptor's Locale entry
 * decides the language menu: with none the menu is shown, and with one it is skipped and that
 * locale's table is loaded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import raldavel.agentsmithwf.Host;

/** The scenes on their timer: intros, language menu, sound prompt, title screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenesTest {
    private Host host;

    @After
    public void tearDown() {
        // host stays null if the Host constructor throws, so tearDown checks before destroying.
        if (host != null) {
            host.destroy();
        }
    }

    @Test
    public void introsShowTheClientLogoThenThePublisherLogoForAboutThreeAndAHalfSecondsEach() {
        host = new Host(Map.of("Client-Logo-Enabled", "true", "Locale", "en"));
        host.waitFor("client logo", () -> GameScene2.screen == GameScene2.INTRO_SCREEN_1 && host.pixelIs(270, 480, 0xE03080), 30000);
        long clientShown = System.currentTimeMillis();
        host.waitFor("publisher logo", () -> GameScene2.screen == GameScene2.INTRO_SCREEN_2, 10000);
        long publisherShown = System.currentTimeMillis();
        host.waitFor("publisher logo drawn", () -> host.pixelIs(270, 480, 0x2080E0), 2000);
        host.waitFor("sound prompt", () -> GameScene2.screen == GameScene2.SELECT_HOWTOPLAY_SCREEN, 10000);
        long promptShown = System.currentTimeMillis();
        // Only lower bounds are checked, because a wait may notice a screen change late but never
        // early.
        assertTrue(publisherShown - clientShown >= 3000);
        assertTrue(promptShown - publisherShown >= 3400);
    }

    @Test
    public void languageMenuMovesWithTheArrowsAndLoadsTheChosenTable() {
        host = new Host(Map.of());
        host.waitFor("language menu", () -> GameScene2.screen == GameScene2.SELECT_LANG_SCREEN, 30000);
        host.idle(300);
        // PREV from the first entry wraps to the last, where difficulty is 5. Two NEXT taps then
        // wrap past the end and land on 1.
        host.tap(Host.PREV_X, Host.ROW_Y);
        host.waitFor("last language", () -> GameScreen2.difficulty == 5, 2000);
        host.tap(Host.NEXT_X, Host.ROW_Y);
        host.tap(Host.NEXT_X, Host.ROW_Y);
        host.waitFor("Italiano", () -> GameScreen2.difficulty == 1, 2000);
        host.tap(Host.ROW_X, Host.ROW_Y);
        host.waitFor("sound prompt", () -> GameScene2.screen == GameScene2.SELECT_HOWTOPLAY_SCREEN, 3000);
        // Choosing that entry loads its table, so text 2 reads Sì both in the table and through
        // getString.
        assertEquals("Sì", GameScene.textTable.getText(2));
        assertEquals("Sì", GameScene.current.getString(2));
    }

    @Test
    public void aSingleLocaleSkipsTheLanguageMenuAndLoadsItsTable() {
        host = new Host(Map.of("Locale", "de"));
        host.waitFor("publisher logo", () -> GameScene2.screen == GameScene2.INTRO_SCREEN_2, 30000);
        host.waitFor("sound prompt", () -> {
            // This assertion runs on every poll, so the test fails if the language menu appears at
            // any point on the way.
            assertFalse(GameScene2.screen == GameScene2.SELECT_LANG_SCREEN);
            return GameScene2.screen == GameScene2.SELECT_HOWTOPLAY_SCREEN;
        }, 10000);
        // In the loaded German table, text 7 is the sound prompt's question.
        host.waitFor("German texts", () -> "Mit Ton spielen?".equals(GameScene.textTable.getText(7)), 1000);
    }

    @Test
    public void soundPromptRightSoftKeyLeavesSoundOff() {
        host = new Host(Map.of("Locale", "en"));
        host.answerSoundPrompt(false);
        host.waitFor("title screen", () -> GameScene2.screen == GameScene2.INTRO_SCREEN_3, 3000);
        // Declining sound leaves inputEnabled false and score at 9. Accepting, in the next test,
        // gives true and 8.
        assertFalse(GameScene.inputEnabled);
        assertEquals(9, GameScreen2.score);
    }

    @Test
    public void titleScreenShowsBackdropAndOverlayAndATapOpensTheMainMenu() {
        host = new Host(Map.of("Locale", "en"));
        host.answerSoundPrompt(true);
        // One colour low on the screen and one high show that the backdrop and its overlay are
        // both drawn.
        host.waitFor("title screen", () -> host.pixelIs(270, 600, 0x1E4A24) && host.pixelIs(270, 100, 0x3C78C8), 3000);
        assertTrue(GameScene.inputEnabled);
        assertEquals(8, GameScreen2.score);
        host.tap(Host.ROW_X, Host.MIDDLE_Y);
        host.waitFor("main menu", () -> GameScene.current.scenes.getActiveIndex() == 1, 3000);
        // The tap opens the main menu, with IntroScene.currentScene back at 0.
        assertEquals(0, IntroScene.currentScene);
    }
}
