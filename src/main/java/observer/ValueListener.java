package observer;

/**
 * Progress callbacks also carry the current state alongside the new progress.
 */
public interface ValueListener {
    /**
     * Called when the state changed.
     *
     * @param state new state
     */
    void onStateChanged(int state);

    /**
     * Called when the progress changed.
     *
     * @param progress new progress
     * @param state new state
     */
    void onProgressChanged(float progress, int state);
}
