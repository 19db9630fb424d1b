package raldavel.agentsmithwf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import main.GameMIDlet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.GameCanvas;
import unnamed.GameScene;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private Host host;

    @After
    public void tearDown() {
        if (host != null) {
            host.destroy();
        }
    }

    @Test
    public void startsFromTheDescriptorAndDrawsTheLoadingScreenOnceTheViewHasItsSurface() {
        host = new Host(Collections.emptyMap());
        assertNotNull(GameMIDlet.getInstance());
        assertTrue(GameCanvas.instance instanceof GameScene);
        assertTrue(GameCanvas.getGameThread().isAlive());
        // The loading screen's background, drawn by the game thread and posted to the surface.
        host.waitFor("the loading screen", () -> host.pixelIs(5, 5, 0x222222), 20000);
    }
}
