package com.lordavan.lordavan1.eventbus.notifications;

/**
 * Event to hide the status top notification
 */
public class HideStatusNotificationEvent {

}
