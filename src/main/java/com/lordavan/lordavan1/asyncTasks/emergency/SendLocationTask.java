/*
 * Uploads location coordinates for an alert in the background. execute bundles the token and a
 * ready UploadAlertLocationsRequest into SendLocationParams, and doInBackground hands them to
 * addLocationToAlert. The call's result is not used, so success carries null; any ApiException
 * becomes an error result for the delegate.
 */
package com.lordavan.lordavan1.asyncTasks.emergency;

import com.lordavan.lordavan1.asyncTasks.BackgroundTask;
import com.lordavan.lordavan1.asyncTasks.BackgroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.BackgroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiException;
import io.swagger.client.model.UploadAlertLocationsRequest;

/**
 * Task used to upload location coordinates
 */

public class SendLocationTask extends BackgroundTask<SendLocationParams, Void> {

    public SendLocationTask(BackgroundTaskResponse delegate) {
        super(delegate);
    }

    public void execute(String authToken, UploadAlertLocationsRequest request) {
        execute(new SendLocationParams(authToken, request));
    }

    @Override
    protected BackgroundTaskResult doInBackground(SendLocationParams... params) {
        BackgroundTaskResult result;

        try {
            final SendLocationParams p = params[0];
            APIManager.customer().addLocationToAlert(p.getAlertLocationsRequest(), p.getAuthToken());
            // Reached only when addLocationToAlert returned without throwing.
            result = new BackgroundTaskResult<Void>().success(null);
        } catch (ApiException ex) {
            result = new BackgroundTaskResult<Void>().error(ex);
        }

        return result;
    }
}
