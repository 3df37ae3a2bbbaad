/*
 * Adds rounded-rectangle outlines to a caller's path for clipping.
 */
package clip;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Builds the outline paths that views clip their content to.
 */
public final class ClipPathHelper {
    private ClipPathHelper() {
    }

    /**
     * Adds to path the rectangle bounds with corners of the given radius. cornerType names the
     * corner style; the one style here is the circular corner.
     */
    public static void buildClipPath(Context context, Path path, int cornerType, RectF bounds,
            float radius) {
        // Appends a clockwise contour without resetting the path, so a reused path keeps its
        // earlier contours.
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }
}
