/*
 * Turns the end of any cover video into a delayed auto-advance check, posted on the controller's
 * handler to run one second later.
 */
package app.navigation;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final NavigationCoverController controller;

    VideoCompletionListener(NavigationCoverController navigationCoverController) {
        this.controller = navigationCoverController;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        NavigationCoverController.getHandler(this.controller).postDelayed(new AutoAdvanceTask(this), 1000L);
    }
}
