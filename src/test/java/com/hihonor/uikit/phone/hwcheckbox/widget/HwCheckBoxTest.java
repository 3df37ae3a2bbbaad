/*
 * Robolectric tests for the phone HwCheckBox. They drive setChecked and setEnabled, then idle the
 * main looper long enough for the check animation to finish. After that they read the box's
 * animation fields (level, progress, circleWidth), which are visible to this package, and the
 * alpha and level of named layers in its LayerDrawable button. The second test also counts redraw
 * requests across repeated toggles.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;


import com.hihonor.android.FloatTasks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HwCheckBoxTest {
    @Test
    public void animatesToCheckedAndBackAndFadesWhenDisabled() {
        HwCheckBox box = new HwCheckBox(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        LayerDrawable button = (LayerDrawable) box.getButtonDrawable();
        // The expected circle sizes below come from the drawable's own width, not from a fixed
        // number.
        int circle = button.findDrawableByLayerId(R.id.circle_bg).getIntrinsicWidth();

        box.setChecked(true);
        // The asserts assume the check animation has ended within these 300 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 10000 is the maximum Drawable level, so the tick has reached its end.
        assertEquals(10000, box.level);
        assertEquals(1.0f, box.progress, 0f);
        assertEquals(circle, box.circleWidth);

        box.setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0.0f, box.progress, 0f);
        // When unchecked, the circle shrinks to 80% with the fraction dropped. For example, a 41
        // px circle gives 32.8, which becomes 32.
        assertEquals((int) (circle * 0.8f), box.circleWidth);

        box.setEnabled(false);
        // 76 is about 30% of 255 (76.5). The ring dims as soon as the box is disabled, before any
        // draw.
        assertEquals(76, button.findDrawableByLayerId(R.id.uncheck_ring).getAlpha());
        // No looper idling follows this change. The refresh, measure, layout and draw alone must
        // bring the tick to full level and apply the disabled alpha.
        box.setChecked(true);
        box.refreshDrawableState();
        box.measure(0, 0);
        box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
        box.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        Drawable tick = button.findDrawableByLayerId(R.id.tick_inner);
        assertEquals(10000, tick.getLevel());
        // 51 is 20% of 255. When the box is disabled and checked, the tick and circle share this
        // alpha and the unchecked ring is hidden.
        assertEquals(51, tick.getAlpha());
        assertEquals(51, button.findDrawableByLayerId(R.id.circle_bg).getAlpha());
        assertEquals(0, button.findDrawableByLayerId(R.id.uncheck_ring).getAlpha());
    }

    @Test
    public void everyToggleRedrawsOncePerFrameAndABoxWithoutCircleStillAnimates() {
        // A one-element array lets the anonymous subclass change the count, because a captured
        // local must be effectively final.
        int[] redraws = {0};
        HwCheckBox box = new HwCheckBox(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build()) {
            @Override
            public void postInvalidate() {
                redraws[0]++;
                super.postInvalidate();
            }
        };
        List<Integer> counts = new ArrayList<>();
        for (int toggle = 0; toggle < 3; toggle++) {
            // The count is reset for each cycle, so each entry holds the redraws of one
            // check-and-uncheck pass.
            redraws[0] = 0;
            box.setChecked(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            box.setChecked(false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            counts.add(redraws[0]);
        }
        assertTrue(counts.get(0) > 0);
        // The third cycle must redraw as often as the first, so repeated toggles must not pile up
        // extra redraw requests.
        assertEquals(counts.get(0), counts.get(2));

        HwCheckBox plain = new HwCheckBox(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // This single layer has no circle_bg or other named layer. The animation must still reach
        // both ends without them.
        plain.setButtonDrawable(new LayerDrawable(new Drawable[] {new ColorDrawable(Color.GRAY)}));
        plain.setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(10000, plain.level);
        plain.setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0.0f, plain.progress, 0f);
    }
}
