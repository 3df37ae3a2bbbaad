/*
 * Tracks which RoundBackgroundSpan is under the finger during one touch gesture on a TextView and
 * toggles its pressed flag so the span paints its highlight. ACTION_DOWN stores the touched span
 * in pressedSpan and marks it pressed. A move that leaves that span clears it. Any other action
 * releases it and, only if a span was still held, passes the event on to LinkMovementMethod. The
 * view is invalidated after down and release so the background is redrawn.
 */
package app.textspan;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import velnetec.FloatLog;

public final class LinkTouchMovementMethod extends LinkMovementMethod {
    /**
     * Span held since ACTION_DOWN, or null when nothing is pressed; kept across calls, so one
     * instance follows one gesture at a time.
     */
    private RoundBackgroundSpan pressedSpan;

    /**
     * Converts the touch point to layout coordinates by subtracting total padding and adding
     * scroll, then maps it to a character offset on the line at that height. Returns the first
     * RoundBackgroundSpan covering that offset, or null.
     */
    private static RoundBackgroundSpan findSpanAt(TextView textView, Spannable spannable,
                                                  MotionEvent event) {
        int x = (((int) event.getX()) - textView.getTotalPaddingLeft()) + textView.getScrollX();
        int y = (((int) event.getY()) - textView.getTotalPaddingTop()) + textView.getScrollY();
        Layout layout = textView.getLayout();
        RoundBackgroundSpan[] linkSpans = spannable.getSpans(
                layout.getOffsetForHorizontal(layout.getLineForVertical(y), x),
                layout.getOffsetForHorizontal(layout.getLineForVertical(y), x),
                RoundBackgroundSpan.class);

        if (linkSpans.length > 0) {
            int start = spannable.getSpanStart(linkSpans[0]);
            int end = spannable.getSpanEnd(linkSpans[0]);
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // The bounds check is inclusive at both ends, so an offset equal to the span end still
            // counts as a hit.
            if (offset >= start && offset <= end) {
                return linkSpans[0];
            }
        }
        return null;
    }

    @Override
    public final boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        // Null arguments are logged and the event is reported as not handled.
        if (textView == null || spannable == null || event == null) {
            FloatLog.error("LinkTouchMovementMethod",
                    "onTouchEvent textView = " + textView + " spannable = " + spannable + " event = " + event);
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpanAt(textView, spannable, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            RoundBackgroundSpan newSpan = findSpanAt(textView, spannable, event);
            // Moving onto another span or off any span drops the pressed state; moving back later
            // does not press it again.
            if (pressedSpan != null && newSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
            }
            return true;
        } else {
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                // Only a release that still holds a span reaches the base class, so a gesture that
                // slid off its span is not dispatched.
                super.onTouchEvent(textView, spannable, event);
            }
            pressedSpan = null;
        }

        textView.invalidate();
        return true;
    }
}
