/*
 * Integer status codes 0 through 6: QUIET, then a Y_ family and an R_ family, each with ALERT,
 * NOTIFY and MONITOR levels.
 */
package com.lordavan.lordavan1.bluetooth;

public class LordavanStatus {
    public static final int QUIET = 0;
    public static final int Y_ALERT = 1;
    public static final int Y_NOTIFY = 2;
    public static final int Y_MONITOR = 3;
    public static final int R_ALERT = 4;
    public static final int R_NOTIFY = 5;
    public static final int R_MONITOR = 6;
}
