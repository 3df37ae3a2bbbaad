/*
 * Handles the guide dialog's OK button by clearing the needShowGuide preference and adding one to
 * the stored guide count. It then calls GuideView.dismiss, which also unregisters the settings
 * observer.
 */
package com.hihonor.android.FloatTasks.views;

import android.content.DialogInterface;

final class GuideOkClickListener implements DialogInterface.OnClickListener {
    final GuideView guideView;

    GuideOkClickListener(GuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        GuideView.getPrefs(this.guideView).putBoolean("needShowGuide", false);
        GuideView.getPrefs(this.guideView).setGuideCount(GuideView.getPrefs(this.guideView).getGuideCount() + 1);
        this.guideView.dismiss();
    }
}
