/*
 * Mutable player options with defaults; copyFrom overwrites all six fields from another instance.
 */
package unnamed;

public class PlayerSettings {
    public long timeoutMs = 10L;
    public boolean muted = false;
    public boolean visible = true;
    public boolean enabled = true;
    public boolean looping = false;
    public boolean autoStart = true;

    /**
     * Copies values only, so later changes to s do not affect this object.
     */
    void copyFrom(PlayerSettings s) {
        timeoutMs = s.timeoutMs;
        this.muted = s.muted;
        this.visible = s.visible;
        this.enabled = s.enabled;
        this.looping = s.looping;
        this.autoStart = s.autoStart;
    }
}
