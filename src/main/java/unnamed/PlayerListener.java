package unnamed;

/**
 * Receives the events a player posts ("started", "stopped", "endOfMedia", "error", "closed").
 */
public interface PlayerListener {
    void playerUpdate(MediaControl player, String event, Object eventData);
}
