// Stand-in for Google Play services location's LocationRequest: holds the request's settings.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;
    private long fastestInterval;
    private float smallestDisplacement;
    private int priority;

    public LocationRequest() {
    }

    /**
     * These setters return nothing, while Google Play services' setters return the request for
     * chaining.
     */
    public void setInterval(long millis) {
        interval = millis;
    }

    public void setFastestInterval(long millis) {
        fastestInterval = millis;
    }

    public void setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getInterval() {
        return interval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
