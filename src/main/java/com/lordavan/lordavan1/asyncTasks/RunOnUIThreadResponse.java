/*
 * Single callback that RunOnUIThreadTask calls on the UI thread, always passing null.
 */
package com.lordavan.lordavan1.asyncTasks;

public interface RunOnUIThreadResponse<T> {
    void onFinish(T returnValue);
}
