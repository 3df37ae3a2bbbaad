/*
 * Robolectric tests that run FloatTasksService for real, take the dock view it builds from
 * FloatViewManager, and drive that view with hand-made MotionEvents. Key presses the dock injects
 * are caught by the KeyRecorder shadow into the static KEYS list. Window placement is read from
 * the dock's WindowManager.LayoutParams, and guide state from the guide dialog and FloatPrefs.
 * setUp clears three singletons before starting the service, and a test that changes preferences
 * read at start restarts the service so a new dock is built with them.
 */
package com.hihonor.android.FloatTasks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.feature.FeatureConfig;
import app.prefs.FloatPrefs;
import app.velnetec.ScreenUtils;

import com.hihonor.android.FloatTasks.FloatTasksService;
import com.hihonor.android.FloatTasks.R;
import com.hihonor.android.FloatTasks.TalkBackController;
import com.hihonor.android.FloatTasks.settings.VelneTecSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The dock as the service adds it: drag, gestures, first-use guide, visibility.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatViewTest.KeyRecorder.class)
public class FloatViewTest {
    /**
     * Static because Robolectric creates the shadow, which holds no reference to the test. setUp
     * clears it so each test sees only its own presses.
     */
    static final List<Integer> KEYS = new ArrayList<>();

    /** Records the key codes the dock injects, one per press. */
    @Implements(InputManager.class)
    public static class KeyRecorder extends ShadowInputManager {
        @Implementation
        @Override
        protected boolean injectInputEvent(InputEvent event, int mode) {
            // Every injected event is taken to be a KeyEvent; any other event type would throw
            // ClassCastException here.
            KeyEvent key = (KeyEvent) event;
            // Only ACTION_DOWN is recorded, so a down-up pair counts as one press.
            if (key.getAction() == KeyEvent.ACTION_DOWN) {
                KEYS.add(key.getKeyCode());
            }
            // Reports success without passing the event on anywhere.
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FloatTasksService> service;
    private FloatView dock;

    @Before
    public void setUp() throws Exception {
        KEYS.clear();
        // Each singleton keeps the context and looper of the test that made it first.
        for (Class<?> c : new Class<?>[]{FloatViewManager.class, TalkBackController.class, FeatureConfig.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The field is static, so the receiver is null. Later lookups no longer find the
            // earlier test's instance.
            f.set(null, null);
        }
        // Fold state is set through a static call, so it is reset before the service starts rather
        // than left by another test.
        ScreenUtils.setFoldState(0);
        // Written before start() so it already holds when the service is created.
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        start();
    }

    @After
    public void tearDown() {
        // Destroys the service, then idles so work it posts while shutting down runs inside this
        // test.
        service.destroy();
        idle();
    }

    private void start() {
        // create() and then bind(), which calls onBind. idle() lets the work these post add the
        // dock before it is fetched.
        service = Robolectric.buildService(FloatTasksService.class).create().bind();
        idle();
        dock = FloatViewManager.getInstance().getFloatView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are equal, and the coordinates are in the dock view's own
        // space.
        long now = SystemClock.uptimeMillis();
        dock.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void hold() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // Waiting 10 ms past the system long-press timeout lets the dock's hold detection fire
        // while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
    }

    private WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) dock.getLayoutParams();
    }

    private void dismissGuide() {
        // The flag is written first, then the service is restarted, so the dock the test uses is
        // built with the guide already dismissed.
        new FloatPrefs(app).putBoolean("needShowGuide", false);
        service.destroy();
        idle();
        start();
    }

    @Test
    public void dragEndedOrCancelledMovesDockAndTrackAndNextStartRestoresIt() {
        dismissGuide();
        int x = params().x;
        int y = params().y;
        // Each gesture moves 20 px left and 30 px up, once ending with ACTION_UP and once with
        // ACTION_CANCEL. Both endings count, so the dock ends 40 px left and 60 px up.
        for (int end : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            touch(MotionEvent.ACTION_DOWN, 100, 100);
            touch(MotionEvent.ACTION_MOVE, 80, 70);
            touch(end, 80, 70);
        }
        assertEquals(x - 40, params().x);
        assertEquals(y - 60, params().y);
        // A drag injects no key.
        assertTrue(KEYS.isEmpty());
        WindowManager.LayoutParams track = (WindowManager.LayoutParams)
                ((View) ReflectionHelpers.getField(dock, "containerView")).getLayoutParams();
        // The track window (containerView) shares the dock's horizontal centre and its top.
        assertEquals(params().x + params().width / 2, track.x + track.width / 2);
        assertEquals(params().y, track.y);

        service.destroy();
        idle();
        start();
        // A restarted service restores the saved position to within 1 px.
        assertEquals(x - 40, params().x, 1);
        assertEquals(y - 60, params().y, 1);
    }

