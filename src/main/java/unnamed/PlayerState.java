/*
 * Lists media-player-style states, each with a fixed weight. The static block gives each state a
 * list of other states. Idle, End and Error list every state; the rest list one to four.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public enum PlayerState
{
    Idle(200), Initialized(200), Preparing(200), Prepared(300), Started(400), Stopped(300), Paused(
            300), PlaybackCompleted(300), End(0), Error(200);

    private final int weight;

    PlayerState(int weight)
    {
        this.weight = weight;
    }

    List nextStates;

    /**
     * Returns a fresh clone of values(), so each list built from it wraps its own array.
     */
    public static PlayerState[] copyValues()
    {
        return values().clone();
    }

    /**
     * Runs once when the enum loads, after every constant exists. The lists come from
     * Arrays.asList and are fixed-size.
     */
    static
    {
        Idle.nextStates = Arrays.asList(PlayerState.copyValues());
        Initialized.nextStates = Arrays.asList(Idle);
        Preparing.nextStates = Arrays.asList(Initialized, Stopped);
        Prepared.nextStates = Arrays.asList(Initialized, Preparing, Stopped);
        Started.nextStates = Arrays.asList(Prepared, Paused, PlaybackCompleted);
        Stopped.nextStates = Arrays.asList(Prepared, Started, Paused, PlaybackCompleted);
        Paused.nextStates = Arrays.asList(Started);
        PlaybackCompleted.nextStates = Arrays.asList(Started);
        End.nextStates = Arrays.asList(PlayerState.copyValues());
        Error.nextStates = Arrays.asList(PlayerState.copyValues());
    }

    public int getWeight()
    {
        return weight;
    }
}
