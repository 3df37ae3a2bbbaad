/*
 * Plays one video from a URI with MediaPlayer and draws its frames into this view's
 * SurfaceTexture. The view is its own texture and player listener. When the texture becomes
 * available, it wraps the texture in a Surface, attaches it to the player and starts asynchronous
 * preparation. onPrepared then passes control to the prepared listener or starts playback itself.
 * The first error releases the player and retries once with a new player, and destroying the
 * texture releases both player and surface. The URI is read only when preparation starts, which
 * happens on texture availability or on the retry.
 */
package com.hihonor.android.FloatTasks.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import app.navigation.VideoPreparedListener;
import app.util.LogHelper;

import velnetec.FloatLog;

import java.io.IOException;

/**
 * 通过 MediaPlayer 播放视频的 TextureView
 *
 */
public class HwTextureView extends TextureView
    implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "HwTextureView";
    /**
     * Wraps the current SurfaceTexture. It is set when the texture becomes available, released and
     * cleared when the texture is destroyed, and attached to any player created in between.
     */
    private Surface surface;
    /**
     * Created in the constructor. An error releases it for the retry's new player; it stays null
     * after a failed retry or when the surface is destroyed, so every use checks for null.
     */
    private MediaPlayer mediaPlayer;
    private Uri videoUri;
    private MediaPlayer.OnCompletionListener completionListener = null;
    private MediaPlayer.OnPreparedListener preparedListener = null;
    /**
     * True from an error until the next player is prepared. While it is set, pause, start and
     * seekToStart do nothing.
     */
    private boolean hasError = false;

    public HwTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        setSurfaceTextureListener(this);
        this.initMediaPlayer();
    }

    private void initMediaPlayer() {
        // Creates a player only when none exists, so repeated calls keep one player and its
        // listeners. A new player draws into the surface if there is one.
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            if (this.surface != null) {
                this.mediaPlayer.setSurface(this.surface);
            }
        }
    }

    /**
     * Does nothing beyond logging when there is no context or no URI. initMediaPlayer comes first
     * because an error or a destroyed texture may have released the player. reset returns a reused
     * player to the idle state that setDataSource requires.
     */
    private void prepareVideo() {
        FloatLog.info(TAG, "init mediaPlayer");
        Context context = getContext();
        if (context != null && videoUri != null) {
            this.initMediaPlayer();
            try {
                this.mediaPlayer.reset();
                this.mediaPlayer.setDataSource(context, videoUri);
            } catch (IOException | IllegalStateException e) {
                FloatLog.warn(
                    LogHelper.newBuilder("Unable to init video: e=").append(e.getClass().getSimpleName()).toString());
                // A failed data source skips prepareAsync, so the player stays idle and no
                // prepared callback follows.
                return;
            }
            try {
                // Completes later through onPrepared, or through onError if preparation fails.
                this.mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                FloatLog.warn("MediaPlayer prepareAsync IllegalStateException");
            }
        }
    }

    public final void pause() {
        if (!this.hasError && this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    public final void seekToStart() {
        if (!this.hasError && this.mediaPlayer != null && this.mediaPlayer.getCurrentPosition() != 0) {
            this.mediaPlayer.seekTo(0);
        }
    }

    public final void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public final void setPreparedListener(VideoPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    /**
     * The URI is only stored here and takes effect at the next prepareVideo, which runs when the
     * texture becomes available or on the error retry.
     */
    public final void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public final void start() {
        if (!this.hasError && this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (this.completionListener == null) {
            return;
        }
        this.completionListener.onCompletion(mediaPlayer);
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        FloatLog.warn("MediaPlayer state error");
        // An error that comes before the retry's player is prepared ends the retries.
        boolean retry = !this.hasError;
        this.hasError = true;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        // Retries with a new player that draws into the same surface. hasError stays true until
        // that player is prepared.
        if (retry) {
            this.prepareVideo();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Clears the error state so the control methods work again, including after a successful
        // retry.
        this.hasError = false;
        // With a prepared listener set, starting playback is left to that listener.
        if (this.preparedListener != null) {
            this.preparedListener.onPrepared(mediaPlayer);
        } else {
            this.mediaPlayer.start();
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.initMediaPlayer();
        try {
            // On first availability the player from initMediaPlayer has no surface yet, so the
            // surface is attached here before preparation.
            this.surface = new Surface(surfaceTexture);
            this.mediaPlayer.setSurface(this.surface);
        } catch (IllegalStateException e) {
            FloatLog.warn("onSurfaceTextureAvailable IllegalStateException");
        }
        this.prepareVideo();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Detaches the surface before releasing it, so the player stops drawing into a texture
        // that is going away.
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setSurface(null);
            }
        } catch (IllegalStateException e) {
            FloatLog.warn("onSurfaceTextureDestroyed IllegalStateException");
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself. A later availability
        // callback creates a new player and surface.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
