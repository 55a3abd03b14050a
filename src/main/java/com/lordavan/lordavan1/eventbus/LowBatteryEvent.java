/*
 * Empty event posted when BatteryStorage marks the battery for replacement.
 */
package com.lordavan.lordavan1.eventbus;

public class LowBatteryEvent {
}
