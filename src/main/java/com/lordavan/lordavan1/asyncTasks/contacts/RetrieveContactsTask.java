/*
 * Fetches the emergency contact list with an auth token and passes it on as the success payload.
 * execute(String) wraps the token in an AuthenticationToken so callers need not build one.
 */
package com.lordavan.lordavan1.asyncTasks.contacts;

import com.lordavan.lordavan1.asyncTasks.AuthenticationToken;
import com.lordavan.lordavan1.asyncTasks.ForegroundTask;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiConnectivityException;
import io.swagger.client.ApiException;
import io.swagger.client.model.EmergencyContact;

import java.util.List;

public class RetrieveContactsTask extends ForegroundTask<AuthenticationToken, List<EmergencyContact>> {
    public RetrieveContactsTask(ForegroundTaskResponse delegate){
        super(delegate);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ForegroundTaskResult doInBackground(AuthenticationToken... params) {
        ForegroundTaskResult result;
        try {
            AuthenticationToken param = params[0];
            // A 403 here is not ignored, so it posts NotAuthorizedWithCloudEvent and the delegate
            // gets no callback.
            List<EmergencyContact> contacts = APIManager.customer().requestContacts(param.getAuthToken());
            result = new ForegroundTaskResult().success(contacts);

        } catch (ApiConnectivityException e) {
            result = new ForegroundTaskResult().connectivityError();
        } catch (ApiException ex) {
            result = new ForegroundTaskResult().responseError(ex);
        }
        return result;
    }

    /**
     * Like AsyncTask.execute, this works once per task instance, and a second call throws
     * IllegalStateException.
     */
    public void execute(String authToken) {
        execute(new AuthenticationToken(authToken));
    }
}
