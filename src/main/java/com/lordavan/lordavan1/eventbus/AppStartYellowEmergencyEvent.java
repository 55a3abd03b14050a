/*
 * Empty event with no fields; receivers react to its type alone.
 */
package com.lordavan.lordavan1.eventbus;

public class AppStartYellowEmergencyEvent {
}
