/*
 * Wraps an Android MediaPlayer with a tracked PlayerState. Each platform call is gated through
 * PlayerOperation.validate, and the resulting state is recorded through applyAction and
 * changeState. The sound is either a packaged resource, used when dataPath is null, or a file
 * path. setEnabled plays the sound: after the first start it rebuilds the player, then loads the
 * file, sets looping, prepares and starts. isVisible stops playback and waits for it to end, and
 * close releases the player.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

public class MediaPlayerWrapper implements Closable {
	
	final CachedMediaPlayer host;
	
	private final String sourceName;
	
	private final String dataPath;
	
	private final int resId;
	
	android.media.MediaPlayer mediaPlayer;
	
	private final MediaListener listener;
	
	LockNotifier seekCall = new NamedLockNotifier(this, "seekTo");
	
	/**
	 * Set after the first setEnabled call, so every later call begins with a fresh player.
	 */
	private boolean started;
	
	PlayerState state = PlayerState.Idle;

	public MediaPlayerWrapper(CachedMediaPlayer host, String sourceName, final int resId) {
		this(host, sourceName, null, resId);
	}

	public MediaPlayerWrapper(CachedMediaPlayer host, String sourceName, String dataPath) {
		this(host, sourceName, dataPath, 0);
	}

	private MediaPlayerWrapper(CachedMediaPlayer host, String sourceName, String dataPath, int resId) {
		DisplayState.ignore(this);

		this.host = host;
		this.sourceName = sourceName;
		this.dataPath = dataPath;
		this.resId = resId;
		
		// Matches "mid" in any case, for example "Theme.MID".
		this.midi = sourceName.toLowerCase().contains("mid");
		
		// The listener must exist before recreatePlayer, because configurePlayer registers it on
		// the new player.
		listener = new MediaListener(this);
		recreatePlayer();
	}
	
	/**
	 * The state changes only when every check passes. Leaving Error is allowed only for reset, and
	 * a stop does not move a player out of PlaybackCompleted. The target state's nextStates must
	 * also contain the current state. requestState passes a null operation, so it can never leave
	 * Error.
	 */
	private synchronized void changeState(PlayerState state, PlayerOperation operation) {
		if (this.state != state) {
			
			if((this.state != PlayerState.Error) || (operation == PlayerOperation.reset)){
				
				if((this.state != PlayerState.PlaybackCompleted) || (operation != PlayerOperation.stop)){
					if ((this.state != state) && state.nextStates.contains(this.state)){
						setState(state);
					}
				}
			}
		}
	}
	
	/**
	 * Only the server-died code gets its own message; every other code maps to the generic text.
	 */
	final String getErrorMessage (int errorCode){
		String errorMessage;
		switch (errorCode) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			errorMessage = "Media server died.";
			break;

		default:
			errorMessage = "Unspecified media player error.";
			break;
		}
		return errorMessage;
	}
	
	private void applyAction(PlayerOperation newOp) {
		changeState(newOp.targetState, newOp);
	}
	
	private final boolean midi;
	
	private void logDebug(String string) {
	}

	/**
	 * Returns false without asking the platform whenever isPlaying is not valid in the current
	 * state.
	 */
	private boolean isPlaying(){ return PlayerOperation.isPlaying.validate(this) ? mediaPlayer.isPlaying() : false; }
	
	private boolean prepareIfAllowed() {
		try {
			// The tracked state is advanced before the blocking prepare call. The method returns
			// true only if the state is Prepared afterwards, and an IOException is rethrown
			// unchecked.
			if (PlayerOperation.prepare.validate(this)) {
				applyAction(PlayerOperation.prepare);
				checkThread();
				mediaPlayer.prepare();										logCall("prepare");
				if(state != PlayerState.Prepared)
					return false;
				return true;
			}
			return false;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Releases any current player first. MediaPlayer.create returns an already prepared player, so
	 * the state is set straight to Prepared and skips the transition checks. Each new player gets
	 * the listeners and stream type.
	 */
	private void recreatePlayer() {		close();
		if (dataPath == null) {
			mediaPlayer = android.media.MediaPlayer.create(DisplayState.getActivity(), resId);
			state = PlayerState.Prepared;
		}
		else{
			mediaPlayer = new MediaPlayer();
			applyAction(PlayerOperation.newInstance);
		}
		configurePlayer();
	}
	
	private static void checkThread() {
	}
	
	private static void logCall(String string) {
	}

	final boolean resetPlayer() {
		if (PlayerOperation.reset.validate(this)) {
			// The listeners are registered again after reset. The return value is true whenever
			// the state ends up Idle, including when reset was not allowed but the player was
			// already Idle.
			mediaPlayer.reset();
			configurePlayer();
			applyAction(PlayerOperation.reset);
		}
		return state == PlayerState.Idle;
	}

	private void configurePlayer() {
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(listener);
		mediaPlayer.setOnSeekCompleteListener(listener);
		mediaPlayer.setOnErrorListener(listener);
	}
	
	final void startSeek() {
		seekCall.notifyWaiters();
	}
	
	final void requestState(PlayerState state){ changeState(state, null); }
	
	synchronized void setState(PlayerState state) {
		PlayerState previous = this.state;
		this.state = state;
	}
	
	private boolean loadDataSource(String newSource) {
		try {
			if (PlayerOperation.setDataSource.validate(this)) {
				checkThread();

				// The platform receives the file descriptor, and the stream is closed in finally
				// even if setDataSource throws. The method returns true only when the tracked
				// state reaches Initialized.
				FileInputStream fis = new FileInputStream(newSource);
				try {
					mediaPlayer.setDataSource(fis.getFD());
				}
				finally {
					fis.close();
				}
				
				logCall("setDataSource");
				applyAction(PlayerOperation.setDataSource);
			}
			return state == PlayerState.Initialized;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	private void setLooping(boolean loop) {
		if (PlayerOperation.setLooping.validate(this)) {
			mediaPlayer.setLooping(loop);
		}
	}
	

	@Override public boolean isVisible () {
		if (PlayerOperation.stop.validate(this)) {
			checkThread();
			mediaPlayer.stop();
			logCall("stop");
			
			checkThread();
			// Busy-waits with Thread.yield until the platform reports playback has stopped; only
			// then is the stop recorded. The return value says whether stop was allowed at all.
			while (isPlaying()) {
				logDebug("isPlaying()=true, waiting until mediaPlayer stops...");
				Thread.yield();
			}

			logCall("until isPlaying becomes false");
			applyAction(PlayerOperation.stop);
			return true;
			
		}
		return false;
	}
	
	@Override
	public int getState() {return state.getWeight();}

	@Override
	public String toString() {
		return "state: " + state + ", toString:" + mediaPlayer;
	}
	


	@Override public void close() {
		// Nulling the field makes repeated calls do nothing. recreatePlayer relies on this before
		// it builds a new player.
		if (mediaPlayer != null && PlayerOperation.release.validate(this)) {
			checkThread();
			mediaPlayer.release();
			logCall("release");
			mediaPlayer = null;
			applyAction(PlayerOperation.release);
		}
	}
	
	@Override public boolean setEnabled(boolean loop) {
		if (started) {
			recreatePlayer();
		}
		loadDataSource(dataPath);
		setLooping(loop);
		prepareIfAllowed();
		// This local variable shadows the field. The return value reports whether this call
		// actually started playback, while the field is set whenever a start was attempted.
		boolean started;
		if (PlayerOperation.start.validate(this)) {
			checkThread();
			mediaPlayer.start();												logCall("start");
			applyAction(PlayerOperation.start);
			started = (state == PlayerState.Started);
		} else {
			started = false;
		}
		this.started = true;
		return started;
	}

	// Rethrows a checked exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
