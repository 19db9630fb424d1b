/*
 * Routes MediaPlayer callbacks to the owning wrapper and acts only when the callback comes from
 * the wrapper's current player. Completion sets PlaybackCompleted and posts "endOfMedia". An error
 * requests the Error state, starts a seek and posts the error text. A finished seek wakes threads
 * waiting on seekCall.
 */
package unnamed;

import android.media.MediaPlayer;

class MediaListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener
{    
	final MediaPlayerWrapper owner;

	MediaListener(MediaPlayerWrapper owner)
	{
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Identity check, so callbacks from any other MediaPlayer instance are ignored.
		if(mp == owner.mediaPlayer)
		{			
			owner.setState(PlayerState.PlaybackCompleted);
			owner.host.postEvent("endOfMedia", Long.valueOf(-1));
		}
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		boolean result = false;
		
		if(mp == owner.mediaPlayer)
		{
			// Returning true marks the error as handled, so per the Android contract onCompletion
			// is not called afterwards. For foreign players false is returned.
			result = true;
			owner.requestState(PlayerState.Error);
			owner.startSeek();
			
			String errorString = owner.getErrorMessage(what);
			
			/* Notify errorneous states. */
			owner.host.postEvent("error", errorString); 
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnSeekCompleteListener#onSeekComplete(android.media.MediaPlayer)
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
		if(mp == owner.mediaPlayer)
		{
			// Releases any thread blocked on seekCall waiting for the seek to end.
			owner.seekCall.notifyWaiters();
		}
	}	

} /* End class MediaListener. */
