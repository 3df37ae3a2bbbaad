/*
 * Exercises the dock service end to end. Binding adds three windows. The setup, driving, fold,
 * screen-reader and overlay-permission signals hide and show the dock, and binder codes hide,
 * collapse and show it. Drags, the navigation bar, cutouts and rotation all clamp its centre.
 * Every position follows the class note's area, and a centre is kept as ratios of that area, so a
 * drop saved in portrait comes back scaled in landscape.
 */
package com.hihonor.android.FloatTasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.IHwRotateObserver;
import android.view.View;
import android.view.WindowInsets;

import com.hihonor.android.FloatTasks.receiver.FloatViewReceiver;
import com.hihonor.android.FloatTasks.settings.VelneTecSuggestionSettings;
import com.hihonor.android.FloatTasks.views.ContainerView;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The default 320x470 screen: the dock is 48 across, the status bar 24 and the bottom bar 48, so
 * the usable area for its centre runs from (24, 48) over 272x350.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatTasksServiceTest extends DockTestBase {
    /**
     * Scans every receiver Robolectric has recorded as registered on the application, looking for
     * a FloatViewReceiver.
     */
    private boolean receiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof FloatViewReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bindingAddsTheDockAtTheDefaultRatiosAndDestroyRemovesEverything() {
        startDock();
        assertEquals(3, views().size());
        assertEquals(1, views().stream().filter(view -> view instanceof ContainerView).count());
        // 258 = 48 + 0.6 × 350, the default height ratio applied to the usable area.
        assertEquals(new Point(241, 258), centre());
        assertTrue(receiverRegistered());
        // Binding also disables the suggestion-settings component.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, VelneTecSuggestionSettings.class)));

        // controller is set to null afterwards so the @After hook does not destroy the service a
        // second time.
        controller.unbind().destroy();
        controller = null;
        // The cutout-test view leaves on its own once its insets have come.
        idleFor(1000);
        assertTrue(views().isEmpty());
        assertFalse(receiverRegistered());
    }

    @Test
    public void theDockFollowsTheSetupCompleteSetting() {
        Settings.Secure.putInt(context.getContentResolver(), "user_setup_complete", 0);
        // The service is built by hand instead of with startDock, which would set the setting to
        // 1.
        controller = Robolectric.buildService(FloatTasksService.class).create().bind();
        idle();
        assertTrue(views().isEmpty());
        assertFalse(receiverRegistered());

        Settings.Secure.putInt(context.getContentResolver(), "user_setup_complete", 1);
        // There is no rebind: the service picks up the setting change itself once the looper runs.
        idle();
        assertEquals(3, views().size());
        assertTrue(receiverRegistered());

        Settings.Secure.putInt(context.getContentResolver(), "user_setup_complete", 0);
        // idleFor gives the same 1000 ms that the window removal after destroy needs.
        idleFor(1000);
        assertTrue(views().isEmpty());
        assertFalse(receiverRegistered());
    }

    @Test
    public void binderTransactionsHideAndCollapseThenShowTheDock() throws Exception {
        startDock();
        pressDock();
        assertTrue(dockExpanded());

        // transact returns true for codes 2 and 3, so both are handled; empty parcels are passed.
        IBinder binder = controller.get().onBind(null);
        assertTrue(binder.transact(2, Parcel.obtain(), Parcel.obtain(), 0));
        idle();
        assertFalse(dockShown());
        assertFalse(dockExpanded());
        assertTrue(binder.transact(3, Parcel.obtain(), Parcel.obtain(), 0));
        idle();
        assertTrue(dockShown());
    }

    @Test
    public void settingsAndPlatformCallbacksHideAndShowTheDock() {
        // Overridden before startDock, so the property is already in place when the service is
        // created.
        ShadowSystemProperties.override("msc.config.fold_disp", "1080,0,1080,0,2160,2400");
        startDock();
        Settings.Global.putInt(context.getContentResolver(), "vdrive_is_run_state", 1);
        idle();
        assertFalse(dockShown());
        Settings.Global.putInt(context.getContentResolver(), "vdrive_is_run_state", 0);
        idle();
        assertTrue(dockShown());

        Settings.Secure.putInt(context.getContentResolver(), "hn_fold_display_mode", 3);
        idle();
        assertFalse(dockShown());
        List<HwFoldScreenManagerEx.FoldDisplayModeListener> foldListeners = HwFoldScreenManagerEx.getFoldDisplayModeListeners();
        // Mode 1 from the last registered fold listener undoes the hide caused by mode 3.
        foldListeners.get(foldListeners.size() - 1).onScreenDisplayModeChange(1);
        idle();
        assertTrue(dockShown());

        Settings.Secure.putInt(context.getContentResolver(), "accessibility_screenreader_enabled", 1);
        idle();
        assertFalse(dockShown());
        Settings.Secure.putInt(context.getContentResolver(), "accessibility_screenreader_enabled", 0);
        idle();
        assertTrue(dockShown());
    }

    @Test
    public void overlayPermissionChangedOnABinderThreadHidesThenShowsTheDock() throws Exception {
        startDock();
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        // The order matters: IGNORED must hide the dock first, so the ALLOWED pass shows a real
        // change back.
        for (int mode : new int[] {AppOpsManager.MODE_IGNORED, AppOpsManager.MODE_ALLOWED}) {
            // The listener is called on the thread that reports the change.
            Thread binderThread = new Thread(() -> appOps.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                    Process.myUid(), context.getPackageName(), mode));
            binderThread.start();
            // join waits for setMode to return, and idle then runs whatever the listener posted to
            // the main looper.
            binderThread.join();
            idle();
            boolean allowed = mode == AppOpsManager.MODE_ALLOWED;
            assertEquals(allowed, dockShown());
            // The track behind the dock follows it.
            assertEquals(allowed, views().stream().anyMatch(view -> view instanceof ContainerView && view.getVisibility() == View.VISIBLE));
        }
    }

    @Test
    public void navigationBarSettingsKeepTheDockClearOfTheBarAndGiveItsPlaceBack() {
        // The mainkeys value 0 declares on-screen navigation keys, and navigationbar_is_min 1
        // starts with the bar minimised.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        Settings.Global.putInt(context.getContentResolver(), "navigationbar_is_min", 1);
        startDock();
        // Without the bar the bottom limit is 470 - 24 - 24 (the gesture area).
        manager().updatePosition(160, 1000);
        assertEquals(422, centre().y);

        Settings.Global.putInt(context.getContentResolver(), "navigationbar_is_min", 0);
        idle();
        // With the bar back, the limit is 470 - 48 - 24 = 398, and the dock is clamped again
        // without another drag.
        assertEquals(398, centre().y);
        Settings.System.putInt(context.getContentResolver(), "enable_navbar", 0);
        idle();
        // enable_navbar 0 removes the bar by another route and brings back the 422 limit.
        assertEquals(422, centre().y);
    }

    @Test
    public void rotationAndCutoutInsetsKeepTheDockOffTheCutout() throws Exception {
        // +land swaps the default screen to 470 wide by 320 high before the service starts.
        RuntimeEnvironment.setQualifiers("+land");
        startDock();
        List<IHwRotateObserver> observers = WindowManagerEx.getRotateObservers();
        observers.get(observers.size() - 1).onRotate(1, 3);
        // Rotation 3 puts the cutout on the right: 470 - 48 (side bar) - 24 - 80.
        View cutoutTestView = views().stream().filter(view -> view.getClass() == View.class).findFirst().get();
        cutoutTestView.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 0, 80, 0), null, null, null, null)).build());
        manager().updatePosition(1000, 150);
        assertEquals(318, centre().x);
        manager().updatePosition(0, 150);
        // There is no cutout on the left, so the limit stays at half the dock, 24.
        assertEquals(24, centre().x);
    }

    @Test
    public void configurationChangeRescalesTheDockAndTheDropIsRestored() {
        startDock();
        // (92 - 24) / 272 = 0.25 and (223 - 48) / 350 = 0.5, the ratios the landscape check relies
        // on.
        manager().updatePosition(92, 223);
        // reportPositionEnd stores the drop, so a service started after destroy comes back at the
        // same centre.
        manager().reportPositionEnd();
        // Destroyed by hand because startDock replaces controller; the @After hook then destroys
        // only the second service.
        controller.destroy();
        startDock();
        assertEquals(new Point(92, 223), centre());

        RuntimeEnvironment.setQualifiers("+land");
        // The new configuration goes straight to onConfigurationChanged; 24 + 0.25 × 374 = 117.5
        // ends up as 117.
        controller.get().onConfigurationChanged(context.getResources().getConfiguration());
        idle();
        // Ratios 0.25 and 0.5 of the landscape area: 374x248 from (24, 48), the side bar 48 wide.
        assertEquals(new Point(117, 172), centre());
    }

    @Test
    public void dragsAreClampedInsideTheScreenAndAboveTheBar() {
        startDock();
        manager().updatePosition(-100, -100);
        // The left and top limits are half the dock, 24, and the status bar plus half the dock,
        // 48.
        assertEquals(new Point(24, 48), centre());
        manager().updatePosition(1000, 1000);
        // The right and bottom limits are 320 - 24 = 296 and 470 - 48 - 24 = 398.
        assertEquals(new Point(296, 398), centre());
    }
}
