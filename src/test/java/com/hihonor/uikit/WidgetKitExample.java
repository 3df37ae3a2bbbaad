/*
 * Builds one vertical screen of widget-kit controls in a Robolectric activity with native graphics
 * and puts each control into an example state: checked, selected, hovered, with progress, or on a
 * chosen page. It then idles the main looper so layout and animations finish, draws the root into
 * a bitmap and saves it as a PNG under the working directory. The add helper attaches a view to a
 * parent at full width and a given height, and returns it typed so it can be configured inline.
 * The test prints values read back from a few controls and asserts only that the image file is
 * non-empty.
 */
package com.hihonor.uikit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.FloatTasks.R;
import com.hihonor.android.FloatTasks.settings.FlexibleViewPager;
import com.hihonor.uikit.hwcommon.widget.HnHoveredLayout;
import com.hihonor.uikit.hwcommon.widget.HwOutLineLayout;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;
import com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The widget kit in use: each control made as a layout would make it, worked once, and the screen
 * saved to target/screens/widget-kit.png. Run: mvn -B test -Dtest=WidgetKitExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetKitExample {
    /**
     * Fields are initialised for each test instance, so every run gets a fresh activity that
     * setup() has already created, started and resumed.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout root = new LinearLayout(activity);

    /**
     * An empty attribute set, so each widget takes its default style values, as if inflated from
     * XML with no attributes.
     */
    private static AttributeSet attrs() {
        return Robolectric.buildAttributeSet().build();
    }

    /**
     * Width -1 is MATCH_PARENT. A height of -2 is WRAP_CONTENT and any other value is a fixed
     * pixel height. The generic return lets callers use setters of the concrete type.
     */
    private <T extends View> T add(ViewGroup parent, T view, int height) {
        parent.addView(view, new LinearLayout.LayoutParams(-1, height));
        return view;
    }

    private HwTextView text(String value) {
        HwTextView view = new HwTextView(activity, attrs());
        view.setText(value);
        view.setGravity(android.view.Gravity.CENTER);
        return view;
    }

    @Test
    public void run() throws IOException {
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(16, 16, 16, 16);
        activity.setContentView(root);

        HwCheckBox checkBox = add(root, new HwCheckBox(activity, attrs()), -2);
        checkBox.setText("HwCheckBox");
        checkBox.setChecked(true);

        HnRadioGroup group = add(root, new HnRadioGroup(activity, attrs()), 60);
        // The third label is too long for a third of the row; with one line allowed, the printed
        // text size shows whether the button shrank it.
        for (String label : new String[] {"Day", "Night", "A radio label too long to keep its size"}) {
            HwRadioButton button = new HwRadioButton(activity, attrs());
            // The group tracks buttons by id, so each needs a unique id for
            // getCheckedRadioButtonId and findViewById to resolve later.
            button.setId(View.generateViewId());
            button.setMaxLines(1);
            button.setText(label);
            // Width 0 with weight 1 asks for an equal share of the group's width for each of the
            // three buttons.
            group.addView(button, new LinearLayout.LayoutParams(0, -1, 1));
        }
        // Clicking the second button checks it, so the printout should name "Night".
        group.getChildAt(1).performClick();

        // The shadow level comes in as an attribute; HnShadowLayoutTest shows that levels above 3
        // are refused in the constructor.
        HnShadowLayout shadow = add(root, new HnShadowLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hnShadowLevel, "3").build()), 100);
        shadow.setPadding(24, 24, 24, 24);
        HwTextView card = text("HnShadowLayout");
        card.setBackgroundColor(0xFFE3F2FD);
        shadow.addView(card);

        HnHoveredLayout hovered = add(root, new HnHoveredLayout(activity, attrs()), 60);
        hovered.addView(text("HnHoveredLayout (hovered)"), new LinearLayout.LayoutParams(-1, -1));
        // The hovered state is set directly, since no pointer moves over a view in a test.
        hovered.setHovered(true);

        // HwOutLineLayout keeps a single child (see HwCommonLayoutsTest), so the button is its
        // only content.
        HwOutLineLayout outline = add(root, new HwOutLineLayout(activity, attrs()), -2);
        HwButton button = add(outline, new HwButton(activity, attrs()), -2);
        button.setText("HwButton in HwOutLineLayout");

        add(root, new HwImageView(activity, attrs()), 40).setImageResource(R.drawable.ic_settings_floating_dock);
        // Null attrs with the standard horizontal progress bar style give a determinate bar, so
        // the progress of 60 shows.
        add(root, new HwProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal), -2).setProgress(60);
        add(root, new HwSeekBar(activity, attrs()), -2).setProgress(30);
        HwSwitch toggle = add(root, new HwSwitch(activity, attrs()), -2);
        toggle.setText("HwSwitch");
        toggle.setChecked(true);

        // The adapter must be set before the indicator binds, and the jump comes after binding;
        // item 2 is the third page, printed as 3/4.
        FlexibleViewPager pager = add(root, new FlexibleViewPager(activity, attrs()), -2);
        pager.setAdapter(new TextPagesAdapter(4));
        add(root, new HwDotsPageIndicator(activity, attrs()), -2).setViewPager(pager);
        pager.setCurrentItem(2, false);

        // One second of simulated time runs pending layout passes and animations. Without it root
        // may not be laid out yet, and createBitmap rejects a width or height of 0.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the module root, so
        // the image lands in that module's target/screens.
        File file = new File(System.getProperty("user.dir"), "target/screens/widget-kit.png");
        // Creates target/screens on the first run; the result is ignored, and FileOutputStream
        // throws if the folder still does not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The generated ids let findViewById on the activity resolve the id of the checked button
        // to the button itself.
        System.out.println("check box checked: " + checkBox.isChecked() + ", radio checked: "
                + ((HwRadioButton) activity.findViewById(group.getCheckedRadioButtonId())).getText()
                + ", long radio text size: " + ((HwRadioButton) group.getChildAt(2)).getTextSize() + " px"
                + ", page: " + (pager.getCurrentItem() + 1) + "/4, screenshot: " + file);
        // Only the file size is asserted; the printed values are meant to be read, not checked.
        assertTrue(file.length() > 0);
    }
}
