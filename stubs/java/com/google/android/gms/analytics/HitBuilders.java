// Stand-in for Google Play services analytics' HitBuilders (only ScreenViewBuilder).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    /** Hit parameter holding the hit type, as in the real library. */
    public static final String HIT_TYPE_KEY = "&t";

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put(HIT_TYPE_KEY, "screenview");
            return hit;
        }
    }
}
