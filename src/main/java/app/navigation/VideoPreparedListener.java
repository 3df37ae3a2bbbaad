/*
 * Ties a cover video to its page index. When that video finishes preparing, the controller starts
 * it, or pauses it at its start if another page is current.
 */
package app.navigation;

import android.media.MediaPlayer;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final NavigationCoverController controller;
    public final int index;

    public VideoPreparedListener(NavigationCoverController navigationCoverController, int i) {
        this.controller = navigationCoverController;
        this.index = i;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        NavigationCoverController.playCover(this.controller, this.index);
    }
}
