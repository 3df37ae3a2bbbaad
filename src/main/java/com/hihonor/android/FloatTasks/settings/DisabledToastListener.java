/*
 * Shows a short toast with the toast_disabled_by_mdm string when the settings page's touch cover
 * is clicked, using the application context read through VelneTecSettings.getAppContext.
 */
package com.hihonor.android.FloatTasks.settings;

import android.view.View;
import android.widget.Toast;

import com.hihonor.android.FloatTasks.R;

final class DisabledToastListener implements View.OnClickListener {
    DisabledToastListener(VelneTecSettings settings) {
        this.settings = settings;
    }

    private final VelneTecSettings settings;

    public final void onClick(View v) {
        Toast.makeText(VelneTecSettings.getAppContext(settings), R.string.toast_disabled_by_mdm, Toast.LENGTH_SHORT)
                .show();
    }
}
