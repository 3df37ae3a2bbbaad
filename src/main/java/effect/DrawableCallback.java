/*
 * Hook through which a parent has a child draw its outline after the child itself.
 */
package effect;

import android.graphics.Canvas;

/**
 * A view that draws its own outline when its parent asks after drawing it, on the parent's canvas
 * moved to the view's origin.
 */
public interface DrawableCallback {
    void drawOutline(Canvas canvas);
}
