/*
 * Mutable record of one indexable page: only the context is fixed at construction, and the
 * resource ids and intent fields are set afterwards.
 */
package indexing;

import android.content.Context;

/**
 * One indexable XML page and the intent that opens it.
 */
public final class SearchIndexEntry {
    public final Context context;

    public int xmlResId;

    public int iconResId;

    public String intentAction;

    public String intentTargetPackage;

    public String intentTargetClass;

    public SearchIndexEntry(Context context) {
        this.context = context;
    }
}
