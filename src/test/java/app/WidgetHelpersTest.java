/*
 * Robolectric tests of text helpers on a real TextView: auto-size stepping and line trimming, a
 * link movement method whose round background span shows only while pressed, and a writer that
 * turns printed text into log lines. JUnit creates a fresh instance for each test, so the view and
 * the click count start clean every time. Native graphics mode measures and draws text with real
 * code, so widths and drawn positions are real values.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.compat.AutoSizeTextHelper;
import app.logging.LogWriter;
import app.textspan.LinkTouchMovementMethod;
import app.textspan.RoundBackgroundSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetHelpersTest {
    private final TextView view = new TextView(RuntimeEnvironment.getApplication());
    private int clicks;

    @Test
    public void autoSizeShrinksInStepsToTheMinimumAndTrimsLinesToTheHeight() {
        AutoSizeTextHelper helper = new AutoSizeTextHelper(30, 12, 5, false, view);
        // Steps 30, 25, 20, 15, 10: the last overshoots and is clamped to the minimum.
        view.setText("WWWWWWWWWWWWWWWWWWWW");
        helper.autoSize(100, 100, 0);
        // The delta of 0 requires exactly 12, which lies off the 30, 25, 20 step grid, so only the
        // clamp to the minimum can produce it.
        assertEquals(12, view.getTextSize(), 0f);
        // The first step whose width fits is kept.
        view.setText("WWWW");
        helper.autoSize(100, 100, 0);
        float size = view.getTextSize();
        assertTrue(view.getPaint().measureText("WWWW") <= 100);
        // Growing the paint by one step and measuring again shows that the chosen size is the
        // largest step that fits. This changes the view's paint, so it must come after the size is
        // read.
        view.getPaint().setTextSize(size + 5);
        assertTrue(size < 30 && (30 - size) % 5 == 0 && view.getPaint().measureText("WWWW") > 100);
        // Counting lines, it fits three, then drops the last line the height cannot hold.
        view.setMaxLines(3);
        view.setText("one two three four five six seven eight nine ten");
        // A new helper with its boolean set to true is used here; the view keeps the max of 3
        // lines set just above.
        new AutoSizeTextHelper(30, 12, 5, true, view).autoSize(100, 20, 1);
        assertEquals(2, view.getMaxLines());
    }

    @Test
    public void linkClicksOnlyWhenTheFingerStaysOnItsSpanWhichShowsWhilePressed() {
        SpannableString text = new SpannableString("Go to settings now");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clicks++;
            }
        }, 6, 14, 0);
        text.setSpan(new RoundBackgroundSpan(4, Color.BLUE, 6, 14), 6, 14, 0);
        view.setText(text);
        view.setMovementMethod(new LinkTouchMovementMethod());
        // Measuring and laying out gives the view a Layout, so getLayout below is not null.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 100);
        // Character 10 is the "i" of "settings" (indices 6 to 13), so x lies inside both spans.
        float x = view.getLayout().getPrimaryHorizontal(10);
        touch(MotionEvent.ACTION_DOWN, x);
        assertEquals(Color.BLUE, spanColor());
        touch(MotionEvent.ACTION_UP, x);
        assertEquals(1, clicks);
        assertEquals(Color.TRANSPARENT, spanColor());
        touch(MotionEvent.ACTION_DOWN, x);
        // Moving to x = 1, over the "G", takes the finger off the span, so the later UP over the
        // link must not count a click.
        touch(MotionEvent.ACTION_MOVE, 1);
        touch(MotionEvent.ACTION_UP, x);
        assertEquals(1, clicks);
    }

    @Test
    public void aSpanOnALaterLineIsDrawnUnderItsOwnText() {
        String line = "First line\n";
        // The 11 characters of "First line\n" plus 6 put start at 17, the "s" of "settings" on the
        // second line.
        int start = line.length() + 6;
        SpannableString text = new SpannableString(line + "Go to settings");
        RoundBackgroundSpan span = new RoundBackgroundSpan(4, Color.BLUE, start, start + 8);
        span.setPressed(true);
        text.setSpan(span, start, start + 8, 0);
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 100);
        // Widened by the radius, the background begins one radius before "settings".
        assertEquals(view.getLayout().getPrimaryHorizontal(start) - 4, roundRects().get(0)[1], 1.0);
    }

    private void touch(int action, float x) {
        // Down and event times are both 0 and y is 5, inside the first text line; only the action
        // and x change between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    private int spanColor() {
        // A double holds any int exactly, so the cast gives back the original ARGB value,
        // including negative ones such as opaque blue.
        return (int) roundRects().get(0)[0];
    }

    /** Draws the view, keeping the colour and left edge of each round rect drawn. */
    private List<double[]> roundRects() {
        List<double[]> rects = new ArrayList<>();
        // Only the float-coordinate drawRoundRect overload is captured. The list keeps drawing
        // order, so get(0) is the first round rect drawn.
        view.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(float l, float t, float r, float b, float rx, float ry, Paint paint) {
                rects.add(new double[] {paint.getColor(), l});
            }
        });
        return rects;
    }

    @Test
    public void logWriterLogsEachLineDropsEmptyOnesAndFlushesTheTail() {
        // "tail" arrives in two print calls and reaches the log only on close. The blank line
        // between "first" and "second" produces no entry.
        PrintWriter writer = new PrintWriter(new LogWriter());
        writer.print("first\n\nsecond\nta");
        writer.print("il");
        writer.close();
        assertEquals(List.of("first", "second", "tail"), ShadowLog.getLogsForTag("FragmentManager").stream()
                .map(item -> item.msg).collect(Collectors.toList()));
    }
}
