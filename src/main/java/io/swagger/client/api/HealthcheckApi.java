/*
 * Checks that the API server answers: healthcheck sends a plain GET to healthcheck with no extra
 * header, and success means returning without an ApiException.
 */
package io.swagger.client.api;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;

/**
 * Tells whether the API server is up.
 */
public class HealthcheckApi {
    private final ApiClient apiClient;

    public HealthcheckApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public void healthcheck() throws ApiException {
        apiClient.invoke("GET", "healthcheck", null, null, null, null);
    }
}
