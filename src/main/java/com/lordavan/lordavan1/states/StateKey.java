/*
 * Identifies each kind of State; StateContext finds and switches states by these keys.
 */
package com.lordavan.lordavan1.states;

public enum StateKey {
    NORMAL,
    LOW_BATTERY,
    GPS_OFF,
    BLUETOOTH_OFF,
    DATA_OFF,
    AIRPLANE_MODE,
    QUICK_CHECK,
    NOT_PAIRED_WITH_DEVICE,
    LORDAVAN_CLOUD_DOWN,
    DEACTIVATED;
}
