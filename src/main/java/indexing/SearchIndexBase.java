/*
 * Abstract provider that a settings page subclasses to supply its searchable XML pages and the
 * keys to exclude.
 */
package indexing;

import android.content.Context;

import java.util.List;

/**
 * What a settings page gives the settings search: the XML pages to index and the keys to leave out.
 */
public abstract class SearchIndexBase {
    public abstract List<SearchIndexEntry> getXmlResourcesToIndex(Context context);

    public abstract List<String> getNonIndexableKeys();
}
