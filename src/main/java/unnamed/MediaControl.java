/*
 * Playback operations shared by media players: lifecycle, loop count and time adjustment.
 */
package unnamed;

public interface MediaControl {

    public long adjust(long time);

    void close();

    int getState();

    void pause();

    void resume();

    void setLoopCount(int count);

    void start();

    void stop();

}
