/*
 * Outcome of a ForegroundTask: success with a payload, a connectivity error, or a response error
 * with its ApiException. Each chaining setter sets both flags, so at most one kind of error is
 * true at a time.
 */
package com.lordavan.lordavan1.asyncTasks;

import io.swagger.client.ApiException;

public class ForegroundTaskResult<T> {
    private ApiException exception;
    private T payload;
    /**
     * Both flags start false, so an instance no setter was called on counts as successful.
     */
    private boolean gotConnectivityError;
    private boolean gotResponseError;

    public T getPayload() {
        return payload;
    }

    public ApiException getException() {
        return exception;
    }

    public boolean gotConnectivityError() {
        return gotConnectivityError;
    }

    public boolean gotResponseError() {
        return gotResponseError;
    }

    public boolean isSuccessful() {
        return !gotConnectivityError && !gotResponseError;
    }

    /**
     * Sets no exception, so getException returns whatever was set before, which is null on a fresh
     * instance.
     */
    public ForegroundTaskResult connectivityError() {
        this.gotConnectivityError = true;
        this.gotResponseError = false;
        return this;
    }

    public ForegroundTaskResult responseError(ApiException ex) {
        this.gotConnectivityError = false;
        this.gotResponseError = true;
        this.exception = ex;
        return this;
    }

    /**
     * Leaves the exception field as it was.
     */
    public ForegroundTaskResult success(T payload) {
        this.gotConnectivityError = false;
        this.gotResponseError = false;
        this.payload = payload;
        return this;
    }
}
