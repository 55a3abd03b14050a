package com.lordavan.lordavan1.eventbus;

/**
 * Event signalling that a new location has been captured.
 */
public class LocationCapturedEvent {
}
