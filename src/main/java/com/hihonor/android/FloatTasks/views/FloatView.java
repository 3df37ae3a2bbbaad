/*
 * A fixed-size round view whose onTouchEvent runs a small state machine on three flags: tracking,
 * longPressed and dragging. A down starts tracking and posts the long-press runnable. Moving past
 * the touch slop before that runnable fires turns the gesture into a drag, which moves the window
 * through the manager. On release, the flags pick back, home or a slide. setManager must be called
 * before the first touch, because touch handling uses the manager without a null check.
 */
package com.hihonor.android.FloatTasks.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import app.velnetec.VelneTecConfig;
import app.velnetec.VibratorHelper;

import velnetec.FloatLog;
import velnetec.VelneTecUtils;

/**
 * The dock: a small round button in its own overlay window. A tap goes back, touch and hold then
 * release goes home, hold then slide left or right opens the recent tasks, and a drag moves it.
 */
public final class FloatView extends View {
    private static final String TAG = "FloatView";

    private static final int DOCK_SIZE_DP = 48;

    private static final int FULL_ALPHA = 255;

    /**
     * The window alpha while immersive full screen is on, about half of full.
     */
    private static final int IMMERSIVE_ALPHA = 128;

    /**
     * Pixel size. Example: density 3.0 gives (int)(48 * 3.0 + 0.5) = 144.
     */
    private final int dockSize;

    /**
     * Distance in pixels beyond which a press counts as moved.
     */
    private final int touchSlop;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final VibratorHelper vibratorHelper = new VibratorHelper();

    /**
     * One shared instance, so removeCallbacks cancels exactly the runnable that was posted.
     */
    private final Runnable longPressRunnable = this::onLongPress;

    private FloatViewManager manager;

    private ContainerView containerView;

    private boolean immersiveFullScreen = false;

    /**
     * True from a down until dismiss. While it is false, the rest of a gesture is consumed and
     * ignored.
     */
    private boolean tracking = false;

    private boolean longPressed = false;

    private boolean dragging = false;

    /**
     * Raw screen coordinates, because the window moves under the finger during a drag and
     * view-local coordinates would shift with it.
     */
    private float downRawX;

    private float downRawY;

    /**
     * The dock position at the down; during a drag, the finger's delta is added to it.
     */
    private int downCentreX;

    private int downCentreY;

    public FloatView(Context context) {
        super(context);
        dockSize = (int) (DOCK_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setColor(Color.DKGRAY);
    }

    public final void setManager(FloatViewManager manager) {
        this.manager = manager;
    }

    /**
     * Called by ContainerView.bindFloatView, so the track behind the dock follows a long press.
     */
    final void setContainerView(ContainerView containerView) {
        this.containerView = containerView;
    }

    /**
     * Takes effect through getAlphaLevel the next time the window's layout params are made.
     */
    public final void setImmersiveFullScreen(boolean isImmersiveFullScreen) {
        this.immersiveFullScreen = isImmersiveFullScreen;
    }

    public final int getFloatWidth() {
        return dockSize;
    }

    public final int getFloatHeight() {
        return dockSize;
    }

    /**
     * The window holds only the dock, so its whole height is the dock's height.
     */
    public final int getTotalHeight() {
        return dockSize;
    }

    /**
     * The window alpha from 0 to 255. The manager compares it with the level it applied last and
     * re-adds the window when it changed.
     */
    public final int getAlphaLevel() {
        // createLayoutParams divides by 255, so 128 becomes a window alpha of about 0.502.
        return immersiveFullScreen ? IMMERSIVE_ALPHA : FULL_ALPHA;
    }

    /**
     * Overlay window params that put the dock's centre at centre[0], centre[1].
     */
    public final WindowManager.LayoutParams createLayoutParams(int[] centre) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.gravity = Gravity.TOP | Gravity.START;
        params.format = PixelFormat.TRANSLUCENT;
        // Unlike the track window, this one takes touches but never input focus, so keys keep
        // going to the app behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (!VelneTecConfig.hardwareAccDisabled) {
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        params.width = getFloatWidth();
        params.height = getTotalHeight();
        // Example: size 144 and centre 540, 1200 give x = 468 and y = 1128.
        params.x = centre[0] - params.width / 2;
        params.y = centre[1] - params.height / 2;
        params.alpha = getAlphaLevel() / 255.0f;
        return params;
    }

    /**
     * Returns the dock to its resting state: a pending long press is dropped, the track behind it
     * is collapsed and the rest of the current touch is ignored.
     */
    public final void dismiss() {
        FloatLog.info(TAG, "dismiss");
        // Drops a pending long press so it cannot fire after the gesture has ended.
        removeCallbacks(longPressRunnable);
        tracking = false;
        longPressed = false;
        dragging = false;
        // longPressed is now false, so the redraw hides the track.
        refreshContainer();
    }

    /**
     * The dock is expanded while it is held after a long press; ContainerView then shows the
     * track to slide along.
     */
    final boolean isExpanded() {
        return longPressed;
    }