    @Test
    public void tapHoldReleaseAndHoldSlideSendBackHomeAndRecents() {
        dismissGuide();
        // A tap sends BACK. A hold expands the dock, and releasing in place sends HOME. A hold, a
        // 100 px slide left and a release send APP_SWITCH.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        hold();
        assertTrue(dock.isExpanded());
        touch(MotionEvent.ACTION_UP, 10, 10);
        hold();
        touch(MotionEvent.ACTION_MOVE, -90, 12);
        touch(MotionEvent.ACTION_UP, -90, 12);
        // Holding then sliding up has no action.
        hold();
        touch(MotionEvent.ACTION_UP, 12, -90);
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_APP_SWITCH), KEYS);
        // Releasing after a hold leaves the dock collapsed.
        assertFalse(dock.isExpanded());
    }

    @Test
    public void firstUseShowsGuideThatHighlightsStepsAndOkClosesAndCountsIt() {
        FloatViewManager manager = FloatViewManager.getInstance();
        // There is no guide before the first touch; the first tap opens it with the tap step
        // highlighted.
        assertFalse(manager.hasGuideView());
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        GuideView guide = manager.getGuideView();
        AlertDialog dialog = GuideView.getDialog(guide);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.click_layout).getBackground());
        assertNull(dialog.findViewById(R.id.drag_layout).getBackground());
        // A hold followed by an 80 px slide right moves the highlight from the tap step to the
        // slide step.
        hold();
        touch(MotionEvent.ACTION_MOVE, 90, 10);
        touch(MotionEvent.ACTION_UP, 90, 10);
        assertNull(dialog.findViewById(R.id.click_layout).getBackground());
        assertNotNull(dialog.findViewById(R.id.slide_layout).getBackground());

        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        long now = SystemClock.uptimeMillis();
        // OK is pressed with touch events rather than performClick, so the button's own touch
        // handling runs, as in the obscured-window test below.
        ok.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ok.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(manager.hasGuideView());
        // Closing the guide with OK counts one showing.
        assertEquals(1, new FloatPrefs(app).getGuideCount());
        // Later touches do not bring it back.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertFalse(manager.hasGuideView());
    }

    @Test
    public void guideComesBackAfterTheFeatureIsTurnedOffWhileShownFewerThanThreeTimes() {
        FloatPrefs prefs = new FloatPrefs(app);
        // The guide is dismissed while the feature is on, so a touch shows nothing.
        Settings.Secure.putInt(app.getContentResolver(), "float_task_state", 1);
        dismissGuide();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(FloatViewManager.getInstance().hasGuideView());

        Settings.Secure.putInt(app.getContentResolver(), "float_task_state", 0);
        // With the feature off and the count at 2, the guide returns on the next start; at a count
        // of 3 it stays away.
        prefs.setGuideCount(2);
        service.destroy();
        idle();
        start();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(FloatViewManager.getInstance().hasGuideView());

        prefs.setGuideCount(3);
        service.destroy();
        idle();
        start();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(FloatViewManager.getInstance().hasGuideView());
    }

    @Test
    public void guideOkIgnoresTouchThroughCoveringWindow() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        AlertDialog dialog = GuideView.getDialog(FloatViewManager.getInstance().getGuideView());
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            coords.x = 1;
            coords.y = 1;
            // This full obtain overload is used because it is the one that takes flags, here
            // FLAG_WINDOW_IS_OBSCURED on both down and up. Such a press leaves the dialog open and
            // the count at 0.
            ok.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{properties},
                    new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, 0, MotionEvent.FLAG_WINDOW_IS_OBSCURED));
        }
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(0, new FloatPrefs(app).getGuideCount());
    }

    @Test
    public void guideLinkOpensSettingsAndSwitchWritesSettingsAndBroadcasts() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        GuideView guide = FloatViewManager.getInstance().getGuideView();
        CompoundButton hideSwitch = GuideView.getDialog(guide).findViewById(R.id.hide_navbar);
        // Checking the switch writes hide_virtual_key = 1 to system settings and broadcasts the
        // navigation-bar change. The last broadcast sent is the one checked.
        hideSwitch.setChecked(true);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "hide_virtual_key", 0));
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.hihonor.navigationbar.statuschange", broadcast.getAction());
        assertTrue(broadcast.getBooleanExtra("minNavigationBar", false));

        TextView more = GuideView.getDialog(guide).findViewById(R.id.guide_more);
        Spanned text = (Spanned) more.getText();
        // Clicking the first clickable span of the link text starts VelneTecSettings, closes the
        // dialog and counts one showing.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(more);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VelneTecSettings.class.getName(), started.getComponent().getClassName());
        assertFalse(GuideView.getDialog(guide).isShowing());
        assertEquals(1, new FloatPrefs(app).getGuideCount());
    }

    @Test
    public void dockShowsAtItsAlphaLevelAndDismissDropsTheTouch() throws Exception {
        dismissGuide();
        // Binder codes as this test shows them: 2 hides the dock and 3 shows it again.
        transact(2);
        assertEquals(View.INVISIBLE, dock.getVisibility());
        // A level changed while hidden is applied when the dock is shown again.
        dock.setImmersiveFullScreen(true);
        transact(3);
        assertEquals(View.VISIBLE, dock.getVisibility());
        // With immersive full screen on, the dock's alpha once shown is 128/255.
        assertEquals(128 / 255f, params().alpha, 0.001f);

        hold();
        // Dismissing during a hold collapses the dock and drops the touch, so the later release
        // injects no key.
        dock.dismiss();
        assertFalse(dock.isExpanded());
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertTrue(KEYS.isEmpty());
    }

    private void transact(int code) throws Exception {
        // onBind(null) returns the service's binder. The code is sent with an empty parcel, no
        // reply and flags 0, then idle() lets any posted handling run.
        service.get().onBind(null).transact(code, Parcel.obtain(), null, 0);
        idle();
    }
}
