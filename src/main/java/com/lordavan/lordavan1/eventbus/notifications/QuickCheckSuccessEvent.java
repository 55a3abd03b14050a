package com.lordavan.lordavan1.eventbus.notifications;

/**
 * QuickCheck completed with success event
 */
public class QuickCheckSuccessEvent {

}
