/*
 * Runs one second after a cover video ends. While auto-advance is on, it moves the controller's
 * current page forward and scrolls the video pager there with animation. Otherwise it replays the
 * current page's video.
 */
package app.navigation;

public final class AutoAdvanceTask implements Runnable {
    public final VideoCompletionListener completionListener;

    public AutoAdvanceTask(VideoCompletionListener videoCompletionListener) {
        this.completionListener = videoCompletionListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NavigationCoverController controller = this.completionListener.controller;
        if (NavigationCoverController.isAutoAdvance(controller)) {
            // Wraps past the last page. For example, with four videos page 3 becomes (3 + 1) % 4 =
            // 0.
            NavigationCoverController.setCurrentPage(controller, (NavigationCoverController.getCurrentPage(controller) + 1) % NavigationCoverController.getVideoResIds().length);
            if (NavigationCoverController.getViewPager(controller) != null) {
                NavigationCoverController.getViewPager(controller).setCurrentItem(NavigationCoverController.getCurrentPage(controller), true);
                return;
            }
            return;
        }
        NavigationCoverController.restartVideo(controller, NavigationCoverController.getCurrentPage(controller));
    }
}
