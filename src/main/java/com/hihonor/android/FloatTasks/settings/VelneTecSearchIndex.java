/*
 * Supplies the search data shared by VelneTecSettings and SearchProvider: one settings page entry
 * with its icon, and one key kept out of search results.
 */
package com.hihonor.android.FloatTasks.settings;

import android.content.Context;

import indexing.SearchIndexBase;
import indexing.SearchIndexEntry;

import com.hihonor.android.FloatTasks.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Indexes one XML page, reached by action, package and VelneTecSettings class name.
 */
final class VelneTecSearchIndex extends SearchIndexBase {
    @Override
    public final List getXmlResourcesToIndex(Context context) {
        SearchIndexEntry entry = new SearchIndexEntry(context);
        entry.xmlResId = R.xml.float_task_settings;
        entry.iconResId = R.drawable.ic_settings_floating_dock;
        entry.intentAction = "com.hihonor.android.FloatTasks.FLOAT_TASK_SETTINGS";
        entry.intentTargetPackage = "com.hihonor.android.FloatTasks";
        entry.intentTargetClass = VelneTecSettings.class.getName();
        // Arrays.asList returns a fixed-size list holding the single entry.
        return Arrays.asList(entry);
    }

    @Override
    public final List getNonIndexableKeys() {
        // The capacity of 1 matches the single key added.
        List ret = new ArrayList(1);
        ret.add("suspend_button_switch");
        return ret;
    }
}