    private void refreshContainer() {
        if (containerView != null) {
            containerView.invalidate();
        }
    }

    private void onLongPress() {
        // Set before the redraw, so the track's onDraw sees the dock as expanded.
        longPressed = true;
        vibratorHelper.startVibrate();
        refreshContainer();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs; the view is always the dock size.
        setMeasuredDimension(getFloatWidth(), getTotalHeight());
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, Math.min(getWidth(), getHeight()) / 2.0f, paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Paired with scheduleGc at the end of every release or cancel.
            manager.cancelGc();
            tracking = true;
            longPressed = false;
            dragging = false;
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            int[] positions = FloatViewManager.getPositions(manager);
            downCentreX = positions[0];
            downCentreY = positions[1];
            // Uses the system long-press timeout, measured from the down.
            postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
            // The first use of the dock shows the guide; the manager shows it only once.
            manager.showGuide();
            return true;
        }
        if (!tracking) {
            return true;
        }
        int deltaX = (int) (event.getRawX() - downRawX);
        int deltaY = (int) (event.getRawY() - downRawY);
        // Euclidean distance. Example: a delta of 6, 8 is 10 px, which counts as moved with a slop
        // of 8.
        boolean moved = Math.hypot(deltaX, deltaY) > touchSlop;
        if (action == MotionEvent.ACTION_MOVE) {
            // A move before the long press is a drag; after it, the slide is judged on release.
            if (!dragging && !longPressed && moved) {
                dragging = true;
                // Cancelling the long press here keeps a drag from later turning into a hold.
                removeCallbacks(longPressRunnable);
                // Reported once, when the drag starts; later moves only update the position.
                manager.reportPositionMoving();
                updateGuide(7);
            }
            if (dragging) {
                // Example: a down at 300, 900 with delta 40, -20 moves the dock to 340, 880.
                manager.updatePosition(downCentreX + deltaX, downCentreY + deltaY);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A drag ends the same way either way; a cancelled tap or hold sends no key.
            if (dragging) {
                manager.reportPositionEnd();
                manager.updateAbstractView();
            } else if (action == MotionEvent.ACTION_CANCEL) {
                FloatLog.info(TAG, "onTouchEvent cancel");
            } else if (longPressed && moved) {
                onSlide(deltaX, deltaY);
            } else if (longPressed) {
                updateGuide(2);
                sendKey(KeyEvent.KEYCODE_HOME);
            } else {
                updateGuide(1);
                sendKey(KeyEvent.KEYCODE_BACK);
            }
            // Runs on every release or cancel, so the flags reset and the track collapses
            // whichever branch ran.
            dismiss();
            manager.scheduleGc();
        } else {
            // Other actions, such as extra pointers, are logged but change nothing.
            FloatLog.info(TAG, "onTouchEvent other");
        }
        return true;
    }

    /**
     * The slide mode follows the larger axis: 1 up, 2 down, 3 left, 4 right. Only left and right
     * open the recent tasks.
     */
    private void onSlide(int deltaX, int deltaY) {
        int mode;
        // A tie goes to the vertical axis. Example: delta 30, -30 gives mode 1 (up), which sends
        // no key.
        if (Math.abs(deltaX) > Math.abs(deltaY)) {
            mode = deltaX < 0 ? 3 : 4;
        } else {
            mode = deltaY < 0 ? 1 : 2;
        }
        // Every slide mode is reported to the manager, up and down included.
        manager.onModeChanged(mode);
        if (mode == 3 || mode == 4) {
            sendKey(KeyEvent.KEYCODE_APP_SWITCH);
        }
    }

    /**
     * Guide modes: 1 tap, 2 hold and release, 7 drag. The slide goes through onModeChanged.
     */
    private void updateGuide(int mode) {
        // The guide may not exist, so it is checked before the lookup.
        if (manager.hasGuideView()) {
            manager.getGuideView().updateGuideMode(mode);
        }
    }

    /**
     * Injects a key press, down then up, as a system app does; a screen saver is woken first so
     * the key reaches the app behind it.
     */
    private void sendKey(int keyCode) {
        FloatLog.info(TAG, "sendKey " + keyCode);
        VelneTecUtils.awakenDreams();
        InputManager inputManager = getContext().getSystemService(InputManager.class);
        // The same timestamp serves as both down time and event time for the pair.
        long now = SystemClock.uptimeMillis();
        int flags = KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_VIRTUAL_HARD_KEY;
        // Asynchronous mode returns without waiting for the key to be handled.
        inputManager.injectInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags, InputDevice.SOURCE_KEYBOARD),
                InputManager.INJECT_INPUT_EVENT_MODE_ASYNC);
        // The matching up completes the press; a lone down would leave the key held.
        inputManager.injectInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags, InputDevice.SOURCE_KEYBOARD),
                InputManager.INJECT_INPUT_EVENT_MODE_ASYNC);
    }
}
