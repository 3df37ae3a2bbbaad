/*
 * Attached to the text pager in split mode. It forwards each touch on that pager to the video
 * pager and turns the video pager's swipe flag off and back on around each gesture.
 */
package app.navigation;

import android.view.MotionEvent;
import android.view.View;

final class CoverTouchListener implements View.OnTouchListener {
    final NavigationCoverController controller;

    CoverTouchListener(NavigationCoverController navigationCoverController) {
        this.controller = navigationCoverController;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Does nothing once the video pager is gone, for example after release has cleared it.
        if (motionEvent != null && NavigationCoverController.getViewPager(this.controller) != null) {
            int action = motionEvent.getAction();
            // ACTION_DOWN turns video pager swiping off, and ACTION_UP or ACTION_CANCEL turns it
            // back on. Other actions leave it as it is.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    NavigationCoverController.getViewPager(this.controller).setSwipeEnabled(true);
                }
            } else {
                NavigationCoverController.getViewPager(this.controller).setSwipeEnabled(false);
            }
            // Returns false, so the text pager still handles the same event itself after the video
            // pager has seen it.
            NavigationCoverController.getViewPager(this.controller).onTouchEvent(motionEvent);
            return false;
        }
        return false;
    }
}
