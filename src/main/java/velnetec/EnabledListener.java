package velnetec;

/**
 * Receives the new value each time the enabled state changes.
 */
public interface EnabledListener {
    /**
     * Called when the enabled state has changed.
     */
    void onEnabledChanged(boolean isEnabled);
}
