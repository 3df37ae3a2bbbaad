/*
 * Holds the column layout of this provider's xml resource rows, taken unchanged from the
 * platform's search indexing contract.
 */
package com.hihonor.android.FloatTasks.search;

import android.provider.SearchIndexablesContract;

/**
 * Column names of the rows the settings search reads from this provider.
 */
final class IndexColumns {
    /**
     * rank, xml resource id, class name, icon resource id, intent action, intent target package,
     * intent target class.
     */
    static final String[] XML_RES_COLUMNS = SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS;

    private IndexColumns() {
    }
}
