/*
 * Tests two common layouts under Robolectric, using the application as context. The hover test
 * checks the background HnHoveredLayout builds for itself: a two-layer LayerDrawable whose first
 * layer is a state list and whose second draws nothing until the view is hovered, plus a tag that
 * marks hover as enabled. The outline test checks that HwOutLineLayout keeps only its first child.
 * It also checks that, when drawn with native graphics, the layout asks a child implementing
 * DrawableCallback to draw its outline once, in the child's coordinates and over the child's
 * background.
 */
package com.hihonor.uikit.hwcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.hihonor.android.FloatTasks.R;

import effect.DrawableCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class HwCommonLayoutsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hoveredLayoutLayersItsHoverStateOnce() {
        // With an empty attribute set every hover attribute takes its default, and the test
        // expects that default to enable hover.
        HnHoveredLayout layout = new HnHoveredLayout(context, Robolectric.buildAttributeSet().build());
        LayerDrawable background = (LayerDrawable) layout.getBackground();
        assertEquals(2, background.getNumberOfLayers());
        assertTrue(background.getDrawable(0) instanceof StateListDrawable);
        assertEquals(Boolean.TRUE, layout.getTag(R.id.isHoverEnabled));
        StateListDrawable hover = (StateListDrawable) background.getDrawable(1);
        // A StateListDrawable with no item for the current state has no current drawable, so the
        // layer draws nothing while the view is not hovered.
        assertNull(hover.getCurrent());
        // Hovering changes the view's drawable state, which the layered background passes on, so a
        // hover drawable becomes current.
        layout.setHovered(true);
        assertNotNull(hover.getCurrent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void outLineLayoutKeepsOneChildAndDrawsItsOutlineOverIt() {
        HwOutLineLayout layout = new HwOutLineLayout(context, Robolectric.buildAttributeSet().build());
        // With padding 10 the child's top-left corner sits at (10, 10) in the layout.
        layout.setPadding(10, 10, 10, 10);
        OutlinedView first = new OutlinedView(context);
        first.setBackgroundColor(Color.WHITE);
        layout.addView(first);
        // The second child is dropped rather than appended or swapped in, which the next two
        // asserts confirm.
        layout.addView(new OutlinedView(context));
        assertEquals(1, layout.getChildCount());
        assertSame(first, layout.getChildAt(0));
        // Measure and layout are run by hand because the layout is not in a window; without them
        // the child has zero size.
        layout.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 50, 50);
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        // Exactly one outline call per draw pass; 2 would mean the outline is painted twice.
        assertEquals(1, first.outlines);
        // The outline's corner pixel lands on the child's corner, over its background.
        assertEquals(Color.RED, bitmap.getPixel(10, 10));
        // One pixel further in, the child's white background shows, so the outline covers only its
        // own 1x1 rect.
        assertEquals(Color.WHITE, bitmap.getPixel(11, 11));
    }

    /**
     * A child that counts its outline draws and paints each outline as one red pixel at its own
     * origin.
     */
    private static final class OutlinedView extends View implements DrawableCallback {
        int outlines;

        OutlinedView(Context context) {
            super(context);
        }

        @Override
        public void drawOutline(Canvas canvas) {
            outlines++;
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            // The rect is in the child's own coordinates, so (0, 0) lands on the child's top-left
            // corner in the layout.
            canvas.drawRect(0, 0, 1, 1, paint);
        }
    }
}
