/*
 * Sends the broadcasts the dock's receiver handles and checks how the dock responds. The
 * navigation bar moves its bottom limit; full screen, the keyguard, accessibility and ride mode
 * hide and show it; the keyboard lifts it; and power mode 3 turns on super power save and
 * collapses it. Every broadcast is followed by idling, so its handling has run before the check.
 */
package com.hihonor.android.FloatTasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/**
 * The receiver reads ro.config.ride_mode once, when its class loads; the instrumented package
 * gives this class a sandbox of its own, so the class loads here after the property is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.hihonor.android.FloatTasks.receiver")
public class FloatViewReceiverTest extends DockTestBase {
    @Before
    public void setRideMode() {
        // Runs before each test body, and so before startDock brings in the receiver class.
        ShadowSystemProperties.override("ro.config.ride_mode", "true");
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        idle();
    }

    private void sendFloatTasks(String action, String extra, boolean value) {
        // The action gets the hihonor.action.floattasks. prefix, for example
        // hihonor.action.floattasks.IME_WINDOW_STATE_CHANGED, with one boolean extra.
        send(new Intent("hihonor.action.floattasks." + action).putExtra(extra, value));
    }

    @Test
    public void navigationBarBroadcastMovesTheDockClearOfTheBarAndBack() {
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        Settings.Global.putInt(context.getContentResolver(), "navigationbar_is_min", 1);
        startDock();
        manager().updatePosition(160, 1000);
        // The same limit as in the service test: 470 - 24 - 24 = 422 with the bar minimised.
        assertEquals(422, centre().y);
        // minNavigationBar false brings the bar back, which moves the limit and the dock to 398.
        send(new Intent("com.hihonor.navigationbar.statuschange").putExtra("minNavigationBar", false));
        assertEquals(398, centre().y);
        send(new Intent("com.hihonor.navigationbar.statuschange").putExtra("minNavigationBar", true));
        assertEquals(422, centre().y);
    }

    @Test
    public void immersiveFullScreenHidesTheDockWithTheToastOnlyOnce() {
        startDock();
        sendFloatTasks("STATUS_BAR_STATE_CHANGED", "immersiveFullScreen", true);
        assertFalse(dockShown());
        assertEquals(context.getString(R.string.toast_fullscreen), ShadowToast.getTextOfLatestToast());
        sendFloatTasks("STATUS_BAR_STATE_CHANGED", "immersiveFullScreen", false);
        assertTrue(dockShown());
        sendFloatTasks("STATUS_BAR_STATE_CHANGED", "immersiveFullScreen", true);
        assertFalse(dockShown());
        // Two hides but one toast: the second full-screen hide shows none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theDockMovesAboveTheKeyboardAndBackWhenItHides() {
        startDock();
        sendFloatTasks("IME_WINDOW_STATE_CHANGED", "imeShown", true);
        // No height is reported here: after three tries the 300 default is taken, and the dock's
        // centre goes to 470 - 48 (bar) - 300 - 38 (three quarters of the dock plus 2).
        idleFor(1000);
        assertEquals(84, centre().y);
        sendFloatTasks("IME_WINDOW_STATE_CHANGED", "imeShown", false);
        // Hiding the keyboard returns the dock to 258, the centre it had before.
        assertEquals(258, centre().y);
    }

    @Test
    public void theDockIsHiddenWhileTheKeyguardIsLocked() {
        startDock();
        shadowOf(context.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        send(new Intent("com.android.keyguard.keyguardlocked"));
        assertFalse(dockShown());
        send(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(dockShown());
        // SCREEN_ON while the keyguard is still locked hides the dock again.
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(dockShown());
        // Unlocked without USER_PRESENT: the next change of the system bars shows the dock.
        shadowOf(context.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        floatView().dispatchSystemUiVisibilityChanged(0);
        assertTrue(dockShown());
    }

    @Test
    public void powerModeThreeTurnsSuperPowerSaveOnAndDismissesTheDock() throws Exception {
        startDock();
        pressDock();
        send(new Intent("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE").putExtra("power_mode", 3));
        assertTrue(manager().isSuperPowerModeOn());
        // Turning super power save on collapses the dock that pressDock expanded.
        assertFalse(dockExpanded());
        send(new Intent("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE").putExtra("power_mode", 1));
        assertFalse(manager().isSuperPowerModeOn());
        send(new Intent("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE").putExtra("power_mode", 3));
        // Mode 3 turns it on again so the shutdown-limit broadcast can be seen turning it off.
        send(new Intent("hihonor.intent.action.HWSYSTEMMANAGER_SHUTDOWN_LIMIT_POWERMODE"));
        assertFalse(manager().isSuperPowerModeOn());
    }

    @Test
    public void accessibilityAndRideModeBroadcastsHideAndShowTheDock() {
        startDock();
        send(new Intent("hihonor.action.floattasks.ACCESSIBILITY_STATE_CHANGED").putExtra("floatViewState", 0));
        assertFalse(dockShown());
        send(new Intent("hihonor.action.floattasks.ACCESSIBILITY_STATE_CHANGED").putExtra("floatViewState", 1));
        assertTrue(dockShown());
        // Status 1 hides the dock and 0 shows it, with ro.config.ride_mode set to true before the
        // receiver class loaded.
        send(new Intent("hihonor.intent.action.HWRIDEMODE_CHANGED").putExtra("HWRIDEMODE_STATUS", 1));
        assertFalse(dockShown());
        send(new Intent("hihonor.intent.action.HWRIDEMODE_CHANGED").putExtra("HWRIDEMODE_STATUS", 0));
        assertTrue(dockShown());
    }
}
