/*
 * Lazily builds one analytics Tracker for the configured property on the first call. The lock
 * means simultaneous first calls share that Tracker, and every later call returns it.
 */
package com.lordavan.lordavan1;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    private Tracker tracker;

    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(LordavanConfig.PROPERTY_ID);
        }
        return tracker;
    }
}
