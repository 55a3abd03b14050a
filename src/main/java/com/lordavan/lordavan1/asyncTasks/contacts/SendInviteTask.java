/*
 * Asks the customer API to send an invite to one contact again. Success carries a null payload,
 * and errors follow ForegroundTask's dispatch.
 */
package com.lordavan.lordavan1.asyncTasks.contacts;

import com.lordavan.lordavan1.asyncTasks.ForegroundTask;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiConnectivityException;
import io.swagger.client.ApiException;

public class SendInviteTask extends ForegroundTask<SendInviteParams, Void> {
    public SendInviteTask(ForegroundTaskResponse delegate){
        super(delegate);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ForegroundTaskResult doInBackground(SendInviteParams... params) {
        ForegroundTaskResult result;
        try {
            SendInviteParams p = params[0];
            // reinviteContact takes the contact ID first and the token second, the reverse of the
            // order in SendInviteParams' constructor.
            APIManager.customer().reinviteContact(p.getContactID(), p.getAuthToken());
            result = new ForegroundTaskResult().success(null);

        } catch (ApiConnectivityException e) {
            result = new ForegroundTaskResult().connectivityError();
        } catch (ApiException ex) {
            result = new ForegroundTaskResult().responseError(ex);
        }
        return result;
    }
}
