/*
 * Robolectric tests for SearchProvider. Each test registers the provider under its authority,
 * queries one settings-search path through the application's ContentResolver and checks the cursor
 * it gets back. Every URI is built from BASE, so the authority given in setUp and the one in BASE
 * must stay in step, or the resolver finds no provider.
 */
package com.hihonor.android.FloatTasks.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.android.FloatTasks.R;
import com.hihonor.android.FloatTasks.settings.VelneTecSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchProviderTest {
    private static final String BASE = "content://com.hihonor.android.FloatTasks.search/settings/";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Must run before any query; without a registered authority the resolver has no provider
        // for BASE.
        Robolectric.setupContentProvider(SearchProvider.class, "com.hihonor.android.FloatTasks.search");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Cursor query(String path) {
        // Projection, selection, arguments and sort order are all null, so the result depends on
        // the path alone. Callers close the cursor.
        return resolver.query(Uri.parse(BASE + path), null, null, null, null);
    }

    @Test
    public void xmlResourcesQueryReturnsTheSettingsPage() {
        try (Cursor cursor = query("indexables_xml_res")) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("rank")));
            assertEquals(R.xml.float_task_settings, cursor.getInt(cursor.getColumnIndexOrThrow("xmlResId")));
            // The row names no class; its target comes from the intent action, package and class
            // columns checked below.
            assertTrue(cursor.isNull(cursor.getColumnIndexOrThrow("className")));
            assertEquals(R.drawable.ic_settings_floating_dock, cursor.getInt(cursor.getColumnIndexOrThrow("iconResId")));
            assertEquals("com.hihonor.android.FloatTasks.FLOAT_TASK_SETTINGS",
                    cursor.getString(cursor.getColumnIndexOrThrow("intentAction")));
            assertEquals("com.hihonor.android.FloatTasks",
                    cursor.getString(cursor.getColumnIndexOrThrow("intentTargetPackage")));
            assertEquals(VelneTecSettings.class.getName(),
                    cursor.getString(cursor.getColumnIndexOrThrow("intentTargetClass")));
        }
    }

    @Test
    public void nonIndexableKeysAndRawDataAndUnknownPaths() {
        try (Cursor cursor = query("non_indexables_key")) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // Column 0 carries the key, and the single row means exactly one key is kept out of
            // the index.
            assertEquals("suspend_button_switch", cursor.getString(0));
            assertFalse(cursor.moveToNext());
        }
        // This path yields a null cursor rather than an empty one. A path the provider does not
        // know throws UnsupportedOperationException through the resolver.
        assertNull(query("indexables_raw"));
        assertThrows(UnsupportedOperationException.class, () -> query("unknown"));
    }
}
