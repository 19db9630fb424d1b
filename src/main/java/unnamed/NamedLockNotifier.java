package unnamed;

/**
 * LockNotifier bound to a player wrapper.
 */
class NamedLockNotifier extends LockNotifier {
    /**
     * Holds the same owner as the inherited field, kept as a separate final reference.
     */
    final MediaPlayerWrapper boundOwner;

    NamedLockNotifier(MediaPlayerWrapper owner, String label) {
        super(owner, label);
        this.boundOwner = owner;
    }
}
