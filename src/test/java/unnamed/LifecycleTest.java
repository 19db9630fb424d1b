package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import raldavel.agentsmithwf.Host;

/** Leaving and coming back: pause, resume, rotation, keys, saved state, teardown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifecycleTest {

    private static Host toMainMenu() {
        Host host = new Host(Map.of("Locale", "en"));
        host.toMainMenu(false);
        return host;
    }

    @Test
    public void leavingDuringPlayStopsTheGameBehindThePausedScreenUntilATap() {
        Host host = toMainMenu();
        DrawnText text = DrawnText.install();
        host.newGame();
        GameScreen game = (GameScreen) GameScene.current.scenes.slots[2];
        host.pause();
        host.waitFor("paused", () -> GameScene.paused, 2000);
        host.resume();
        int score = game.energyScore;
        host.idle(500);
        assertEquals("no play while paused", score, game.energyScore);
        assertTrue(text.contains("Tap the screen to continue"));
        host.tap(Host.ROW_X, Host.MIDDLE_Y);
        host.waitFor("the game's pause menu", () -> !GameScene.paused && GameScreen2.playState == 2, 2000);
        host.destroy();
    }

    @Test
    public void leavingAMenuScreenComesBackToIt() {
        Host host = toMainMenu();
        host.tap(Host.NEXT_X, Host.ROW_Y);
        host.tap(Host.NEXT_X, Host.ROW_Y);
        host.tap(Host.ROW_X, Host.ROW_Y);
        host.waitFor("help", () -> IntroScene.currentScene == 2, 2000);
        host.pause();
        host.resume();
        host.tap(Host.ROW_X, Host.MIDDLE_Y);
        host.waitFor("unpaused", () -> !GameScene.paused, 2000);
        host.idle(300);
        assertEquals(2, IntroScene.currentScene);
        assertEquals(1, GameScene.current.scenes.getActiveIndex());
        host.destroy();
    }

    @Test
    public void landscapeShowsTheRotatePromptAndPortraitTheGameAgain() {
        Host host = toMainMenu();
        DrawnText text = DrawnText.install();
        host.rotate(true);
        host.waitFor("the rotate prompt", () -> text.contains("Please rotate the screen") && host.screenshot().getWidth() == 960, 3000);
        host.rotate(false);
        text.strings.clear();
        // the selected row of the main menu, drawn again
        host.waitFor("the menu", () -> text.contains("Play") && host.screenshot().getWidth() == 540, 3000);
        assertFalse(text.contains("Please rotate the screen"));
        host.destroy();
    }

    @Test
    public void volumeKeysAdjustTheMusicStream() {
        Host host = toMainMenu();
        AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        host.key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, IntroScene.currentScene);
        host.destroy();
    }

    @Test
    public void savedInstanceStateGoesBackAndForthAndDestroyLeavesNothingBehind() {
        Host host = toMainMenu();
        Bundle state = new Bundle();
        host.controller.saveInstanceState(state);
        assertNotNull(state.getByteArray("savedInstance"));
        host.controller.restoreInstanceState(state);
        host.idle(300);
        Thread thread = GameCanvas.getGameThread();
        assertTrue(thread.isAlive());
        File media = new File(host.activity.getCacheDir(), "1.0.0/media");
        assertTrue(media.exists());

        host.destroy();
        assertFalse(thread.isAlive());
        assertNull(GameCanvas.getGameThread());
        assertNull(GameCanvas.instance);
        assertFalse(media.exists());
        assertNull(DisplayState.getActivity());
        assertNull(DisplayState.getView());
        assertNull(DisplayState.getSurfaceHolder());
    }
}
