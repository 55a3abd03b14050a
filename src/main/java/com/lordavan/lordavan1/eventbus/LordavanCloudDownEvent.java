package com.lordavan.lordavan1.eventbus;

/**
 * Event sent when the cloud can't be reached
 */
public class LordavanCloudDownEvent {
}
