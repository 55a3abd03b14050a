/*
 * Holds the auth token and push token for UpdateGcmTokenTask. Both are set only in the
 * constructor, and there are no setters.
 */
package com.lordavan.lordavan1.asyncTasks.user;

public class UpdateGcmTokenParams {
    private String authToken;
    private String gcmToken;

    public UpdateGcmTokenParams(String authToken, String gcmToken) {
        this.authToken = authToken;
        this.gcmToken = gcmToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getGcmToken() {
        return gcmToken;
    }
}
