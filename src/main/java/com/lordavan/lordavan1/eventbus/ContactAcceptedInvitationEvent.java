package com.lordavan.lordavan1.eventbus;

/**
 * A push message saying a contact accepted the invitation; the message may be null.
 */
public class ContactAcceptedInvitationEvent {

    private String mMessage;

    public ContactAcceptedInvitationEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
