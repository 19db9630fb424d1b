package unnamed;

/**
 * Raised when a media player operation fails.
 */
public class PlayerException extends Exception {
    /**
     * Carries a message only; no cause is attached.
     */
    public PlayerException(String message) {
        super(message);
    }
}
