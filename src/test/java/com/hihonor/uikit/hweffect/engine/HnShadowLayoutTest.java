/*
 * Checks how HnShadowLayout turns its type and level attributes into a ShadowDrawable background,
 * and how it clips its child to rounded corners. Native graphics are used so pixels can be read
 * back. The layout helper builds one from the two attribute values given as strings, as they would
 * appear in XML.
 */
package com.hihonor.uikit.hweffect.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.hihonor.android.FloatTasks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HnShadowLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private HnShadowLayout layout(String type, String level) {
        return new HnShadowLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hnShadowType, type).addAttribute(R.attr.hnShadowLevel, level).build());
    }

    @Test
    public void readsTypeAndLevelAndRefusesLevelsPastThree() {
        // The expected blur radii are in dp and scale with density; at density 1.5, 16 dp is 24
        // px.
        float density = context.getResources().getDisplayMetrics().density;
        assertEquals(16 * density, ((ShadowDrawable) layout("0", "2").getBackground()).getBlurRadius(), 0f);
        assertEquals(20 * density, ((ShadowDrawable) layout("1", "2").getBackground()).getBlurRadius(), 0f);
        // Level 4 fails inside the constructor, so no layout is ever returned; the exact message
        // is asserted too.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> layout("0", "4"));
        assertEquals("Shadow's type or level is out of range!", e.getMessage());
    }

    @Test
    public void clipsItsChildToRoundedCorners() {
        HnShadowLayout layout = layout("0", "2");
        // With padding 10 in a 100 x 100 layout, the child covers 10 to 90 on both axes.
        layout.setPadding(10, 10, 10, 10);
        View child = new View(context);
        child.setBackgroundColor(Color.RED);
        layout.addView(child);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        // The centre and the middle of the top edge are inside the clip; only the corners are
        // rounded away.
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 11));
        // (11, 11) is one pixel inside the child's top-left corner. The rounded clip removes it,
        // so the pixel is not the child's red.
        assertNotEquals(Color.RED, bitmap.getPixel(11, 11));
    }
}
