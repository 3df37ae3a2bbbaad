/*
 * Hosts the float view for bound clients. When the new dock is enabled, onCreate reads the user
 * setup, fold display mode and vdrive_is_run_state settings, registers content observers and a
 * fold mode listener that call back into this class, and starts the float view once setup is
 * complete. SettingsObserver and FoldModeListener drive onSetupCompleted, onSetupIncomplete and
 * onDisplayModeChange, which update state flags in FloatViewManager. ServiceHandler then
 * re-applies the configuration. isCreated and isSetupComplete are shared with these helpers
 * through package-private accessors. onDestroy undoes the registrations under the same new-dock
 * check, and unbinding stops the service.
 */
package com.hihonor.android.FloatTasks;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import app.config.HwCompatUtils;
import app.velnetec.ScreenUtils;
import com.hihonor.android.FloatTasks.receiver.FloatViewReceiver;
import com.hihonor.android.FloatTasks.settings.VelneTecSuggestionSettings;
import com.hihonor.android.FloatTasks.views.FloatViewManager;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import velnetec.FloatLog;
import velnetec.VelneTecUtils;

@SuppressLint("NewApi")
public class FloatTasksService extends Service {

    /**
     * Mirrors the user_setup_complete secure setting. It is written only in onCreate and by the
     * setup observer, and it gates configuration forwarding and ServiceHandler.
     */
    private boolean isSetupComplete = false;

    private final IBinder binder = new ControlBinder();

    private final Handler handler = new ServiceHandler(this);

    /**
     * True between onCreate and onDestroy. ServiceHandler reads it through isRunning, so a message
     * still queued after destruction does nothing.
     */
    private boolean isCreated = false;

    private FloatViewReceiver viewReceiver;

    /**
     * Observer type 0 handles setup changes, and type 1 (doubleFoldObserver) reads the fold
     * display mode. Each observer is delivered through a Handler bound to the thread that
     * constructs the service.
     */
    private ContentObserver setupObserver = new SettingsObserver(this, new Handler(), 0);

    private ContentObserver driveStateObserver = new StateObserver(this, new Handler(), 0);

    private ContentObserver doubleFoldObserver = new SettingsObserver(this, new Handler(), 1);

    private HwFoldScreenManagerEx.FoldDisplayModeListener foldDisplayModeListener = null;

    static boolean isRunning(FloatTasksService service) {
        return service.isCreated;
    }

    boolean isSetupCompleteFlag() {
        return isSetupComplete;
    }

    void setSetupComplete(boolean setupComplete) {
        isSetupComplete = setupComplete;
    }

    void onSetupCompleted() {
        startFloatTasks();
    }

    /**
     * Unregisters the receiver created by startFloatTasks and removes the float view. Clearing the
     * field keeps a repeated call from unregistering twice.
     */
    void onSetupIncomplete() {
        if (null != viewReceiver) {
            viewReceiver.unregister();
            viewReceiver = null;
        }
        FloatViewManager.getInstance().removeViewFromWin();
    }

    boolean isSetupCompleteInSettings() {
        return Settings.Secure.getInt(getContentResolver(), "user_setup_complete", 0) == 1;
    }

    void onDisplayModeChange(int displayMode) {
        // Synchronized so that the compare-then-set of the stored fold state, reached from both
        // FoldModeListener and the fold observer, cannot interleave.
        synchronized (this) {
            FloatLog.info("FloatTasksService", "onDisPlayModeChange: displayMode = " + displayMode);
            // Both sources can report the same mode, so only a change from the stored state is
            // acted on. For example, going from 4 to 1 stores 1, posts state 128 as true and
            // queues message -10. Modes 3 and 4 post it as false instead.
            if (ScreenUtils.getFoldState() == displayMode) {
                FloatLog.info("FloatTasksService",
                        "onDisPlayModeChange: lastDisplayMode == displayMode, do nothing.");
            } else {
                ScreenUtils.setFoldState(displayMode);
                if (displayMode == 4 || displayMode == 3) {
                    FloatViewManager.getInstance().postStateChange(128, false);
                } else {
                    FloatViewManager.getInstance().postStateChange(128, true);
                    // re-apply the configuration once the fold mode allows the float view again
                    handler.sendEmptyMessage(-10);
                }
            }
        }
    }

