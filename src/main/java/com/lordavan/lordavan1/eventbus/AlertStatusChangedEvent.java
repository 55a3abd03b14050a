/*
 * Empty event object; only its type tells a receiver anything.
 */
package com.lordavan.lordavan1.eventbus;

public class AlertStatusChangedEvent {
}
