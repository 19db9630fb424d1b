package unnamed;

/**
 * Base class for lock synchronization events.
 */
abstract class LockNotifier {
    /** Reference to the parent player wrapper. */
    final MediaPlayerWrapper owner;
    /** Name given at construction. */
    private final String label;
    /** Monitor used to notify waiting threads. */
    private final Object lock;
    /** Indicates whether a notification has occurred. */
    private volatile boolean notified;

    /**
     * Associates a notifier with the owning player instance.
     */
    protected LockNotifier(MediaPlayerWrapper owner, String label) {
        this.owner = owner;
        this.lock = new Object();
        this.label = label;
    }

    /**
     * Trace hook; does nothing.
     */
    private void trace(String message) {
    }

    /**
     * Notifies any threads waiting on the lock.
     */
    public void notifyWaiters() {
        trace("notifier is acquiring lock");
        try {
            synchronized (lock) {
                // The flag is set inside the lock before notifyAll so a waiter that checks it
                // cannot miss a notification.
                notified = true;
                lock.notifyAll();
            }
        } finally {
            // Runs in finally so the trace fires even if notifying fails.
            trace("notifier released lock");
        }
    }
}
