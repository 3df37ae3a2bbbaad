/*
 * Robolectric entry point that plays the host. It marks setup complete so the dock service will
 * add its windows, binds the service, and lists every window the WindowManager holds. It then
 * takes the settings activity through its lifecycle and prints its title, switch state and
 * tutorial page. The first window with a positive width is taken as the dock, and both it and the
 * settings decor view are rendered to PNG files by save.
 */
package com.hihonor.android.FloatTasks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import com.hihonor.android.FloatTasks.settings.FlexibleViewPager;
import com.hihonor.android.FloatTasks.settings.VelneTecSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: does the host's part (setup complete, the system UI binding the dock service, the
 * user opening the settings screen), prints what is on screen and saves screenshots under
 * target/screens/. Run by the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // This host decodes no video: its media player is told each clip runs for a minute.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        // The second MediaInfo argument is the preparation delay; 0 lets prepare complete at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The service adds no windows until this secure setting is 1, so it has to be set before
        // bind.
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        Robolectric.buildService(FloatTasksService.class).create().bind();
        // Running the main looper lets the service's posted work add its windows before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        View dock = null;
        for (View view : windowManager.getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            System.out.println("window " + view.getClass().getSimpleName() + " at " + params.x + "," + params.y
                    + " size " + params.width + "x" + params.height
                    + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
            // Windows sized MATCH_PARENT or WRAP_CONTENT have negative widths and are skipped, so
            // the first fixed-width window in getViews order is taken.
            if (dock == null && params.width > 0) {
                dock = view;
            }
        }
        // setup() takes the activity through create, start, resume and becoming visible.
        VelneTecSettings settings = Robolectric.buildActivity(VelneTecSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Switch row = settings.findViewById(R.id.hwlistpattern_switch);
        FlexibleViewPager pager = settings.findViewById(R.id.viewPager);
        System.out.println("settings title: " + settings.getActionBar().getTitle());
        System.out.println("switch " + (row.isChecked() ? "on" : "off") + (row.isEnabled() ? "" : ", disabled"));
        System.out.println("tutorial page " + pager.getCurrentItem() + " of " + pager.getAdapter().getCount());
        // The path is relative, so it resolves against the run's working directory; mkdirs does
        // nothing if the directory already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        save(settings.getWindow().getDecorView(), new File(dir, "settings.png"));
        if (dock != null) {
            save(dock, new File(dir, "dock.png"));
        }
        System.out.println("screenshots in " + dir.getAbsolutePath());
    }

    private static void save(View view, File file) throws IOException {
        // A width of 0 means no layout pass has run. The view is then measured to exactly its
        // layout-param size and laid out at the origin.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows through any transparent pixels, so the PNG has no see-through
        // areas.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
            // file even if writing throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
