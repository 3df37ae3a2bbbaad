/*
 * Turns system and float-task broadcasts into calls on FloatViewManager or FeatureConfig, so the
 * floating view follows navigation bar, full-screen, input method, accessibility, power mode, ride
 * mode and screen state. register adds up to four filters to this one receiver for all users.
 * Three of the filters require a sender permission, while the screen filter passes null and
 * requires none. Screen-on and keyguard-locked events are not handled inline; they are posted as
 * message 1000 to a MessageHandler, which calls FeatureConfig.onScreenStateChanged. unregister
 * only acts after a successful register, tracked by the registered flag.
 */
package com.hihonor.android.FloatTasks.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import app.feature.FeatureConfig;

import com.hihonor.android.FloatTasks.views.FloatViewManager;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.secure.android.common.intent.SafeIntent;

import velnetec.FloatLog;

public class FloatViewReceiver extends BroadcastReceiver {
    private static final String TAG = "FloatViewReceiver";

    /**
     * Read once at class load; when false, the ride mode filter is never registered and ride mode
     * broadcasts are ignored in onReceive.
     */
    private static final boolean IS_RIDEMODE_ENABLE = SystemPropertiesEx.getBoolean("ro.config.ride_mode", false);

    /**
     * Made with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs this receiver.
     */
    private Handler handler = new MessageHandler();

    private Context context;

    /**
     * True between register and unregister; keeps unregister from calling unregisterReceiver on a
     * receiver that was never added or is already removed.
     */
    private boolean registered;

    public FloatViewReceiver(Context context) {
        this.context = context;
        registered = false;
    }

    public final void register() {
        FloatLog.info(TAG, "register FloatViewReceiver");
        IntentFilter velneTecFilter = new IntentFilter();
        velneTecFilter.addAction("hihonor.action.floattasks.STATUS_BAR_STATE_CHANGED");
        velneTecFilter.addAction("hihonor.action.floattasks.ACCESSIBILITY_STATE_CHANGED");
        velneTecFilter.addAction("hihonor.action.floattasks.IME_WINDOW_STATE_CHANGED");
        velneTecFilter.addAction("com.android.keyguard.keyguardlocked");
        // Only senders holding this permission can deliver the float task and keyguard actions to
        // this exported, all-users registration.
        ContextEx.registerReceiverAsUser(this.context, this, UserHandleEx.ALL, velneTecFilter, "com.hihonor.android.FloatTasks.readPermission", null, Context.RECEIVER_EXPORTED);
        IntentFilter hwNavigationBarFilter = new IntentFilter();
        hwNavigationBarFilter.addAction("com.hihonor.navigationbar.statuschange");
        ContextEx.registerReceiverAsUser(this.context, this, UserHandleEx.ALL, hwNavigationBarFilter, "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM", null, Context.RECEIVER_EXPORTED);
        IntentFilter screenOnFilter = new IntentFilter();
        screenOnFilter.addAction("android.intent.action.SCREEN_ON");
        screenOnFilter.addAction("android.intent.action.USER_PRESENT");
        screenOnFilter.addAction("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE");
        screenOnFilter.addAction("hihonor.intent.action.HWSYSTEMMANAGER_SHUTDOWN_LIMIT_POWERMODE");
        // A null permission means screen-on, user-present and both power mode broadcasts are
        // accepted from any sender.
        ContextEx.registerReceiverAsUser(this.context, this, UserHandleEx.ALL, screenOnFilter, null, null, Context.RECEIVER_EXPORTED);
        // The ride mode action is listened for only on devices with the ride mode property set.
        if (IS_RIDEMODE_ENABLE) {
            IntentFilter rideModeFilter = new IntentFilter();
            rideModeFilter.addAction("hihonor.intent.action.HWRIDEMODE_CHANGED");
            ContextEx.registerReceiverAsUser(this.context, this, UserHandleEx.ALL, rideModeFilter, "com.hihonor.ridemode.ACCESS", null, Context.RECEIVER_EXPORTED);
        }

        // Set only after every registration returns, so an exception part way through leaves the
        // flag false and unregister does nothing.
        this.registered = true;
    }

    public final void unregister() {
        FloatLog.info(TAG, "unRegister FloatViewReceiver");
        if (this.registered) {
            // One call removes every filter registered for this receiver instance.
            this.context.unregisterReceiver(this);
            this.registered = false;
        }

    }

