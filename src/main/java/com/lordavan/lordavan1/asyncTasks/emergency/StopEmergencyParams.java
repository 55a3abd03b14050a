/*
 * Pairs the auth token with a CancellationRequest for StopEmergencyTask, which passes the request
 * as the body of cancelAlert and the token as its second argument; neither value can change after
 * construction.
 */
package com.lordavan.lordavan1.asyncTasks.emergency;

import io.swagger.client.model.CancellationRequest;

/**
 * Bundled params for StopEmergencyTask
 */

public class StopEmergencyParams {
    private String authToken;
    private CancellationRequest cancellationRequest;

    public StopEmergencyParams(String authToken, CancellationRequest cancellationRequest) {
        this.authToken = authToken;
        this.cancellationRequest = cancellationRequest;
    }

    public String getAuthToken() {
        return authToken;
    }

    public CancellationRequest getCancellationRequest() {
        return cancellationRequest;
    }
}
