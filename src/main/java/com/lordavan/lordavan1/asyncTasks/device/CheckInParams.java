/*
 * Holds the four check-in inputs (token, battery level, firmware string, manual flag), set once by
 * the constructor and read only through getters; CheckInTask copies the last three into a
 * CreateCheckinRequest and sends the token separately.
 */
package com.lordavan.lordavan1.asyncTasks.device;

/**
 * Bundled params for CheckInTask
 */
public class CheckInParams {
    private String authToken;
    private int battery;
    private String firmware;
    private boolean manual;

    public CheckInParams(String authToken, int battery, String firmware, boolean manual) {
        this.authToken = authToken;
        this.battery = battery;
        this.firmware = firmware;
        this.manual = manual;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getBattery() {
        return battery;
    }

    public String getFirmware() {
        return firmware;
    }

    public boolean isManual() {
        return manual;
    }
}
