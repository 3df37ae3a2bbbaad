/*
 * Robolectric tests that open VelneTecSettings through an ActivityController and check its switch
 * row, administrator lock, TalkBack state, landscape layout, four-page gesture tutorial and fold
 * clips, plus HwTextureView's one-time player retry. Tests write Settings.Secure values and static
 * HwFoldScreenManagerEx and HwDevicePolicyManagerEx state before open(), because the activity
 * reads them while it is set up. Time moves only when idle() advances the main looper, so
 * scheduled steps such as page advances are checked at exact millisecond points. tearDown undoes
 * the static state and finishes the activity.
 */
package com.hihonor.android.FloatTasks.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toolbar;

import com.hihonor.android.FloatTasks.R;
import com.hihonor.android.FloatTasks.widget.HwTextureView;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;

import hihonor.android.app.admin.HwDevicePolicyManagerEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VelneTecSettingsTest {
    /**
     * Shared by the tests to write secure settings before open() and to read back what the switch
     * writes.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Set by open(); it stays null in tests that build no settings activity, which is why tearDown
     * checks it.
     */
    private ActivityController<VelneTecSettings> controller;

    /**
     * As on a device, start() before a clip is set reports an error (the view then prepares its
     * clip) instead of failing in the host's player; clips last a minute.
     */
    @Before
    public void setUp() {
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        // MediaInfo takes a duration and a preparation delay, so every clip reports 60000 ms and
        // prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        // The property is JVM-wide, so it is cleared before other test classes build players.
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        if (controller != null) {
            // Runs the rest of the activity lifecycle, so whatever the activity registered or
            // scheduled while resumed gets its teardown callbacks within this test.
            controller.pause().stop().destroy();
        }
        // These static hooks outlive a test, so they are reset to the defaults the other tests
        // assume.
        HwFoldScreenManagerEx.setInwardFoldDevice(false);
        HwDevicePolicyManagerEx.setPolicy("disable_float_task", null);
    }

    private VelneTecSettings open() {
        // setup() runs create, start, postCreate and resume and makes the window visible, so views
        // are laid out and the list rows exist.
        controller = Robolectric.buildActivity(VelneTecSettings.class).setup();
        // Lets work posted during setup run before the test inspects views.
        idle(50);
        return controller.get();
    }

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static View row(VelneTecSettings activity) {
        // The switch row is the list's first child. This needs the list to be laid out, which
        // open() ensures.
        return ((ListView) activity.findViewById(R.id.preferences_list)).getChildAt(0);
    }

    private static Switch rowSwitch(VelneTecSettings activity) {
        return row(activity).findViewById(R.id.hwlistpattern_switch);
    }

    private static HwTextureView video(FlexibleViewPager pager, int page) {
        // Pages are direct children of the pager in tutorial order, so a page index is also a
        // child index.
        return pager.getChildAt(page).findViewById(R.id.operate_video);
    }

    @Test
    public void opensWithToolbarTitleUpButtonAndTheSwitchRow() {
        // Written before open() so the switch starts checked.
        Settings.Secure.putInt(resolver, "float_task_state", 1);
        VelneTecSettings activity = open();
        assertEquals(string(R.string.float_dock_name), ((Toolbar) activity.findViewById(R.id.hwtoolbar)).getTitle());
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.GONE, activity.findViewById(R.id.touch_cover).getVisibility());

        Switch toggle = rowSwitch(activity);
        assertTrue(toggle.isChecked());
        assertTrue(toggle.isEnabled());
        // Clicking the checked switch turns it off and writes 0 to the same secure key.
        toggle.performClick();
        assertEquals(0, Settings.Secure.getInt(resolver, "float_task_state", -1));

        Settings.Secure.putInt(resolver, "float_task_state", 1);
        // An outside change is announced on the key's URI. idle(100) lets the activity's observer
        // run, and the row is looked up again before it is checked.
        resolver.notifyChange(Settings.Secure.getUriFor("float_task_state"), null);
        idle(100);
        assertTrue(rowSwitch(activity).isChecked());

        // The up button arrives as the android.R.id.home menu item, and handling it finishes the
        // activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAdministratorPolicyDisablesTheSwitchAndTheCoverToastsUntilItIsRemoved() {
        Bundle policy = new Bundle();
        // Setting the policy bundle's "value" flag to true is what locks the feature.
        policy.putBoolean("value", true);
        HwDevicePolicyManagerEx.setPolicy("disable_float_task", policy);
        Settings.Secure.putInt(resolver, "float_task_state", 1);
        VelneTecSettings activity = open();
        assertFalse(rowSwitch(activity).isEnabled());
        View cover = activity.findViewById(R.id.touch_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The cover sits over the row and takes the click. A toast explains the lock, and the
        // setting keeps its value of 1.
        cover.performClick();
        assertEquals(string(R.string.toast_disabled_by_mdm), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Settings.Secure.getInt(resolver, "float_task_state", -1));

        HwDevicePolicyManagerEx.setPolicy("disable_float_task", null);
        // Clearing the policy shows only after a pause and resume.
        controller.pause().resume();
        idle(50);
        assertTrue(rowSwitch(activity).isEnabled());
        assertEquals(View.GONE, cover.getVisibility());
    }

    /**
     * The land qualifier selects the landscape layout, whose root is a RelativeLayout and which
     * gives the gesture titles their own pager.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapePhoneKeepsTheTextPagerOnTheVideoPagersPage() {
        VelneTecSettings activity = open();
        assertTrue(activity.findViewById(R.id.root) instanceof RelativeLayout);
        FlexibleViewPager text = activity.findViewById(R.id.text_viewPager);
        FlexibleViewPager videos = activity.findViewById(R.id.viewPager);
        assertEquals(string(R.string.gesture_back),
                ((TextView) text.getChildAt(0).findViewById(R.id.tvGesture)).getText().toString());
        assertTrue(video(videos, 0) != null);
        // Moving the video pager without animation also moves the text pager, keeping the titles
        // in step with the clip shown.
        videos.setCurrentItem(2, false);
        assertEquals(2, text.getCurrentItem());
        assertEquals(string(R.string.float_dock_name), ((Toolbar) activity.findViewById(R.id.hwtoolbar)).getTitle());
    }

    @Test
    public void talkBackDisablesTheRowAndHidesTheTutorial() {
        // The screen reader is turned on before open(), so the activity is set up for TalkBack
        // from the start.
        Settings.Secure.putInt(resolver, "accessibility_screenreader_enabled", 1);
        VelneTecSettings activity = open();
        String unavailable = RuntimeEnvironment.getApplication().getString(R.string.application_is_unavailable,
                string(R.string.float_dock_name));
        // The row text is dimmed to 0.38 alpha. The row itself stays focusable, so the reader can
        // announce why it is unavailable.
        assertEquals(0.38f, row(activity).findViewById(R.id.hwlistpattern_text).getAlpha(), 0.001f);
        assertFalse(rowSwitch(activity).isEnabled());
        assertTrue(row(activity).isFocusable());
        assertEquals(unavailable, row(activity).getContentDescription());
        // The tutorial pager is hidden from accessibility, and the unavailable message moves to
        // the root view.
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, activity.findViewById(R.id.viewPager).getImportantForAccessibility());
        assertEquals(unavailable, activity.findViewById(R.id.root).getContentDescription());
    }

    @Test
    public void suggestionSettingsOpensTheSettingsAndFinishes() {
        // Only create() is needed, because the suggestion activity starts the settings and
        // finishes during onCreate.
        VelneTecSuggestionSettings suggestion = Robolectric.buildActivity(VelneTecSuggestionSettings.class).create().get();
        Intent started = shadowOf(suggestion).getNextStartedActivity();
        assertEquals(VelneTecSettings.class.getName(), started.getComponent().getClassName());
        assertTrue(suggestion.isFinishing());
    }

    @Test
    public void tutorialShowsFourGesturesAndAdvancesASecondAfterEachVideo() {
        VelneTecSettings activity = open();
        FlexibleViewPager pager = activity.findViewById(R.id.viewPager);
        HwDotsPageIndicator dots = activity.findViewById(R.id.page_indicator);
        // Parallel arrays indexed by page: the title, description and clip of each gesture.
        int[] titles = {R.string.gesture_back, R.string.gesture_home, R.string.gesture_overview, R.string.gesture_move};
        int[] descriptions = {R.string.func_touch, R.string.func_hold_release, R.string.func_hold_slide, R.string.func_drag};
        int[] clips = {R.raw.back_video, R.raw.home_video, R.raw.task_video, R.raw.move_video};
        assertEquals(4, pager.getChildCount());
        for (int i = 0; i < 4; i++) {
            View page = pager.getChildAt(i);
            assertEquals(string(titles[i]), ((TextView) page.findViewById(R.id.tvGesture)).getText().toString());
            assertEquals(string(descriptions[i]), ((TextView) page.findViewById(R.id.tvSummary)).getText().toString());
            // Clip URIs are android.resource URIs built from the package name and the raw resource
            // id.
            assertEquals(Uri.parse("android.resource://com.hihonor.android.FloatTasks/" + clips[i]),
                    ReflectionHelpers.getField(video(pager, i), "videoUri"));
        }
        // Each entry is the page expected after one completion. A completion schedules an advance
        // one second later, so at 999 ms the pager still shows the previous page, (next + 3) % 4,
        // and at 1000 ms it shows next. For next = 0 the previous page is 3, so the fourth step
        // wraps from the last page to the first.
        for (int next : new int[] {1, 2, 3, 0}) {
            // The completion always comes from page 0's view, yet it advances whichever page is
            // current.
            video(pager, 0).onCompletion(null);
            idle(999);
            assertEquals((next + 3) % 4, pager.getCurrentItem());
            idle(1);
            assertEquals(next, pager.getCurrentItem());
            // The dot indicator follows the pager.
            assertEquals(next, (int) ReflectionHelpers.getField(dots, "currentIndex"));
        }
    }

    @Test
    public void aDragStopsAutoAdvanceUntilResumeRestartsFromTheFirstPage() {
        VelneTecSettings activity = open();
        FlexibleViewPager pager = activity.findViewById(R.id.viewPager);
        video(pager, 0).onCompletion(null);
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        // A 30 px horizontal drag lasting 1000 ms, too short to change the page. After it,
        // completions no longer advance the pager.
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 70, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 70, 50, 0));
        video(pager, 0).onCompletion(null);
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        // Pause and resume restart the tutorial: page 0 shows at once and auto-advance works
        // again.
        controller.pause().resume();
        assertEquals(0, pager.getCurrentItem());
        video(pager, 0).onCompletion(null);
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void foldModeOneOnAnInwardFoldablePlaysTheFoldClips() {
        // All three conditions are set before open(): the fold config property, fold display mode
        // 1 and an inward-fold device. Together they make page 0 play the fold version of the back
        // clip.
        ShadowSystemProperties.override("msc.config.fold_disp", "1");
        Settings.Secure.putInt(resolver, "hn_fold_display_mode", 1);
        HwFoldScreenManagerEx.setInwardFoldDevice(true);
        FlexibleViewPager pager = open().findViewById(R.id.viewPager);
        assertEquals(Uri.parse("android.resource://com.hihonor.android.FloatTasks/" + R.raw.back_video_fold),
                ReflectionHelpers.getField(video(pager, 0), "videoUri"));
    }

    /** The host's player, keeping the surface it is given to draw into. */
    @Implements(MediaPlayer.class)
    public static class ShadowSurfaceMediaPlayer extends ShadowMediaPlayer {
        /**
         * Null until the player is given a surface; the test reads it through Shadow.extract.
         */
        Surface surface;

        /**
         * Replaces the stock shadow's setSurface so that the surface passed in is kept.
         */
        @Implementation
        protected void setSurface(Surface surface) {
            this.surface = surface;
        }
    }

    private static MediaPlayer player(HwTextureView view) {
        // Reads the view's private player, which is null once the view has given up on its clip.
        return ReflectionHelpers.getField(view, "mediaPlayer");
    }

    /**
     * Applies the surface-keeping shadow to every MediaPlayer this test creates.
     */
    @Test
    @Config(shadows = ShadowSurfaceMediaPlayer.class)
    public void aFailedVideoRetriesOnceInTheSameSurface() {
        // Built directly rather than inside an activity, so only the view's own player handling is
        // exercised.
        HwTextureView view = new HwTextureView(RuntimeEnvironment.getApplication(), null);
        view.setVideoUri(Uri.parse("android.resource://com.hihonor.android.FloatTasks/" + R.raw.back_video));
        // A 10 x 10 texture becoming available makes the view create its first player and hand it
        // a surface.
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 10, 10);
        MediaPlayer first = player(view);
        Surface surface = ((ShadowSurfaceMediaPlayer) Shadow.extract(first)).surface;
        assertNotNull(surface);
        // An error before preparation makes the view drop this player and create a new one that
        // draws into the same surface.
        shadowOf(first).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        MediaPlayer retry = player(view);
        assertNotSame(first, retry);
        assertSame(surface, ((ShadowSurfaceMediaPlayer) Shadow.extract(retry)).surface);
        // The retry fails too before it is prepared, so no further player is made.
        shadowOf(retry).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertNull(player(view));
    }
}
