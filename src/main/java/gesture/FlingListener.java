/*
 * Single-method callback that lets a gesture source hand off a fling velocity.
 */
package gesture;

/**
 * Receives a fling velocity and returns whether it was consumed.
 */
public interface FlingListener {
    boolean onFling(float velocity);
}
