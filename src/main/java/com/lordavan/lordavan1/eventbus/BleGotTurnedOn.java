package com.lordavan.lordavan1.eventbus;

/**
 * Bluetooth has been turned on.
 */
public class BleGotTurnedOn {
}
