/*
 * Shared fixture for dock tests. Before each test it clears the singletons and the fold state;
 * startDock then creates and binds the service, and the helpers read the dock's window back to
 * check visibility, centre and expansion. Call startDock first: floatView returns null when there
 * is no FloatView window, and the helpers built on it then fail.
 */
package com.hihonor.android.FloatTasks;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.feature.FeatureConfig;
import app.prefs.FloatPrefs;
import app.velnetec.ScreenUtils;

import com.hihonor.android.FloatTasks.views.FloatView;
import com.hihonor.android.FloatTasks.views.FloatViewManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the dock the way the system UI does, by creating and binding FloatTasksService, and reads
 * its windows back from the WindowManager.
 */
abstract class DockTestBase {
    Context context;

    ServiceController<FloatTasksService> controller;

    @Before
    public void resetSingletons() throws Exception {
        // Each singleton binds to the looper and the context of the test that made it first.
        for (Class<?> type : new Class<?>[] {FloatViewManager.class, TalkBackController.class, FeatureConfig.class}) {
            // Each listed class must declare a static field named instance; setting it to null
            // drops the object an earlier test made.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Puts ScreenUtils' static fold state back to 0 so a value set by an earlier test does not
        // carry over.
        ScreenUtils.setFoldState(0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void destroyService() {
        // Null when the test never started the dock or destroyed it itself.
        if (controller != null) {
            controller.destroy();
        }
    }

    void startDock() {
        // The first-use guide is not under test here.
        new FloatPrefs(context).putBoolean("needShowGuide", false);
        Settings.Secure.putInt(context.getContentResolver(), "user_setup_complete", 1);
        controller = Robolectric.buildService(FloatTasksService.class).create().bind();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Advances the looper's clock by millis and runs the delayed messages that fall due; idle
        // only runs what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    List<View> views() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(WindowManager.class));
        return windowManager.getViews();
    }

    FloatView floatView() {
        for (View view : views()) {
            if (view instanceof FloatView) {
                return (FloatView) view;
            }
        }
        return null;
    }

    boolean dockShown() {
        return floatView().getVisibility() == View.VISIBLE;
    }

    /**
     * The dock's centre, from its window's layout params.
     */
    Point centre() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView().getLayoutParams();
        // The window size is halved with integer division: for example, x 217 and width 48 give
        // 217 + 24 = 241.
        return new Point(params.x + params.width / 2, params.y + params.height / 2);
    }

    /**
     * Holds the dock until its long press expands it.
     */
    void pressDock() {
        long now = SystemClock.uptimeMillis();
        // Only a DOWN at (0, 0) is sent, so the finger stays down while 1000 ms pass and any
        // delayed long-press work runs.
        floatView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idleFor(1000);
    }

    boolean dockExpanded() throws Exception {
        // Looked up with getDeclaredMethod and made accessible, so the method need not be public.
        Method isExpanded = FloatView.class.getDeclaredMethod("isExpanded");
        isExpanded.setAccessible(true);
        return (boolean) isExpanded.invoke(floatView());
    }

    static FloatViewManager manager() {
        return FloatViewManager.getInstance();
    }
}
