/*
 * Supplies the game-specific part of the bridge. joinWorker blocks until GameCanvas's game thread
 * ends, then clears its static thread and instance. The saved-state hooks serialize a GameCanvas
 * displayable to a byte array under the key "savedInstance" and load it back from there.
 */
package raldavel.agentsmithwf;

import android.os.Bundle;

import com.evsazo.android.AndroidBridgeActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import unnamed.GameCanvas;

public class AgentSmithWFActivity extends AndroidBridgeActivity {

	@Override
	protected void joinWorker() {
		// the game thread is joined before resources are torn down
		Thread thread = GameCanvas.getGameThread();
		boolean retry = true;
		// An interrupt leaves retry true, so join is attempted again until the thread has really
		// finished.
		while (retry) {
			try {
				thread.join();
				retry = false;
				GameCanvas.setGameThread(null);
				GameCanvas.instance = null;
			} catch (InterruptedException e) {}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// restore application state
		if (displayable instanceof GameCanvas) {
			byte[] data = savedInstanceState.getByteArray("savedInstance");
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			GameCanvas canvas = (GameCanvas)displayable;
			canvas.loadState(bais);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// save application state
		if (displayable instanceof GameCanvas) {
			GameCanvas canvas = (GameCanvas)displayable;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			canvas.saveState(baos);
			outState.putByteArray("savedInstance", baos.toByteArray());
		}
	}

}
