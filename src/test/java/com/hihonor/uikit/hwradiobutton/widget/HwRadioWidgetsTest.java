/*
 * Tests the radio widgets with native graphics. The group test lays out, by hand, an HnRadioGroup
 * of two 100 x 40 RadioButtons inside a FrameLayout. It reads pixels from successive draws to
 * follow an indicator that sits under the checked button, slides across the border while frames
 * advance, and ends under the other button. Meanwhile the group's listener must still get each
 * checked id. The button test checks that HwRadioButton shrinks single-line text that does not fit
 * its width and switches typeface when checked.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwRadioWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void groupSlidesItsIndicatorToTheCheckedButtonAndRelaysTheChange() {
        // Frames come only as the clock moves, so the slide can be seen half-way.
        ShadowChoreographer.setPaused(true);
        HnRadioGroup group = new HnRadioGroup(context, Robolectric.buildAttributeSet().build());
        for (int id = 1; id <= 2; id++) {
            RadioButton button = new RadioButton(context);
            button.setId(id);
            // Removing the button drawable keeps the check marks out of the pixels being tested.
            button.setButtonDrawable(null);
            // Ids 1 and 2 are the values the listener should receive, in click order.
            group.addView(button, new HnRadioGroup.LayoutParams(100, 40));
        }
        FrameLayout parent = new FrameLayout(context);
        parent.addView(group);
        List<Integer> relayed = new ArrayList<>();
        group.setOnCheckedChangeListener((g, id) -> relayed.add(id));
        // Button 1 spans x 0 to 100 and button 2 spans x 100 to 200, so x 50 and x 150 are their
        // centres.
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 40);

        group.findViewById(1).performClick();
        Bitmap bitmap = draw(parent);
        // A pixel value of 0 is fully transparent: something is drawn under button 1 and nothing
        // under button 2.
        assertNotEquals(0, bitmap.getPixel(50, 20));
        assertEquals(0, bitmap.getPixel(150, 20));
        group.findViewById(2).performClick();
        // Ten frames of 10 ms (100 ms) leave the slide part-way.
        frames(10);
        bitmap = draw(parent);
        // Mid-way the indicator spans the border between the two buttons.
        assertNotEquals(0, bitmap.getPixel(90, 20));
        assertNotEquals(0, bitmap.getPixel(110, 20));
        // Twenty more frames, 300 ms in total, let the slide finish.
        frames(20);
        bitmap = draw(parent);
        assertEquals(0, bitmap.getPixel(50, 20));
        assertNotEquals(0, bitmap.getPixel(150, 20));
        // Each click reaches the listener set on the group exactly once.
        assertEquals(List.of(1, 2), relayed);
    }

    /**
     * Each step moves the paused clock forward 10 ms and runs whatever is due, giving one frame at
     * a time.
     */
    private static void frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static Bitmap draw(View view) {
        // The size is fixed at 200 x 40 to match the parent's layout.
        Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void buttonShrinksItsTextToFitAndSwapsTheCheckedFont() {
        HwRadioButton button = new HwRadioButton(context, Robolectric.buildAttributeSet().build());
        // The fixed 200 px width is the space the text has to fit in.
        button.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setMaxLines(1);
        // The size from the default style, read before any text is set.
        float styleSize = button.getTextSize();
        int width = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        button.setText("OK");
        // A height spec of 0 is UNSPECIFIED with size 0.
        button.measure(width, 0);
        // "OK" fits, so the text keeps the style's size.
        assertEquals(styleSize, button.getTextSize(), 0f);
        button.setText("A label far too long to fit two hundred pixels at the style's size");
        button.measure(width, 0);
        // The long label ends at 9 sp, which is 9 times scaledDensity in pixels; at 2.0 that is 18
        // px.
        assertEquals(9 * context.getResources().getDisplayMetrics().scaledDensity, button.getTextSize(), 0.01f);

        button.setChecked(true);
        // assertSame compares identity, so the button must hold the same instance that
        // Typeface.create returns here.
        assertSame(Typeface.create("sans-serif-medium", Typeface.NORMAL), button.getTypeface());
        button.setChecked(false);
        assertSame(Typeface.create("sans-serif", Typeface.NORMAL), button.getTypeface());
    }
}
