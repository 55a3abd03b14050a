package com.lordavan.lordavan1.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Throttles toasts so the same resource id or message is shown at most once per DURATION window.
 */
class RepeatSafeToast {

    /**
     * How long (ms) to prevent a repeat toast from popping up.
     */
    private static final int DURATION = 5000;

    /**
     * For tracking when a toast was last shown.
     */
    private static final Map<Object, Long> lastShown = new HashMap<>();

    /**
     * Returns true if the given object was passed to this class in the given interval.
     */
    private static boolean isRecent(Object o) {
        // Integer ids and Strings are separate keys, so a message and its resource id are
        // throttled independently. Entries are never removed.
        Long lastShownTime = lastShown.get(o);
        if (lastShownTime == null)
            return false;

        long currentTime = System.currentTimeMillis();

        // Boundary is inclusive. For a toast shown at t=1000, a repeat is suppressed up to t=6000
        // and allowed from 6001.
        return (lastShownTime + DURATION >= currentTime);
    }

    public static synchronized void show(Context context, int resId) {
        if (!isRecent(resId)) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
            lastShown.put(resId, System.currentTimeMillis());
        }
    }

    public static synchronized void show(Context context, String msg) {
        // Under the Robolectric unit-test check, the throttle is bypassed so each call shows a
        // toast.
        if (!isRecent(msg) || AppHelper.isRoboUnitTest()) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            lastShown.put(msg, System.currentTimeMillis());
        }
    }
}
