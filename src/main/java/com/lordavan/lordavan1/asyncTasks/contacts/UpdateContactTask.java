/*
 * Sends the edited contact list to the customer API and passes the list it returns on as the
 * success payload. The execute overload builds the UpdateContactParams from a token and a list.
 */
package com.lordavan.lordavan1.asyncTasks.contacts;

import com.lordavan.lordavan1.asyncTasks.ForegroundTask;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiConnectivityException;
import io.swagger.client.ApiException;
import io.swagger.client.model.EmergencyContact;
import io.swagger.client.model.EmergencyContactIncoming;

import java.util.List;

public class UpdateContactTask extends ForegroundTask<UpdateContactParams, List<EmergencyContact>> {
    public UpdateContactTask(ForegroundTaskResponse delegate){
        super(delegate);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ForegroundTaskResult doInBackground(UpdateContactParams... params) {
        ForegroundTaskResult result;
        try {
            UpdateContactParams param = params[0];
            // updateContacts takes the list first and the token second.
            List<EmergencyContact> contacts = APIManager.customer().updateContacts(param.getContactIncomings(), param.getAuthToken());
            result = new ForegroundTaskResult().success(contacts);

        } catch (ApiConnectivityException e) {
            result = new ForegroundTaskResult().connectivityError();
        } catch (ApiException ex) {
            result = new ForegroundTaskResult().responseError(ex);
        }
        return result;
    }

    /**
     * Single-use like any AsyncTask, so call it only once per instance.
     */
    public void execute(String authToken, List<EmergencyContactIncoming> contacts) {
        execute(new UpdateContactParams(authToken, contacts));
    }
}
