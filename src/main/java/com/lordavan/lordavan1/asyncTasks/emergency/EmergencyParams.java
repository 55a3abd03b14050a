/*
 * Carries the auth token and a prepared AlertRequest. StartEmergencyTask sends the request body
 * and token to createAlert, and EscalateEmergencyTask sends them to escalateAlert.
 */
package com.lordavan.lordavan1.asyncTasks.emergency;

import io.swagger.client.model.AlertRequest;

/**
 * Bundled params for emergency task
 */

public class EmergencyParams {
    private String authToken;
    private AlertRequest alertRequest;

    public EmergencyParams(String authToken, AlertRequest alertRequest) {
        this.authToken = authToken;
        this.alertRequest = alertRequest;
    }

    public String getAuthToken() {
        return authToken;
    }

    public AlertRequest getAlertRequest() {
        return alertRequest;
    }
}
