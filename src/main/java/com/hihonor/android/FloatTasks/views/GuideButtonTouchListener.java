/*
 * Attached as the guide's OK button touch listener, it runs before the button's own handling and
 * screens each touch by the obscured flag.
 */
package com.hihonor.android.FloatTasks.views;

import android.view.MotionEvent;
import android.view.View;

import velnetec.FloatLog;

/**
 * Lets a touch reach the guide's OK button only when no other window covers the dialog there, so
 * a tap meant for a window on top cannot close and count the guide.
 */
final class GuideButtonTouchListener implements View.OnTouchListener {
    final GuideView guideView;

    GuideButtonTouchListener(GuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes the touch, so the button never sees the click.
        if ((motionEvent.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0) {
            FloatLog.info("GuideView", "ok button touch obscured");
            return true;
        }
        // False lets the button handle an unobscured touch normally, including its click.
        return false;
    }
}
