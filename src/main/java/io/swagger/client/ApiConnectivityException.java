/*
 * Marks a failure to reach the API, as an ApiException subtype that wraps the underlying cause.
 */
package io.swagger.client;

public class ApiConnectivityException extends ApiException {
    public ApiConnectivityException(Throwable throwable) {
        super(throwable);
    }
}
