// Stand-in for the device platform's policy manager, which Android lacks: the policies an
// administrator set are kept here by name, where a test can set them. None is set by default.
package hihonor.android.app.admin;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class HwDevicePolicyManagerEx {
    private static final Map<String, Bundle> policies = new HashMap<>();

    public HwDevicePolicyManagerEx() {
    }

    public Bundle getPolicy(ComponentName admin, String policyName) {
        synchronized (policies) {
            return policies.get(policyName);
        }
    }

    public static void setPolicy(String policyName, Bundle policy) {
        synchronized (policies) {
            if (policy == null) {
                policies.remove(policyName);
            } else {
                policies.put(policyName, policy);
            }
        }
    }
}
