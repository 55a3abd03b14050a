/*
 * Callbacks that ForegroundTask calls on the UI thread; only onResponseError gets the exception.
 */
package com.lordavan.lordavan1.asyncTasks;

import io.swagger.client.ApiException;

public interface ForegroundTaskResponse<T> {
    void onSuccess(T returnValue);
    void onConnectivityError();
    void onResponseError(ApiException exception);
}
