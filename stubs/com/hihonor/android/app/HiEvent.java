// Stand-in for the device platform's usage event (HiEvent), looked up by name through reflection,
// which Android lacks: keeps the event id and its string and int fields.
package com.hihonor.android.app;

import java.util.HashMap;
import java.util.Map;

public class HiEvent {
    private final int id;
    private final Map<String, Object> fields = new HashMap<>();

    public HiEvent(int id) {
        this.id = id;
    }

    public HiEvent putString(String key, String value) {
        fields.put(key, value);
        return this;
    }

    public HiEvent putInt(String key, int value) {
        fields.put(key, value);
        return this;
    }

    public int getId() {
        return id;
    }

    public Object get(String key) {
        return fields.get(key);
    }
}
