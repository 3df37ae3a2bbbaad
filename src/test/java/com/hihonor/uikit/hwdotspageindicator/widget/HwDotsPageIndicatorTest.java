/*
 * Tests the dots page indicator bound to a FlexibleViewPager, inside a vertical root shown in a
 * Robolectric activity. The show helper gives the pager a text-page adapter, builds the indicator
 * from one attribute, binds it to the pager, adds both views and idles the looper so they get laid
 * out. Because the root must have a size, show has to run before draw. draw replays the screen
 * into a canvas that records each circle and text instead of painting them. Tests then check dot
 * positions, radii and alpha, and the text label, from those lists.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import com.hihonor.android.FloatTasks.R;
import com.hihonor.android.FloatTasks.settings.FlexibleViewPager;
import com.hihonor.uikit.TextPagesAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HwDotsPageIndicatorTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout root = new LinearLayout(activity);
    /**
     * Null attributes leave the pager at its defaults.
     */
    private final FlexibleViewPager pager = new FlexibleViewPager(activity, null);
    /**
     * Each entry holds x, y, radius and paint alpha (0 to 255) as floats; both lists are cleared
     * at the start of every draw.
     */
    private final List<float[]> circles = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    private HwDotsPageIndicator show(int pages, int attr, String value) {
        // The pager and root are shared fields and each call adds both views again, so show is
        // called at most once per test.
        pager.setAdapter(new TextPagesAdapter(pages));
        HwDotsPageIndicator indicator = new HwDotsPageIndicator(activity,
                Robolectric.buildAttributeSet().addAttribute(attr, value).build());
        indicator.setViewPager(pager);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager);
        root.addView(indicator, new LinearLayout.LayoutParams(-1, -2));
        activity.setContentView(root);
        // Idling runs the layout pass that draw depends on for the root's width and height.
        shadowOf(Looper.getMainLooper()).idle();
        return indicator;
    }

    /** Draws the screen, keeping the circles (x, y, radius, alpha) and texts drawn. */
    private void draw() {
        circles.clear();
        texts.clear();
        // The bitmap only gives the canvas a size; the overridden methods never call super, so
        // nothing is actually painted.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                circles.add(new float[] {x, y, radius, paint.getAlpha()});
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
    }

    @Test
    public void laysOutDotsAndFadesTheSelectionToTheNewPage() {
        // Four pages in dot mode: the test expects one circle per dot plus one more for the
        // selection.
        HwDotsPageIndicator indicator = show(4, R.attr.hwDotsDotMode, "true");
        Resources res = activity.getResources();
        int dot = res.getDimensionPixelSize(R.dimen.hwdotspageindicator_default_dot_size);
        // Dot centres are one dot size plus one gap apart; for example, a 6 px dot and a 4 px gap
        // put the centres 10 px apart.
        int step = dot + res.getDimensionPixelSize(R.dimen.hwdotspageindicator_default_gap);
        assertEquals(res.getDimensionPixelSize(R.dimen.hwdotspageindicator_total_height), indicator.getHeight());
        draw();
        // Four dots, then the selection circle, drawn last.
        assertEquals(5, circles.size());
        float first = circles.get(0)[0];
        for (int i = 0; i < 4; i++) {
            assertEquals(dot / 2.0f, circles.get(i)[2], 0f);
            assertEquals(first + step * i, circles.get(i)[0], 0f);
        }
        // On page 0 the selection circle sits on the first dot's centre and uses half the
        // selected-dot size as its radius.
        assertEquals(first, circles.get(4)[0], 0f);
        assertEquals(res.getDimensionPixelSize(R.dimen.hwdotspageindicator_default_selected_dot_size) / 2.0f,
                circles.get(4)[2], 0f);

        // Frames now come only as the clock moves, so the fade can be seen half-way.
        ShadowChoreographer.setPaused(true);
        // An animated jump of two pages. The selection is expected to fade out of dot 0 and into
        // dot 2 rather than slide between them.
        pager.setCurrentItem(2, true);
        boolean faded = false;
        // Forty frames of 10 ms is 400 ms of simulated time, which the test expects to cover the
        // whole fade.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            draw();
            // A mid-fade frame has six circles: the old selection still on dot 0 with some alpha
            // left, and the new one on dot 2 (first + 2 * step) with alpha strictly between 0 and
            // 255.
            faded |= circles.size() == 6 && circles.get(4)[0] == first && circles.get(5)[0] == first + 2 * step
                    && circles.get(4)[3] > 0 && circles.get(5)[3] > 0 && circles.get(5)[3] < 255;
        }
        assertTrue(faded);
        // Once the fade ends, a single fully opaque selection circle remains, on the third dot.
        assertEquals(5, circles.size());
        assertEquals(first + 2 * step, circles.get(4)[0], 0f);
        assertEquals(255, circles.get(4)[3], 0f);
    }

    @Test
    public void aPlainIndicatorFitsItsThicknessToItsOwnAxisAndTakesTheOtherSize() {
        // In vertical orientation the thickness is the width. It should equal the vertical total
        // height dimension even though AT_MOST would allow up to 100.
        HwDotsIndicator vertical = new HwDotsIndicator(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hwDotsOrientation, "vertical").build());
        vertical.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.hwdotspageindicator_vertical_total_height),
                vertical.getMeasuredWidth());
        // The EXACTLY height of 300 is kept as is; comparing the value that includes state bits
        // also shows no too-small flag is set.
        assertEquals(300, vertical.getMeasuredHeightAndState());
        // In text mode the indicator is horizontal, so it keeps the EXACTLY width of 400; its
        // unspecified height is not checked.
        HwDotsIndicator text = new HwDotsIndicator(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hwDotsDotMode, "false").build());
        text.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(400, text.getMeasuredWidthAndState());
    }

    @Test
    public void showsIndexOverCountInTextMode() {
        show(4, R.attr.hwDotsDotMode, "false");
        draw();
        // The label is the one-based index over the count, so page 0 of 4 reads "1/4".
        assertEquals(List.of("1/4"), texts);
        // Index 2 reads "3/4"; a jump without animation shows in the very next draw, with no
        // idling between.
        pager.setCurrentItem(2, false);
        draw();
        assertEquals(List.of("3/4"), texts);
    }

    @Test
    public void autoScrollsItsPagerOnlyWhileAttached() {
        // Three pages with autoplay; after each 5 s of idle time the test expects the pager to
        // move forward one page.
        HwDotsPageIndicator indicator = show(3, R.attr.hwDotsAutoPlay, "true");
        List<Integer> pages = new ArrayList<>();
        for (int tick = 0; tick < 3; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            pages.add(pager.getCurrentItem());
        }
        // The third tick wraps from the last page back to page 0.
        assertEquals(List.of(1, 2, 0), pages);
        // Once the indicator is detached its timer must stop: another 10 s of idle time leaves the
        // pager on page 0.
        root.removeView(indicator);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(0, pager.getCurrentItem());
    }
}
