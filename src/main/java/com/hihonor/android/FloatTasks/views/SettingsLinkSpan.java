/*
 * Turns the highlighted text in the guide into a link that opens the dock's settings activity.
 * Clicking it then does the same preference bookkeeping and dismissal as the OK button, and the
 * link text gets its own colour.
 */
package com.hihonor.android.FloatTasks.views;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.android.FloatTasks.R;

import velnetec.FloatLog;
import velnetec.HiReporter;
import app.velnetec.ActivityLauncher;

final class SettingsLinkSpan extends ClickableSpan {
    final GuideView guideView;

    SettingsLinkSpan(GuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.android.FloatTasks", "com.hihonor.android.FloatTasks.settings.VelneTecSettings"));
        // The context is the application context, not an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivitySafely(GuideView.getContext(this.guideView), intent);
        // A fixed event code is reported on each link click.
        HiReporter.report(GuideView.getContext(this.guideView), 135);
        // These are the same preference updates GuideOkClickListener makes: needShowGuide is set
        // to false and the guide count goes up by one.
        GuideView.getPrefs(this.guideView).putBoolean("needShowGuide", false);
        GuideView.getPrefs(this.guideView).setGuideCount(GuideView.getPrefs(this.guideView).getGuideCount() + 1);
        this.guideView.dismiss();
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // A null paint is logged and left unchanged. The base ClickableSpan draw state is never
        // applied, so the link gets the guide colour but no default link styling such as the
        // underline.
        if (textPaint == null) {
            FloatLog.error("GuideView", "updateDrawState,ds == null");
            return;
        }
        textPaint.setColor(GuideView.getContext(this.guideView).getColor(R.color.guide_path_text_color));
    }
}
