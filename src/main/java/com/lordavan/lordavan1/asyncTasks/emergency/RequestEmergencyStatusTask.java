/*
 * Fetches the status of the current alert in the background. execute wraps the raw token in an
 * AuthenticationToken, and doInBackground passes it to getAlertStatus. The AlertStatusResponse is
 * wrapped in a success result, or the ApiException in an error result, for the delegate.
 */
package com.lordavan.lordavan1.asyncTasks.emergency;

import com.lordavan.lordavan1.asyncTasks.AuthenticationToken;
import com.lordavan.lordavan1.asyncTasks.BackgroundTask;
import com.lordavan.lordavan1.asyncTasks.BackgroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.BackgroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiException;
import io.swagger.client.model.AlertStatusResponse;

/**
 * Fetch info about current emergency
 */

public class RequestEmergencyStatusTask extends BackgroundTask<AuthenticationToken,
        AlertStatusResponse> {

    public RequestEmergencyStatusTask(BackgroundTaskResponse delegate) {
        super(delegate);
    }

    public void execute(String authToken) {
        execute(new AuthenticationToken(authToken));
    }

    @Override
    protected BackgroundTaskResult doInBackground(AuthenticationToken... params) {
        BackgroundTaskResult result;

        try {
            final AuthenticationToken p = params[0];
            // No alert id is sent, only the token, so the alert reported is whichever one the
            // server ties to that token.
            AlertStatusResponse response = APIManager.customer().getAlertStatus(p.getAuthToken());
            result = new BackgroundTaskResult<AlertStatusResponse>().success(response);
        } catch (ApiException ex) {
            result = new BackgroundTaskResult<AlertStatusResponse>().error(ex);
        }

        return result;
    }
}