    public final void onReceive(Context inContext, Intent intent) {
        // Intents with no action, or null intents, are dropped without logging.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            FloatLog.info(TAG, "onReceive action:" + action);
            if ("com.hihonor.navigationbar.statuschange".equals(action)) {
                // A missing extra counts as false.
                boolean minNavigationBarStatus = (new SafeIntent(intent)).getBooleanExtra("minNavigationBar", false);
                FloatViewManager.getInstance().updateNavBarVisible(minNavigationBarStatus);
            } else if ("hihonor.action.floattasks.STATUS_BAR_STATE_CHANGED".equals(action)) {
                // Both extras default to false, so a broadcast without them calls
                // setFullScreen(false, false).
                FloatViewManager.getInstance().setFullScreen((new SafeIntent(intent)).getBooleanExtra("immersiveFullScreen", false), (new SafeIntent(intent)).getBooleanExtra("notShowToast", false));
            } else {
                if ("hihonor.action.floattasks.IME_WINDOW_STATE_CHANGED".equals(action)) {
                    FloatViewManager.getInstance().onInputMethodChange((new SafeIntent(intent)).getBooleanExtra("imeShown", false));
                    return;
                }

                if ("android.intent.action.SCREEN_ON".equals(action)) {
                    // Any pending message 1000 is removed before a new one is sent, so screen
                    // events that arrive before the handler runs collapse into a single
                    // onScreenStateChanged call.
                    this.handler.removeMessages(1000);
                    this.handler.sendEmptyMessage(1000);
                } else if ("android.intent.action.USER_PRESENT".equals(action)) {
                    FeatureConfig.getInstance().onUserPresent();
                } else {
                    if ("com.android.keyguard.keyguardlocked".equals(action)) {
                        // Uses the same coalesced message as screen-on, then stops.
                        this.handler.removeMessages(1000);
                        this.handler.sendEmptyMessage(1000);
                        return;
                    }

                    if ("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE".equals(action)) {
                        // A power_mode of 3 turns super power mode on and dismisses the float view
                        // if it has been added. Any other value, including a missing extra read as
                        // 0, turns it off; for example, power_mode 2 calls
                        // setSuperPowerModeOn(false).
                        int powerMode = (new SafeIntent(intent)).getIntExtra("power_mode", 0);
                        if (powerMode == 3) {
                            FloatViewManager.getInstance().setSuperPowerModeOn(true);
                            if (FloatViewManager.getInstance().isFloatViewAdded()) {
                                FloatViewManager.getInstance().getFloatView().dismiss();
                            }

                            return;
                        }

                        FloatViewManager.getInstance().setSuperPowerModeOn(false);
                    } else {
                        if ("hihonor.action.floattasks.ACCESSIBILITY_STATE_CHANGED".equals(action)) {
                            // A missing extra defaults to 1, so visible flag 4 becomes true; any
                            // value other than 1 sets it false.
                            int state = (new SafeIntent(intent)).getIntExtra("floatViewState", 1);
                            FloatViewManager.getInstance().setVisibleFlag(4, state == 1);
                            return;
                        }

                        // Also gated by IS_RIDEMODE_ENABLE, matching the conditional registration
                        // in register.
                        if (IS_RIDEMODE_ENABLE && "hihonor.intent.action.HWRIDEMODE_CHANGED".equals(action)) {
                            // Status 1 sets visible flag 16 false and status 0, also the default,
                            // sets it true. Any other value is only logged and leaves the flag as
                            // it was.
                            int state = (new SafeIntent(intent)).getIntExtra("HWRIDEMODE_STATUS", 0);
                            FloatViewManager manager = FloatViewManager.getInstance();
                            if (state == 1) {
                                manager.setVisibleFlag(16, false);
                            } else if (state == 0) {
                                manager.setVisibleFlag(16, true);
                            } else {
                                FloatLog.info(TAG, "state other");
                            }

                            return;
                        }

                        // Any other action that reaches here is only logged.
                        if (!"hihonor.intent.action.HWSYSTEMMANAGER_SHUTDOWN_LIMIT_POWERMODE".equals(action)) {
                            FloatLog.info(TAG, "action other");
                            return;
                        }

                        // The shutdown-limit power mode broadcast turns super power mode off
                        // without reading any extra.
                        FloatViewManager.getInstance().setSuperPowerModeOn(false);
                    }

                }
            }
        }
    }
}
