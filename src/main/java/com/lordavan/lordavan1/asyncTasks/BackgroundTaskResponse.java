/*
 * Callback pair that BackgroundTask calls on the UI thread once the background work ends.
 */
package com.lordavan.lordavan1.asyncTasks;

public interface BackgroundTaskResponse<T> {
    void onSuccess(T returnValue);
    void onError();
}
