// Stand-in for the device platform's per-user content observer registration: hands on to
// Android's ContentResolver.registerContentObserver(uri, descendants, observer, userHandle).
package com.hihonor.android.content;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

public final class ContentResolverEx {
    private ContentResolverEx() {
    }

    public static void registerContentObserver(ContentResolver resolver, Uri uri, boolean notifyForDescendants,
            ContentObserver observer, int userHandle) {
        resolver.registerContentObserver(uri, notifyForDescendants, observer, userHandle);
    }
}
