/*
 * Checks a confirmation code with the auth API on a worker thread and passes the returned
 * AuthorizationToken to the delegate's onSuccess. A failure becomes either a connectivity error or
 * a response error that carries the ApiException.
 */
package com.lordavan.lordavan1.asyncTasks.auth;

import com.lordavan.lordavan1.asyncTasks.ForegroundTask;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiConnectivityException;
import io.swagger.client.ApiException;
import io.swagger.client.model.AuthorizationToken;
import io.swagger.client.model.VerifyCodeRequest;

public class VerifyConfirmationCodeTask extends ForegroundTask<VerifyConfirmationCodeParams, AuthorizationToken> {
    public VerifyConfirmationCodeTask(ForegroundTaskResponse delegate){
        super(delegate);
        // A 403 from verifyCode reaches onResponseError instead of posting
        // NotAuthorizedWithCloudEvent.
        ignore403errors = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ForegroundTaskResult doInBackground(VerifyConfirmationCodeParams... params) {
        ForegroundTaskResult result;
        try {
            // Reads only params[0], so extra arguments are ignored.
            VerifyConfirmationCodeParams param = params[0];
            VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest();
            verifyCodeRequest.setPhone(param.getPhone());
            verifyCodeRequest.setCode(param.getCode());
            verifyCodeRequest.setCountry(param.getCountryCode());

            AuthorizationToken token = APIManager.customerAuth().verifyCode(verifyCodeRequest, "android.01.CLIENT_KEY_PLACEHOLDER");
            // The token is passed on as returned, so a null from verifyCode becomes a successful
            // null payload.
            result = new ForegroundTaskResult().success(token);

        } catch (ApiConnectivityException e) {
            result = new ForegroundTaskResult().connectivityError();
        } catch (ApiException ex) {
            result = new ForegroundTaskResult().responseError(ex);
        }
        return result;
    }
}
