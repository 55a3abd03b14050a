/*
 * Holds one auth token string so it can be the typed parameter of an AsyncTask, read back
 * unchanged.
 */
package com.lordavan.lordavan1.asyncTasks;

public class AuthenticationToken {
    private String authToken;

    public AuthenticationToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
