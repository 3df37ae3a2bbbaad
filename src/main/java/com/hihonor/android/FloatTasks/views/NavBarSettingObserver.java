/*
 * On each change, reads two settings: enable_navbar for the current user and the global
 * navigationbar_is_min flag. It logs both, then stores on the manager whether the bar is enabled
 * and whether it is visible.
 */
package com.hihonor.android.FloatTasks.views;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.hihonor.android.provider.SettingsEx;

import velnetec.FloatLog;
import velnetec.VelneTecUtils;

/**
 * Follows enable_navbar. The bar is enabled only on a device that has one, and it is visible when
 * it is enabled and not minimised, as initNavBar and updateNavigationBarMin read it.
 */
final class NavBarSettingObserver extends ContentObserver {
    final FloatViewManager manager;

    NavBarSettingObserver(FloatViewManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public final void onChange(boolean selfChange) {
        ContentResolver resolver = FloatViewManager.getContext(manager).getContentResolver();
        // When the setting has no value, the manager's default state is used. Any nonzero value
        // counts as enabled.
        int state = SettingsEx.getIntForUser(resolver, "enable_navbar",
                FloatViewManager.getDefaultNavBarState(manager), VelneTecUtils.getCurrentUser());
        boolean isHideNavBar = Settings.Global.getInt(resolver, "navigationbar_is_min", 0) != 0;
        FloatLog.info("FloatViewManager", "enable_navbar onChange state = " + state + " isHideNavBar = " + isHideNavBar);
        // Enabled is stored first because the next line reads it back to compute visibility.
        // Example: bar present, state 1 and navigationbar_is_min 1 give enabled true and visible
        // false.
        FloatViewManager.setNavBarEnabled(manager, FloatViewManager.isNavBarPresent(manager) && state != 0);
        FloatViewManager.setNavigationBarVisibleOf(manager, FloatViewManager.isNavBarEnabled(manager) && !isHideNavBar);
    }
}
