/*
 * Backs a one-row list whose switch shows and changes a stored on/off setting. Each getView reads
 * the setting again, shows it, and disables the row when TalkBack is on or a policy turns the
 * feature off. User toggles write the new value and report it. The card-group methods give each
 * position its own group and return -1 for both divider paddings.
 */
package app.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.hihonor.android.FloatTasks.VelneTecApp;
import com.hihonor.android.FloatTasks.R;
import com.hihonor.android.FloatTasks.TalkBackController;
import com.hihonor.android.FloatTasks.settings.VelneTecSettings;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import velnetec.VelneTecUtils;
import velnetec.HiReporter;

public final class VelneTecSwitchAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, HnCardGroupCallback {
    /**
     * Uses the application context, so the adapter holds no reference to a screen.
     */
    private Context mContext = VelneTecApp.getAppContext();
    /**
     * Mirrors the value last shown or written, and lets onCheckedChanged ignore changes that did
     * not come from the user.
     */
    private boolean mChecked = false;

    public final int getCardGroupId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return 1;
    }

    public final int getDividerPaddingEnd(int i) {
        return -1;
    }

    public final int getDividerPaddingStart(int i) {
        return -1;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        SwitchRowHolder switchRowHolder;
        View itemView;
        // A fresh row inflates the layout, wires the listener once and caches the views in a
        // holder. A reused row takes its views from the tag.
        if (view == null) {
            SwitchRowHolder holder = new SwitchRowHolder(0);
            itemView = LayoutInflater.from(this.mContext).inflate(R.layout.item_preference, viewGroup, false);
            itemView.setTag(holder);
            holder.titleView = (HwTextView) itemView.findViewById(R.id.hwlistpattern_text);
            holder.titleView.setText(R.string.float_dock_name);
            holder.switchView = (HwSwitch) itemView.findViewById(R.id.hwlistpattern_switch);
            holder.switchView.setOnCheckedChangeListener(this);
            holder.rowLayout = (RelativeLayout) itemView.findViewById(R.id.relative_preference);
            switchRowHolder = holder;
        } else {
            switchRowHolder = (SwitchRowHolder) view.getTag();
            itemView = view;
        }
        boolean isVelneTecOpen = VelneTecSettings.isVelneTecOpen(this.mContext.getContentResolver());
        // mChecked is updated before setChecked, so if setChecked fires onCheckedChanged, the
        // values already match and nothing is written back or reported.
        this.mChecked = isVelneTecOpen;
        switchRowHolder.switchView.setChecked(isVelneTecOpen);
        boolean enabled = true;
        // Either condition disables the switch and dims the title to 0.38 alpha.
        if (TalkBackController.getInstance().isTalkBackEnabled() || VelneTecUtils.isVelneTecDisabledByPolicy()) {
            enabled = false;
        }
        switchRowHolder.titleView.setAlpha(enabled ? 1.0f : 0.38f);
        if (enabled) {
            // A reused row that was disabled gives focus and its description back to the switch.
            switchRowHolder.rowLayout.setFocusable(false);
            switchRowHolder.rowLayout.setContentDescription(null);
            switchRowHolder.switchView.setEnabled(enabled);
        } else {
            // When disabled, the row itself takes focus and announces that the feature is
            // unavailable in place of the switch.
            switchRowHolder.rowLayout.setFocusable(true);
            switchRowHolder.rowLayout.setContentDescription(this.mContext.getString(R.string.application_is_unavailable, this.mContext.getString(R.string.float_dock_name)));
            switchRowHolder.switchView.setEnabled(enabled);
        }
        return itemView;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A repeated value is ignored, so each real change is stored and reported once.
        if (this.mChecked == isChecked) {
            return;
        }
        this.mChecked = isChecked;
        VelneTecSettings.setVelneTecOpen(this.mContext.getContentResolver(), this.mChecked);
        // Reports the new state with a fixed event id, sending 1 for on and 0 for off.
        HiReporter.reportWithJson(138, this.mContext, this.mChecked ? "{CHECKED:1}" : "{CHECKED:0}");
    }
}
