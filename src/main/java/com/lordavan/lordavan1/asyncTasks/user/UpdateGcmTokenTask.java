/*
 * Registers the device's push token with the customer API, authorised by the auth token. It builds
 * an UpdateAppTokenRequest from UpdateGcmTokenParams and sends it. The outcome is wrapped as
 * success, a connectivity error, or a response error carrying the ApiException.
 */
package com.lordavan.lordavan1.asyncTasks.user;

import com.lordavan.lordavan1.asyncTasks.ForegroundTask;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiConnectivityException;
import io.swagger.client.ApiException;
import io.swagger.client.model.UpdateAppTokenRequest;

public class UpdateGcmTokenTask extends ForegroundTask<UpdateGcmTokenParams, Void> {
    public UpdateGcmTokenTask(ForegroundTaskResponse delegate) {
        super(delegate);
    }

    @Override
    protected ForegroundTaskResult doInBackground(UpdateGcmTokenParams... params) {
        ForegroundTaskResult result;
        try {
            UpdateGcmTokenParams param = params[0];
            UpdateAppTokenRequest request = new UpdateAppTokenRequest();
            request.setToken(param.getGcmToken());
            // The app field is fixed to ANDROID whatever the parameters hold.
            request.setApp(UpdateAppTokenRequest.AppEnum.ANDROID);
            APIManager.customer().updateGcmToken(request, param.getAuthToken());
            // The call returns nothing to pass on, so success carries null to match the Void
            // result type.
            result = new ForegroundTaskResult<Void>().success(null);
        }
        catch (ApiConnectivityException e) {
            result = new ForegroundTaskResult<Void>().connectivityError();
        }
        catch (ApiException ex){
            result = new ForegroundTaskResult<Void>().responseError(ex);
        }
        return result;
    }
}
