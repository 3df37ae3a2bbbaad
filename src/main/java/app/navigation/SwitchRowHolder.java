/*
 * Holds the title, switch and row views of the single switch row, cached as the row view's tag.
 */
package app.navigation;

import android.widget.RelativeLayout;

import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

final class SwitchRowHolder {
    HwTextView titleView;
    HwSwitch switchView;
    RelativeLayout rowLayout;

    private SwitchRowHolder() {
    }

    SwitchRowHolder(int i) {
        this();
    }
}
