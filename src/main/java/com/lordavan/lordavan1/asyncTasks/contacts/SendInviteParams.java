/*
 * Auth token and contact ID for SendInviteTask, stored as given.
 */
package com.lordavan.lordavan1.asyncTasks.contacts;

public class SendInviteParams {
    private String authToken;
    private String contactID;

    public SendInviteParams(String authToken, String contactID) {
        this.authToken = authToken;
        this.contactID = contactID;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getContactID() {
        return contactID;
    }
}
