/*
 * Runs the game's sounds through KeySoundManager on Robolectric's media player shadow, then tests
 * MediaPlayerWrapper and CachedMediaPlayer on their own. The first two tests count media starts
 * and player states through Host, and check the cached copies in the app's media folder. The last
 * two use a temporary MIDI file whose length the media info provider fixes at 300 ms, so
 * completion arrives only after the main looper has advanced that far.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import raldavel.agentsmithwf.Host;

/** The five sounds through KeySoundManager, MediaCache and the media player layer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static File mediaDir(Host host) {
        // Cached sound files go under 1.0.0/media in the activity's cache folder.
        return new File(host.activity.getCacheDir(), "1.0.0/media");
    }

    @Test
    public void theGamePlaysItsSoundsOnlyWithSoundOnAndClosesThemOnExit() {
        Host host = new Host(Map.of("Locale", "en", "Cheat-Enabled", "true"));
        host.toMainMenu(true);
        KeySoundManager sounds = GameScene.current.gameLoop;
        // the sound-on answer and the main menu each started the title music
        assertTrue(host.mediaStarts() >= 2);
        // isVisible(0) reports whether channel 0 is still playing. The music has to end first so
        // the throw sound can be counted.
        host.waitFor("the music to end", () -> !sounds.isVisible(0), 3000);
        assertTrue(host.mediaStates().contains(ShadowMediaPlayer.State.PLAYBACK_COMPLETED));

        host.newGame();
        // started is read after newGame, so the counts below cover only the throw and the
        // level-end sound.
        int started = host.mediaStarts();
        host.tap(HudLayout.slotWidth + 25, HudLayout.slotHeight + 50);
        host.waitFor("the throw sound", () -> host.mediaStarts() == started + 1, 2000);
        // channel 0 plays one sound at a time
        host.waitFor("the throw sound to end", () -> !sounds.isVisible(0), 3000);
        // With Cheat-Enabled, the corner tap ends the level, which starts one more sound.
        host.tap(50, 50);
        host.waitFor("the level-end sound", () -> host.mediaStarts() == started + 2, 3000);
        host.tap(Host.LEFT_SOFT_X, Host.SOFT_Y);
        host.waitFor("level 2", () -> GameScreen2.playState == 4, 3000);

        // pause: a playing sound stops; the game thread's frame is kept from freeing the channel
        // while this thread starts the sound
        GameScene.current.gameLoop = null;
        // Sound 2 starts on the test thread, and isVisible(0) right after confirms it is playing
        // before the pause.
        GameScene.current.playSoundEffect((byte) 2);
        assertTrue(sounds.isVisible(0));
        // The game's manager is put back before pause, so the pause reaches it and stops the
        // sound.
        GameScene.current.gameLoop = sounds;
        host.pause();
        assertFalse(sounds.isVisible(0));
        assertTrue(host.mediaStates().contains(ShadowMediaPlayer.State.STOPPED));
        host.resume();
        host.tap(Host.ROW_X, Host.MIDDLE_Y);
        host.waitFor("the pause menu", () -> GameScreen2.playState == 2, 3000);

        // sound off in the pause menu: a throw plays nothing
        host.tap(Host.ROW_X, 433);
        host.waitFor("sound off", () -> !GameScene.inputEnabled, 2000);
        // 392 is the resume row, as in the pause tests. The tap at 433 above is the sound option
        // between resume and help.
        host.tap(Host.ROW_X, 392);
        host.waitFor("play", () -> GameScreen2.playState == 4, 2000);
        int before = host.mediaStarts();
        host.tap(HudLayout.slotWidth + 25, HudLayout.slotHeight + 50);
        host.idle(800);
        // With sound off, the throw starts no media during the 800 ms idle.
        assertEquals(before, host.mediaStarts());

        assertTrue(mediaDir(host).list().length > 0);
        host.destroy();
        // destroy deletes the media folder and leaves every player in END.
        assertFalse(mediaDir(host).exists());
        for (ShadowMediaPlayer.State state : host.mediaStates()) {
            assertEquals(ShadowMediaPlayer.State.END, state);
        }
    }

    @Test
    public void slotsHoldSoundsAndAChannelPlaysOneAtATime() {
        Host host = new Host(Map.of("Locale", "en"));
        // the game thread reads no resources while the sound prompt waits for an answer
        host.waitFor("the sound prompt", () -> GameScene2.screen == GameScene2.SELECT_HOWTOPLAY_SCREEN, 30000);
        // While the prompt waits, the number of cached files holds still, so it can serve as the
        // baseline.
        host.idle(500);
        int files = mediaDir(host).list().length;
        KeySoundManager game = GameScene.current.gameLoop;
        // The constructor makes the new manager GameScene.current.gameLoop, as assertSame shows.
        KeySoundManager sounds = new KeySoundManager(GameScene.current, 2);
        assertSame(sounds, GameScene.current.gameLoop);
        // the game thread's frames keep running the game's own manager, not this one
        GameScene.current.gameLoop = game;
        // setRegion loads resource 7170 into slot 0 only, adding one cached file. Slot 1 stays
        // empty.
        sounds.setRegion(0, 7170, 1, 1);
        assertTrue(sounds.isSelected(0));
        assertFalse(sounds.isSelected(1));
        assertEquals(files + 1, mediaDir(host).list().length);

        // While the manager is disabled, setPosition(0, 0) plays nothing. Once enabled, the same
        // call starts a sound on channel 0.
        sounds.setEnabled(false);
        sounds.setPosition(0, 0);
        assertFalse(sounds.isVisible(0));
        sounds.setEnabled(true);
        sounds.setPosition(0, 0);
        assertTrue(sounds.isVisible(0));
        host.waitFor("the end of the sound", () -> !sounds.isVisible(0), 3000);
        // run() is called as a game-thread frame would be, after the sound ends and before it is
        // played again.
        sounds.run();
        sounds.setPosition(0, 0);
        assertTrue("plays again", sounds.isVisible(0));
        // setIndex(-1) stops what channel 0 is playing.
        sounds.setIndex(-1);
        assertFalse(sounds.isVisible(0));

        // shutdown empties slot 0 and deletes its cached file, so the count returns to the
        // baseline.
        sounds.shutdown();
        assertFalse(sounds.isSelected(0));
        assertEquals(files, mediaDir(host).list().length);
        host.destroy();
    }

    private MediaPlayerWrapper wrapper() throws Exception {
        File file = folder.newFile("sound.mid");
        Files.write(file.toPath(), new byte[] {'M', 'T', 'h', 'd'});
        // Every data source reports a length of 300 ms, so 400 ms of looper time is enough to
        // reach PlaybackCompleted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        return new MediaPlayerWrapper(new CachedMediaPlayer(file.getPath(), "audio/midi", 0, false), "audio/midi", file.getPath());
    }

    @Test
    public void operationsAreCheckedAgainstThePlayerState() throws Exception {
        MediaPlayerWrapper player = wrapper();
        assertEquals(PlayerState.Idle, player.state);
        // In Idle, only setDataSource validates. start and prepare are refused until the player
        // has moved on.
        assertTrue(PlayerOperation.setDataSource.validate(player));
        assertFalse(PlayerOperation.start.validate(player));
        assertFalse(PlayerOperation.prepare.validate(player));

        // From Idle, setEnabled(false) returns true and leaves the player Started, where
        // setDataSource and prepare are refused and pause is allowed.
        assertTrue(player.setEnabled(false));
        assertEquals(PlayerState.Started, player.state);
        assertFalse(PlayerOperation.setDataSource.validate(player));
        assertFalse(PlayerOperation.prepare.validate(player));
        assertTrue(PlayerOperation.pause.validate(player));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(PlayerState.PlaybackCompleted, player.state);
        // The messages call isVisible a stop. On a completed player it leaves the state as it is.
        // After a restart, the same call moves the player to Stopped, where prepare validates
        // again.
        assertTrue(player.isVisible());
        assertEquals("stop leaves a completed player as it is", PlayerState.PlaybackCompleted, player.state);
        assertTrue("and it can start again", player.setEnabled(false));

        assertTrue(player.isVisible());
        assertEquals(PlayerState.Stopped, player.state);
        assertTrue(PlayerOperation.prepare.validate(player));
        assertFalse(PlayerOperation.pause.validate(player));

        // A shadow error puts the player in Error. validate then resets it to Idle and still
        // refuses start.
        shadowOf(player.mediaPlayer).invokeErrorListener(1, 0);
        assertEquals(PlayerState.Error, player.state);
        assertFalse("an error resets the player before the check", PlayerOperation.start.validate(player));
        assertEquals(PlayerState.Idle, player.state);

        // After close the player is End, and start no longer validates.
        player.close();
        assertEquals(PlayerState.End, player.state);
        assertFalse(PlayerOperation.start.validate(player));
    }

    @Test
    public void loopCountAndMediaTimeAreRefusedInTheWrongStates() throws Exception {
        File file = folder.newFile("loop.mid");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        CachedMediaPlayer player = new CachedMediaPlayer(file.getPath(), "audio/midi", 0, false);
        // -1 is taken as a loop count and 0 is refused. adjust(7) gives 7 while the player is open
        // and 0 once it is closed.
        player.setLoopCount(-1);
        assertEquals(7, player.adjust(7));
        try {
            player.setLoopCount(0);
            fail("a loop count of 0");
        } catch (IllegalArgumentException expected) {
        }
        player.start();
        // getState gives 400 once started and 0 after close. setLoopCount throws
        // IllegalStateException in both states.
        assertEquals(400, player.getState());
        try {
            player.setLoopCount(2);
            fail("setLoopCount while started");
        } catch (IllegalStateException expected) {
        }
        player.close();
        assertEquals(0, player.getState());
        try {
            player.setLoopCount(2);
            fail("setLoopCount when closed");
        } catch (IllegalStateException expected) {
        }
        assertEquals("a closed player refuses the media time", 0, player.adjust(7));
    }
}
