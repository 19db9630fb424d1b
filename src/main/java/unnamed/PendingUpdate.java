package unnamed;

/**
 * Holds a text label and a timestamp.
 */
public class PendingUpdate
{
    /**
     * The text label.
     */
    public String label = "";
    
    /**
     * Timestamp of the update.
     */
    public long timestamp = 0;
    
    /**
     * Clears the label and the timestamp.
     */
    public void clear() {
        // clear sets the label to null, not back to the empty default, so readers must handle
        // null.
        label = null;
        timestamp = 0;
    }
}
