package com.lordavan.lordavan1.eventbus;

/**
 * Event denoting a bluetooth device check-in, either manual or not.
 */
public class BleCheckInEvent {

    /**
     * True for a check-in the user triggered; false for one that was not manual.
     */
    private boolean isManual;

    public BleCheckInEvent(boolean isManual) {
        this.isManual = isManual;
    }

    public boolean isManual() {
        return isManual;
    }

}
