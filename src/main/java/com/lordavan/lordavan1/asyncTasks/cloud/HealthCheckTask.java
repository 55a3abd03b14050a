/*
 * Pings the health-check endpoint off the UI thread. Success gives a null payload, and failures go
 * through ForegroundTask's dispatch, including the 403 event, because ignore403errors stays false.
 */
package com.lordavan.lordavan1.asyncTasks.cloud;

import com.lordavan.lordavan1.asyncTasks.ForegroundTask;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiConnectivityException;
import io.swagger.client.ApiException;

public class HealthCheckTask extends ForegroundTask<Void, ForegroundTaskResponse> {
    public HealthCheckTask(ForegroundTaskResponse delegate) {
        super(delegate);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ForegroundTaskResult<ForegroundTaskResponse> doInBackground(Void... params) {
        ForegroundTaskResult result;
        try {
            // The call's return value is not used; only whether it throws decides the result.
            APIManager.healthcheck().healthcheck();
            result = new ForegroundTaskResult().success(null);

        } catch (ApiConnectivityException e) {
            result = new ForegroundTaskResult().connectivityError();
        } catch (ApiException ex) {
            result = new ForegroundTaskResult().responseError(ex);
        }
        return result;
    }
}
