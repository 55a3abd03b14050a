/*
 * Pairs an auth token with the list of incoming contact entries that UpdateContactTask sends. The
 * list reference is stored and returned as given.
 */
package com.lordavan.lordavan1.asyncTasks.contacts;

import io.swagger.client.model.EmergencyContactIncoming;

import java.util.List;

public class UpdateContactParams {
    private String authToken;
    private List<EmergencyContactIncoming> contactIncomings;

    public UpdateContactParams(String authToken, List<EmergencyContactIncoming> contactIncomings) {
        this.authToken = authToken;
        this.contactIncomings = contactIncomings;
    }

    public String getAuthToken() {
        return authToken;
    }

    public List<EmergencyContactIncoming> getContactIncomings() {
        return contactIncomings;
    }
}
