package unnamed;

/**
 * The game's sound player: each slot holds one sound resource, loaded into a media player through
 * MediaCache, and each channel plays one slot at a time. Registers itself as the canvas's
 * gameLoop, which stops it on pause and closes it on exit.
 */
public class KeySoundManager implements Overlay {
	private final MediaControl[] sounds;
	private final MediaControl[] channels;
	private boolean enabled = true;

	public KeySoundManager(GameCanvas canvas, int slotCount) {
		sounds = new MediaControl[slotCount];
		channels = new MediaControl[slotCount];
		// Replaces whatever gameLoop the canvas had, so only the last manager made is stopped and
		// closed with the canvas.
		canvas.gameLoop = this;
	}

	/** Loads sound resource resourceId into a slot; the last two values are not used. */
	@Override
	public void setRegion(int slot, int resourceId, int unusedA, int unusedB) {
		// Loading a slot again gives it a new player.
		sounds[slot] = MediaCache.createSource(ImageLoader.openResource(resourceId), "audio/midi");
	}

	@Override
	public boolean isSelected(int slot) {
		return sounds[slot] != null;
	}

	/** Plays a slot on a channel, stopping what the channel played before; nothing while disabled. */
	@Override
	public void setPosition(int channel, int slot) {
		if (enabled && sounds[slot] != null) {
			// The channel's previous sound is stopped first, even when it is the same slot, so the
			// sound restarts from the beginning.
			stop(channel);
			channels[channel] = sounds[slot];
			channels[channel].start();
		}
	}

	/** True while the channel's sound is playing. */
	@Override
	public boolean isVisible(int channel) {
		// 400 is the state counted as playing; run frees a channel in any other state.
		return channels[channel] != null && channels[channel].getState() == 400;
	}

	@Override
	public void setIndex(int channel) {
		stop(channel);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Stops one channel, or every channel for -1. */
	public void stop(int channel) {
		for (int i = 0; i < channels.length; i++) {
			// -1 matches every channel.
			if ((channel == -1 || channel == i) && channels[i] != null) {
				channels[i].stop();
				channels[i] = null;
			}
		}
	}

	/** Called each frame: frees the channels whose sound has ended. */
	public void run() {
		for (int i = 0; i < channels.length; i++) {
			// A finished sound is only dropped from its channel, not stopped or closed; its player
			// stays in its slot.
			if (channels[i] != null && channels[i].getState() != 400) {
				channels[i] = null;
			}
		}
	}

	/** Stops and closes every player, which deletes their cached media files. */
	public void shutdown() {
		// Channels are stopped first, so no player is left running when its slot is closed.
		stop(-1);
		for (int i = 0; i < sounds.length; i++) {
			if (sounds[i] != null) {
				sounds[i].close();
				sounds[i] = null;
			}
		}
	}
}
