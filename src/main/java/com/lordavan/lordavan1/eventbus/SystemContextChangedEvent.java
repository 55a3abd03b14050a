package com.lordavan.lordavan1.eventbus;

/**
 * Event sent to signal a new system context has been set. The event doesn't contain any details
 * about the context status, so receivers should check individually if their state changes.
 */
public class SystemContextChangedEvent {

    /**
     * Fixed text, since the event carries no state.
     */
    @Override
    public String toString() {
        return "SystemContextChangedEvent{}";
    }
}
