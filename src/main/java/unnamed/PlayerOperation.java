package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * @description Defines operations supported by MediaPlayerWrapper. Each operation includes a target state and a list of
 * allowed states to be used in validating state transitions.
 */
public enum PlayerOperation {
    /**
     * Not applicable
     */
    setVolume(null, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Stopped, PlayerState.Prepared,
            PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),

    /**
     * Start is allowed from Started, so calling it twice is valid.
     */
    start(PlayerState.Started, Arrays.asList(PlayerState.Prepared, PlayerState.Started, PlayerState.Paused,
            PlayerState.PlaybackCompleted)),

    stop(PlayerState.Stopped, Arrays.asList(PlayerState.Prepared, PlayerState.Started, PlayerState.Stopped,
            PlayerState.Paused, PlayerState.PlaybackCompleted)),

    /**
     * Not applicable
     */
    setLooping(null, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Stopped,
            PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),

    /**
     * Data source can only be set from Idle; call reset first otherwise.
     */
    setDataSource(PlayerState.Initialized, Arrays.asList(PlayerState.Idle)),

    /**
     * Not applicable
     */
    setAudioStreamType(null, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Stopped,
            PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),

    seekTo(null, Arrays.asList(PlayerState.Prepared, PlayerState.Started, PlayerState.Paused,
            PlayerState.PlaybackCompleted)),

    /**
     * Reset is the only operation listed as allowed from Error, and always leads back to Idle.
     */
    reset(PlayerState.Idle, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared,
            PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted,
            PlayerState.Error)),

    /**
     * Prepare and prepareAsync both accept Stopped, so a stopped player must be prepared again
     * before start.
     */
    prepare(PlayerState.Prepared, Arrays.asList(PlayerState.Initialized, PlayerState.Stopped)),

    prepareAsync(PlayerState.Preparing, Arrays.asList(PlayerState.Initialized, PlayerState.Stopped)),

    /**
     * Pause is legal only while Started or already Paused.
     */
    pause(PlayerState.Paused, Arrays.asList(PlayerState.Started, PlayerState.Paused)),

    /**
     * Not applicable
     */
    getCurrentPosition(null, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared,
            PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted)),

    getDuration(null, Arrays.asList(PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped,
            PlayerState.PlaybackCompleted)),

    /**
     * Not applicable
     */
    isPlaying(null, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started,
            PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted)),

    /**
     * Release and newInstance accept every state via a copy of PlayerState's values.
     */
    release(PlayerState.End, Arrays.asList(PlayerState.copyValues())),

    newInstance(PlayerState.Idle, Arrays.asList(PlayerState.copyValues()));

    /**
     * The state that the player will transition to if operation is successful.
     */
    final PlayerState targetState;

    /**
     * States from which this operation may be performed.
     */
    private final List allowedStates;

    /**
     * Creates a new operation, specifying the target state (what state the player will transition to) and list of
     * allowed states from which the operation may be called.
     */
    PlayerOperation(PlayerState wouldBeState, List allowedStates) {
        this.targetState = wouldBeState;
        this.allowedStates = allowedStates;
    }

    /**
     * Checks if the operation is allowed from: the specified state.
     */
    private boolean isAllowed(PlayerState state) {
        return allowedStates.contains(state);
    }

    /**
     * Checks if this operation is allowed from: player's current state. If player is in Error state, resets the player.
     */
    public boolean validate(MediaPlayerWrapper player) {
        // Validation has a side effect: a player in Error is reset before the check, so the check
        // then sees whatever state reset leaves. Reset itself, which resetPlayer checks, is allowed
        // from Error as it is.
        if (player.state == PlayerState.Error && this != reset) {
            player.resetPlayer();
        }
        return isAllowed(player.state);
    }
}
