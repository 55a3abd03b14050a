/*
 * Carries no data; its type is the message, toString fixed text.
 */
package com.lordavan.lordavan1.eventbus;

public class AlertStoppedEvent {

    @Override
    public String toString() {
        return "AlertStoppedEvent{}'";
    }

}
