/*
 * In-memory flags for airplane mode, Bluetooth, data and GPS, all false at start. They are never
 * persisted, and AppState replaces this object on clear, resetting every flag.
 */
package com.lordavan.lordavan1.models;

public class PhoneModel {
    private boolean airplaneOn = false;
    private boolean bluetoothOff = false;
    private boolean dataOff = false;
    private boolean gpsOff = false;

    public boolean isAirplaneOn() {
        return airplaneOn;
    }

    public void setAirplaneOn(boolean airplaneOn) {
        this.airplaneOn = airplaneOn;
    }

    public boolean isBluetoothOff() {
        return bluetoothOff;
    }

    public void setBluetoothOff(boolean bluetoothOff) {
        this.bluetoothOff = bluetoothOff;
    }

    public boolean isDataOff() {
        return dataOff;
    }

    public void setDataOff(boolean dataOff) {
        this.dataOff = dataOff;
    }

    public boolean isGpsOff() {
        return gpsOff;
    }

    public void setGpsOff(boolean gpsOff) {
        this.gpsOff = gpsOff;
    }
}
