// Stand-in for Google Play services analytics' Tracker: keeps the screen name and every hit sent, sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Hit parameter holding the screen name, as in the real library. */
    public static final String SCREEN_NAME_KEY = "&cd";

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Records the hit with the tracker's current screen name merged in. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>();
        if (screenName != null) {
            hit.put(SCREEN_NAME_KEY, screenName);
        }
        hit.putAll(params);
        hits.add(hit);
    }

    /** Every hit sent so far, oldest first. */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
