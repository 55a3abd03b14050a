/*
 * Carries either a payload or an ApiException from a BackgroundTask, built by chaining error or
 * success onto a new instance.
 */
package com.lordavan.lordavan1.asyncTasks;

import io.swagger.client.ApiException;

public class BackgroundTaskResult<T> {
    private ApiException exception;
    private T payload;
    /**
     * Defaults to false, so an instance on which neither error nor success was called reports
     * success with a null payload.
     */
    private boolean gotError;

    public T getPayload() {
        return payload;
    }

    public ApiException getException() {
        return exception;
    }

    public boolean gotError() {
        return gotError;
    }

    public boolean isSuccessful() {
        return !gotError;
    }

    public BackgroundTaskResult error(ApiException exception) {
        this.gotError = true;
        this.exception = exception;
        return this;
    }

    /**
     * Clears the error flag but leaves any exception set earlier in place.
     */
    public BackgroundTaskResult success(T payload) {
        this.gotError = false;
        this.payload = payload;
        return this;
    }
}
