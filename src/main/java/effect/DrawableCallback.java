package effect;

/**
 * A view that draws its own outline when its parent asks after drawing it.
 */
public interface DrawableCallback {
    void drawOutline();
}
