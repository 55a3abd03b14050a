/*
 * Builds one ApiClient when the class loads and shares it among three generated API wrappers,
 * handed out by static getters so every caller uses the same client and base path.
 */
package com.lordavan.lordavan1.utils;

import io.swagger.client.ApiClient;
import io.swagger.client.api.CustomerApi;
import io.swagger.client.api.CustomerAuthApi;
import io.swagger.client.api.HealthcheckApi;

public class APIManager {

    /**
     * The base path comes from the lordavan.api.basePath system property, falling back to the
     * default shown when it is unset.
     */
    private static ApiClient apiClient = new ApiClient(System.getProperty("lordavan.api.basePath", "https://backend.example/"));
    private static CustomerAuthApi customerAuthApi = new CustomerAuthApi(apiClient);
    private static CustomerApi customerApi = new CustomerApi(apiClient);
    private static HealthcheckApi healthcheckApi = new HealthcheckApi(apiClient);

    public static CustomerAuthApi customerAuth() {
        return customerAuthApi;
    }

    public static CustomerApi customer() {
        return customerApi;
    }

    public static HealthcheckApi healthcheck() {
        return healthcheckApi;
    }
}
