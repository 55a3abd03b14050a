package io.swagger.client.api;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.model.AuthorizationToken;
import io.swagger.client.model.RequestCodeRequest;
import io.swagger.client.model.VerifyCodeRequest;

/**
 * Sign-in calls; each sends the app's client key in the X-Client-Key header.
 */
public class CustomerAuthApi {
    private final ApiClient apiClient;

    public CustomerAuthApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Has the server text a confirmation code to the phone.
     */
    public void requestCode(RequestCodeRequest body, String clientKey) throws ApiException {
        apiClient.invoke("POST", "auth/code", body, "X-Client-Key", clientKey, null);
    }

    /**
     * Exchanges the confirmation code for the token the customer calls are authorized with.
     */
    public AuthorizationToken verifyCode(VerifyCodeRequest body, String clientKey) throws ApiException {
        return apiClient.invoke("POST", "auth/token", body, "X-Client-Key", clientKey, AuthorizationToken.class);
    }
}
