/*
 * Asks the auth API to send a confirmation code to a phone. doInBackground copies the params into
 * a RequestCodeRequest, calls requestCode, and turns the outcome into a ForegroundTaskResult with
 * no payload on success.
 */
package com.lordavan.lordavan1.asyncTasks.auth;

import com.lordavan.lordavan1.asyncTasks.ForegroundTask;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiConnectivityException;
import io.swagger.client.ApiException;
import io.swagger.client.model.RequestCodeRequest;

public class RequestConfirmationCodeTask extends ForegroundTask<RequestConfirmationCodeParams, Void> {
    public RequestConfirmationCodeTask(ForegroundTaskResponse delegate) {
        super(delegate);
        // A 403 from requestCode goes to the delegate's onResponseError rather than posting
        // NotAuthorizedWithCloudEvent.
        ignore403errors = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ForegroundTaskResult doInBackground(RequestConfirmationCodeParams... params) {
        ForegroundTaskResult result;
        try {
            // Only the first argument is read, and executing with none throws
            // ArrayIndexOutOfBoundsException, which is not caught here.
            RequestConfirmationCodeParams param = params[0];
            RequestCodeRequest request = new RequestCodeRequest();
            request.setCountry(param.countryCode);
            request.setPhone(param.phone);

            APIManager.customerAuth().requestCode(request, "android.01.CLIENT_KEY_PLACEHOLDER");
            result = new ForegroundTaskResult().success(null);

        } catch (ApiConnectivityException e) {
            // Connectivity failures are caught first and put no exception into the result.
            result = new ForegroundTaskResult().connectivityError();
        } catch (ApiException ex) {
            result = new ForegroundTaskResult().responseError(ex);
        }
        return result;
    }
}
