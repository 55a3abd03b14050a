/*
 * Int codes for the alert lifecycle that AlertModel stores. The tens digit groups the phase: 1 is
 * yellow, 2 red, 3 cancel. The units digit gives the step within that phase.
 */
package com.lordavan.lordavan1.models;

public class AlertState {
    public final static int IDLE = 0;
    public final static int YELLOW_PENDING = 10;
    public final static int YELLOW_RETRYING = 11;
    public final static int YELLOW_CONFIRMED = 12;
    public final static int RED_PENDING = 20;
    public final static int RED_RETRYING = 21;
    public final static int RED_CONFIRMED = 22;
    public final static int CANCEL_PENDING = 30;
    public final static int CANCEL_RETRYING = 31;
    public final static int CANCEL_EARLY = 32;
}