    /**
     * Registers a new receiver on every call. Callers therefore reach it only on a false-to-true
     * setup transition or from onCreate when setup is already complete.
     */
    private void startFloatTasks() {
        FloatViewManager.getInstance().resetVisibility();
        FloatViewManager.getInstance().registerObservers();
        viewReceiver = new FloatViewReceiver(this);
        viewReceiver.register();
        ComponentName componentName = new ComponentName(getApplicationContext(),
                    VelneTecSuggestionSettings.class);
        PackageManager packageManager = getApplicationContext().getPackageManager();
        if (null != packageManager) {
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        FloatLog.info("FloatTasksService", "onBind");
        return binder;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        FloatLog.info("FloatTasksService", "onConfigurationChanged");
        // Configuration changes are forwarded only after setup completes, because the float tasks
        // are not started before that.
        if (VelneTecUtils.isNewDockEnabled() && isSetupComplete) {
            FloatViewManager.getInstance().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public final void onCreate() {
        FloatLog.info("FloatTasksService", "onCreate");
        super.onCreate();
        isCreated = true;
        // With the new dock disabled, nothing below runs and the service stays bound but idle.
        // onDestroy checks the same flag, so registrations and unregistrations stay paired.
        if (VelneTecUtils.isNewDockEnabled()) {
            isSetupComplete = Settings.Secure.getInt(getContentResolver(),
                "user_setup_complete", 0) == 1;
            FloatLog.info("FloatTasksService", "onCreate mIsSetupComplete=" +
                    isSetupComplete);
            if (HwCompatUtils.isFoldable()) {
                // The fold state is seeded before the listener is registered, so a first callback
                // that repeats the current mode is ignored by onDisplayModeChange.
                ScreenUtils.setFoldState(HwCompatUtils.getFoldDisplayMode());
                foldDisplayModeListener = new FoldModeListener(this);
                HwCompatUtils.registerFoldDisplayObserver(
                        getContentResolver(), doubleFoldObserver);
                HwFoldScreenManagerEx.registerFoldDisplayMode(foldDisplayModeListener);
            }
            if (isSetupComplete) {
                startFloatTasks();
            }
            getContentResolver().registerContentObserver(
                   Settings.Secure.getUriFor(
                   "user_setup_complete"), true, setupObserver);
            final int state = Settings.Global.getInt(getContentResolver(),
                    "vdrive_is_run_state", 0);
            // At startup, the view is hidden under flag 32 only when the setting is 1 and the
            // drive check also agrees. Later changes seen by driveStateObserver use the setting
            // alone.
            if (state == 1 && VelneTecUtils.isVDriveRunning()) {
                FloatViewManager.getInstance().setVisibleFlag(32, false);
            }
            FloatLog.info("FloatTasksService",
                    "onCreate registerContentObserver mDriveStateObserver state = " + state);
            getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor(
                    "vdrive_is_run_state"), false, driveStateObserver);
        }

    }

    @Override
    public final void onDestroy() {
        FloatLog.info("FloatTasksService", "ondestory");
        isCreated = false;
        if (VelneTecUtils.isNewDockEnabled()) {
            if (null != viewReceiver) {
                viewReceiver.unregister();
                viewReceiver = null;
            }
            FloatViewManager.getInstance().removeViewFromWin();
            if (null != setupObserver) {
                getContentResolver().unregisterContentObserver(setupObserver);
            }
            if (HwCompatUtils.isFoldable()) {
                HwCompatUtils.unregisterFoldDisplayObserver(
                        getContentResolver(), doubleFoldObserver);
                HwFoldScreenManagerEx.unregisterFoldDisplayMode(foldDisplayModeListener);
                foldDisplayModeListener = null;
            }
            getContentResolver().unregisterContentObserver(driveStateObserver);
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        FloatLog.info("FloatTasksService", "onStartCommand");
        // The system will not recreate the service after killing it. Its lifetime comes from
        // binding, not from start commands.
        return START_NOT_STICKY;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        FloatLog.info("FloatTasksService", "onUnbind");
        // onUnbind runs once all clients have disconnected, so stopping here ties the service to
        // its clients and leads to onDestroy.
        stopSelf();
        return super.onUnbind(intent);
    }
}
