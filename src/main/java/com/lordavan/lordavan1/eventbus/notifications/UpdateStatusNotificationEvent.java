package com.lordavan.lordavan1.eventbus.notifications;

/**
 * Event to show/update the status top notification
 */
public class UpdateStatusNotificationEvent {

}
