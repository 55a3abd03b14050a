/*
 * Creates an alert on the server as a foreground task. doInBackground sends the first
 * EmergencyParams' AlertRequest and token to createAlert and wraps the ContactsNotifiedResponse in
 * a success result. Errors are split into connectivityError() for ApiConnectivityException and
 * responseError(ex) for any other ApiException. Callers pass EmergencyParams directly since there
 * is no execute overload.
 */
package com.lordavan.lordavan1.asyncTasks.emergency;

import com.lordavan.lordavan1.asyncTasks.ForegroundTask;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiConnectivityException;
import io.swagger.client.ApiException;
import io.swagger.client.model.ContactsNotifiedResponse;

/**
 * Request server to create an alert and return the contacts notified
 */

public class StartEmergencyTask extends ForegroundTask<EmergencyParams, ContactsNotifiedResponse> {
    public StartEmergencyTask(ForegroundTaskResponse delegate) {
        super(delegate);
    }

    @Override
    protected ForegroundTaskResult doInBackground(EmergencyParams... params) {
        ForegroundTaskResult result;

        try {
            final EmergencyParams p = params[0];

            ContactsNotifiedResponse response = APIManager.customer().
                    createAlert(p.getAlertRequest(), p.getAuthToken());

            result = new ForegroundTaskResult<ContactsNotifiedResponse>().success(response);
        } catch (ApiConnectivityException e) {
            // The exception itself is dropped here; only the responseError branch keeps it for the
            // delegate.
            result = new ForegroundTaskResult<ContactsNotifiedResponse>().connectivityError();
        } catch (ApiException ex) {
            result = new ForegroundTaskResult<ContactsNotifiedResponse>().responseError(ex);
        }

        return result;
    }
}
