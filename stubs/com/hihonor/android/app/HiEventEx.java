// Stand-in for the device platform's usage event (HiEventEx), which Android lacks: keeps the event
// id, its JSON payload and the reporting app's package, so a test can read what was reported.
package com.hihonor.android.app;

import android.content.Context;

public class HiEventEx {
    private final int id;
    private final String json;
    private String packageName;

    public HiEventEx(int id) {
        this(id, null);
    }

    HiEventEx(int id, String json) {
        this.id = id;
        this.json = json;
    }

    public HiEventEx putAppInfo(Context context) {
        packageName = context.getPackageName();
        return this;
    }

    public int getId() {
        return id;
    }

    public String getJson() {
        return json;
    }

    public String getPackageName() {
        return packageName;
    }
}
