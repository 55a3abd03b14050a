/*
 * Holds the auth token and an UploadAlertLocationsRequest for SendLocationTask; both are set once
 * in the constructor and read back through getters, the request going as the body of
 * addLocationToAlert and the token as its second argument.
 */
package com.lordavan.lordavan1.asyncTasks.emergency;

import io.swagger.client.model.UploadAlertLocationsRequest;

/**
 * Bundled params for task used to upload location coordinates
 */

public class SendLocationParams {
    private String authToken;
    private UploadAlertLocationsRequest alertLocationsRequest;

    public SendLocationParams(String authToken,
                              UploadAlertLocationsRequest alertLocationsRequest) {
        this.authToken = authToken;
        this.alertLocationsRequest = alertLocationsRequest;
    }

    public String getAuthToken() {
        return authToken;
    }

    public UploadAlertLocationsRequest getAlertLocationsRequest() {
        return alertLocationsRequest;
    }
}
