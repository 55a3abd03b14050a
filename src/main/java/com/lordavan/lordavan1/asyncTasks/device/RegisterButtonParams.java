/*
 * Pairs the auth token with the button id for RegisterButtonTask; both are set once in the
 * constructor and read through getters to build the request.
 */
package com.lordavan.lordavan1.asyncTasks.device;

/**
 * Bundled params for the RegisterButtonTask
 */

public class RegisterButtonParams {
    private String authToken;
    private String buttonId;

    public RegisterButtonParams(String authToken, String buttonId) {
        this.authToken = authToken;
        this.buttonId = buttonId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getButtonId() {
        return buttonId;
    }
}
