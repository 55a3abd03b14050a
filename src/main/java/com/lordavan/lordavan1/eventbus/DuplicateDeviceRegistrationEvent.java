/*
 * Carries no data; toString returns the class name as fixed text.
 */
package com.lordavan.lordavan1.eventbus;

public class DuplicateDeviceRegistrationEvent {

    @Override
    public String toString() {
        return "DuplicateDeviceRegistrationEvent{}";
    }
}
