/*
 * Subclasses supply the three query results. query strips the leading slash from the request URI's
 * path and matches the rest against the contract's path constants. Insert, delete and update
 * always throw, and they are final, so subclasses cannot enable writes.
 */
package com.hihonor.android.FloatTasks.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.SearchIndexablesContract;

/**
 * Answers the settings search host: the URI path picks which of the three queries runs. The
 * provider is read only.
 */
public abstract class SearchIndexablesProvider extends ContentProvider {
    public abstract MatrixCursor queryXmlResources();

    public abstract MatrixCursor queryNonIndexableKeys();

    public abstract void queryRawData();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // A null path becomes "", which matches no case and reaches the exception below.
        // Otherwise, a path such as "/a/b" is compared as "a/b".
        String path = uri.getPath() == null ? "" : uri.getPath().substring(1);
        switch (path) {
            case SearchIndexablesContract.INDEXABLES_XML_RES_PATH:
                return queryXmlResources();
            case SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH:
                return queryNonIndexableKeys();
            case SearchIndexablesContract.INDEXABLES_RAW_PATH:
                // No raw data is provided.
                queryRawData();
                // The hook runs only for its side effects; the host receives a null cursor for raw
                // data.
                return null;
            default:
                // Any other path, including one with a trailing segment or a query, is rejected.
                throw new UnsupportedOperationException("Unknown Uri " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }
}
