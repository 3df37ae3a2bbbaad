/*
 * Turns the guide dialog's hide-navigation-bar switch into a system setting for the current user
 * and a navigation bar status broadcast, limited to receivers holding the system signature
 * permission. With the AI navigation bar, the switch drives auto-hide, which is stored both in the
 * GuideView and in settings. Otherwise it writes hide_virtual_key only when switched on.
 */
package com.hihonor.android.FloatTasks.views;

import android.content.Intent;
import android.widget.CompoundButton;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.provider.SettingsEx;

import velnetec.FloatLog;
import velnetec.VelneTecUtils;

final class AutoHideCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GuideView guideView;

    AutoHideCheckListener(GuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Intent intent;
        if (GuideView.isAiNavBar(this.guideView)) {
            FloatLog.info("GuideView", "setAutoHide " + isChecked);
            GuideView.setAutoHide(this.guideView, isChecked);
            SettingsEx.System.putIntForUser(GuideView.getContext(this.guideView).getContentResolver(), "auto_hide_navigationbar", GuideView.isAutoHide(this.guideView) ? 1 : 0, VelneTecUtils.getCurrentUser());
            // With the AI bar, switching auto-hide off only writes the setting and sends no
            // broadcast.
            if (!isChecked) {
                return;
            }
            intent = new Intent("com.hihonor.navigationbar.statuschange");
            intent.putExtra("minNavigationBar", true);
        } else {
            if (isChecked) {
                FloatLog.info("GuideView", "setAbleToHide");
                SettingsEx.System.putIntForUser(GuideView.getContext(this.guideView).getContentResolver(), "hide_virtual_key", 1, VelneTecUtils.getCurrentUser());
            }
            // Without the AI bar the broadcast is always sent and carries the switch state, so
            // switching off sends minNavigationBar false while hide_virtual_key keeps its old
            // value.
            intent = new Intent("com.hihonor.navigationbar.statuschange");
            intent.putExtra("minNavigationBar", isChecked);
        }
        GuideView.getContext(this.guideView).sendBroadcastAsUser(intent, UserHandleEx.ALL, "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM");
    }
}
