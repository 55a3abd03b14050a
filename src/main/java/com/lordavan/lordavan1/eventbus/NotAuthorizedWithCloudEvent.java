package com.lordavan.lordavan1.eventbus;

/**
 * Event sent when the LordavanCloud doesn't authorize the application with the correct login
 * credentials.
 */
public class NotAuthorizedWithCloudEvent {
}
