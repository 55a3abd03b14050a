/*
 * Escalates an alert on the server in the background. doInBackground sends the AlertRequest from
 * the first EmergencyParams with its token and wraps the returned ContactsNotifiedResponse in a
 * success result. There is no execute overload, so callers pass an EmergencyParams directly.
 */
package com.lordavan.lordavan1.asyncTasks.emergency;

import com.lordavan.lordavan1.asyncTasks.BackgroundTask;
import com.lordavan.lordavan1.asyncTasks.BackgroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.BackgroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiException;
import io.swagger.client.model.ContactsNotifiedResponse;

/**
 * Escalate an emergency on the server and retrieve the contacts notified
 */

public class EscalateEmergencyTask extends BackgroundTask<EmergencyParams, ContactsNotifiedResponse> {
    public EscalateEmergencyTask(BackgroundTaskResponse delegate) {
        super(delegate);
    }

    @Override
    protected BackgroundTaskResult doInBackground(EmergencyParams... params) {
        BackgroundTaskResult result;

        try {
            final EmergencyParams p = params[0];

            ContactsNotifiedResponse response = APIManager.customer().
                    escalateAlert(p.getAlertRequest(), p.getAuthToken());

            result = new BackgroundTaskResult<ContactsNotifiedResponse>().success(response);
        } catch (ApiException ex) {
            // Every ApiException, connection failures included, collapses into one error result;
            // unlike the foreground tasks there is no separate connectivity case.
            result = new BackgroundTaskResult<ContactsNotifiedResponse>().error(ex);
        }

        return result;
    }
}
