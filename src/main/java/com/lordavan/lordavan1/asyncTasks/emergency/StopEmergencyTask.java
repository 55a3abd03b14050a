/*
 * Cancels the current alert on the server in the background. doInBackground sends the
 * CancellationRequest with the token to cancelAlert and wraps the ContactsNotifiedResponse in a
 * success result. A failure becomes an error result unless the server answered 409, which is also
 * treated as success. Callers pass StopEmergencyParams directly.
 */
package com.lordavan.lordavan1.asyncTasks.emergency;

import com.lordavan.lordavan1.asyncTasks.BackgroundTask;
import com.lordavan.lordavan1.asyncTasks.BackgroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.BackgroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import javax.net.ssl.HttpsURLConnection;

import io.swagger.client.ApiException;
import io.swagger.client.model.ContactsNotifiedResponse;

/**
 * Cancel the current alert on the server and return the contacts notified
 */

public class StopEmergencyTask extends BackgroundTask<StopEmergencyParams,
        ContactsNotifiedResponse> {
    public StopEmergencyTask(BackgroundTaskResponse delegate) {
        super(delegate);
    }

    @Override
    protected BackgroundTaskResult doInBackground(StopEmergencyParams... params) {
        BackgroundTaskResult result;

        try {
            final StopEmergencyParams p = params[0];

            ContactsNotifiedResponse response = APIManager.customer().
                    cancelAlert(p.getCancellationRequest(), p.getAuthToken());
            result = new BackgroundTaskResult<ContactsNotifiedResponse>().success(response);
        } catch (ApiException ex) {
            // Any other getCode() value, such as 401 or 500, takes the error branch. A success
            // result from this task may therefore carry a null ContactsNotifiedResponse, which
            // delegates must check before use.
            if (ex.getCode() == HttpsURLConnection.HTTP_CONFLICT) {
                // a 409 Conflict status code is reported as success without a response
                result = new BackgroundTaskResult<ContactsNotifiedResponse>().success(null);
            } else {
                result = new BackgroundTaskResult<ContactsNotifiedResponse>().error(ex);
            }
        }

        return result;
    }
}
