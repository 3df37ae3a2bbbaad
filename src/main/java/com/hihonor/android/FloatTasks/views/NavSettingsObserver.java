/*
 * Keeps the guide's cached navigation settings and its switch in step with system settings. For
 * each change it re-reads only the setting the URI names, for the current user. Changes to the AI
 * bar and gesture settings end in a full updateHideNavBar refresh. Auto-hide, hide-virtual-key and
 * minimised-bar changes only adjust the switch and return early.
 */
package com.hihonor.android.FloatTasks.views;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.hihonor.android.provider.SettingsEx;

import velnetec.FloatLog;
import velnetec.VelneTecUtils;

final class NavSettingsObserver extends ContentObserver {
    final GuideView guideView;

    NavSettingsObserver(GuideView guideView, Handler handler) {
        super(handler);
        this.guideView = guideView;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        FloatLog.info("GuideView", "virtualKeyContentObserver onChange uri = " + uri);
        // A change delivered without a URI is logged and otherwise ignored.
        if (uri != null) {
            boolean checked;
            boolean enabled;
            // An AI bar change falls through to the full refresh, so the title, content and switch
            // rule all follow the new mode.
            if (uri.equals(Settings.System.getUriFor("ai_navigationbar"))) {
                enabled = SettingsEx.System.getIntForUser(GuideView.getContext(this.guideView).getContentResolver(), "ai_navigationbar", 0, VelneTecUtils.getCurrentUser()) != 0;
                GuideView.setAiNavBar(this.guideView, enabled);
            } else {
                if (uri.equals(Settings.System.getUriFor("auto_hide_navigationbar"))) {
                    enabled = SettingsEx.System.getIntForUser(GuideView.getContext(this.guideView).getContentResolver(), "auto_hide_navigationbar", 0, VelneTecUtils.getCurrentUser()) != 0;
                    GuideView.setAutoHide(this.guideView, enabled);
                    // Auto-hide drives the switch only while the AI bar is on; without it the new
                    // value is just cached.
                    if (GuideView.isAiNavBar(this.guideView)) {
                        this.guideView.setGuideSwitchChecked(GuideView.isAutoHide(this.guideView));
                    }
                    return;
                } else if (uri.equals(Settings.System.getUriFor("hide_virtual_key"))) {
                    boolean keepChecked;
                    enabled = SettingsEx.getIntForUser(GuideView.getContext(this.guideView).getContentResolver(), "hide_virtual_key", 0, VelneTecUtils.getCurrentUser()) != 0;
                    GuideView.setHideVirtualKey(this.guideView, enabled);
                    // With the AI bar on, the switch is left alone. Without it, the switch is only
                    // ever unchecked here: turning key hiding off clears it, and turning it on
                    // leaves it as it was.
                    if (GuideView.isAiNavBar(this.guideView)) {
                        keepChecked = true;
                    } else {
                        keepChecked = GuideView.isHideVirtualKey(this.guideView);
                    }
                    if (!keepChecked) {
                        this.guideView.setGuideSwitchChecked(false);
                    }
                    return;
                } else if (uri.equals(Settings.Global.getUriFor("navigationbar_is_min"))) {
                    // navigationbar_is_min is read from Global settings without a user, and a
                    // value of 0 means the bar is visible. For example, a value of 1 makes
                    // navBarVisible false, which checks the switch when the AI bar is off.
                    enabled = Settings.Global.getInt(GuideView.getContext(this.guideView).getContentResolver(), "navigationbar_is_min", 0) == 0;
                    GuideView.setNavBarVisible(this.guideView, enabled);
                    if (!GuideView.isAiNavBar(this.guideView)) {
                        if (GuideView.isNavBarVisible(this.guideView)) {
                            checked = false;
                        } else {
                            checked = true;
                        }
                        this.guideView.setGuideSwitchChecked(checked);
                    }
                    return;
                } else if (uri.equals(Settings.Secure.getUriFor("secure_gesture_navigation"))) {
                    // A gesture navigation change triggers the full refresh below with the cached
                    // enable and visibility flags.
                    GuideView.readGestureNavigation(this.guideView);
                    GuideView.onGestureChanged(this.guideView);
                } else {
                    FloatLog.info("GuideView", "uri other");
                    return;
                }
            }
            this.guideView.updateHideNavBar(GuideView.isNavBarEnable(this.guideView), GuideView.isNavBarVisible(this.guideView));
        }
    }
}
