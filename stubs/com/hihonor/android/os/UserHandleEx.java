// Stand-in for the device platform's user handle constants: hands on to Android's UserHandle.
package com.hihonor.android.os;

import android.os.UserHandle;

public final class UserHandleEx {
    public static final UserHandle ALL = UserHandle.ALL;

    private UserHandleEx() {
    }
}
