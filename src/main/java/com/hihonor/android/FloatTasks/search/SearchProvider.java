/*
 * Builds MatrixCursor results on demand from the shared VelneTecSearchIndex: one row per XML
 * resource entry and one row per non-indexable key. Nothing is cached, so each query asks the
 * provider again.
 */
package com.hihonor.android.FloatTasks.search;

import android.content.Context;
import android.database.MatrixCursor;

import indexing.SearchIndexBase;
import indexing.SearchIndexEntry;

import com.hihonor.android.FloatTasks.settings.VelneTecSettings;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Exposes the float-task settings page to search indexing through
 * VelneTecSettings.SEARCH_INDEX_DATA_PROVIDER.
 */
public class SearchProvider extends SearchIndexablesProvider {
    /**
     * Single-column schema for the non-indexable key cursor; its length also sizes the row buffer.
     */
    private static final String[] KEY_COLUMNS = new String[]{"key"};

    /**
     * Returns true with no setup, since all data is read per query.
     */
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final MatrixCursor queryXmlResources() {
        Context context = this.getContext();
        SearchIndexBase provider = VelneTecSettings.SEARCH_INDEX_DATA_PROVIDER;
        Collection<SearchIndexEntry> indexEntries = provider.getXmlResourcesToIndex(context);
        // A null collection yields a null cursor rather than an empty one.
        if (indexEntries == null) {
            return null;
        } else {
            // One 7-slot row buffer is reused for every entry, because addRow copies the values
            // into the cursor before the next pass overwrites them.
            Object[] ref = new Object[7];
            MatrixCursor cursor = new MatrixCursor(IndexColumns.XML_RES_COLUMNS);
            Iterator<SearchIndexEntry> i = indexEntries.iterator();

            while(i.hasNext()) {
                SearchIndexEntry entry = i.next();
                // The slots are, in order: 0, the XML resource id, null, the icon id, the intent
                // action, the target package and the target class. MatrixCursor maps them by
                // position onto IndexColumns.XML_RES_COLUMNS.
                int idx = 0;
                ref[idx++] = 0;
                ref[idx++] = entry.xmlResId;
                ref[idx++] = null;
                ref[idx++] = entry.iconResId;
                ref[idx++] = entry.intentAction;
                ref[idx++] = entry.intentTargetPackage;
                ref[idx++] = entry.intentTargetClass;
                cursor.addRow(ref);
            }

            return cursor;
        }
    }

    @Override
    public final MatrixCursor queryNonIndexableKeys() {
        SearchIndexBase provider = VelneTecSettings.SEARCH_INDEX_DATA_PROVIDER;
        List<String> keys = provider.getNonIndexableKeys();
        Object[] ref = new Object[KEY_COLUMNS.length];
        MatrixCursor cursor = new MatrixCursor(KEY_COLUMNS);
        // With the current index this adds a single row, suspend_button_switch.
        for (String key : keys) {
            ref[0] = key;
            cursor.addRow(ref);
        }

        return cursor;
    }

    @Override
    public final void queryRawData() {
        // No raw data is provided for indexing.
    }
}
