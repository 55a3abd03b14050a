/*
 * Registers a button with the server as a foreground task. execute wraps the token and id in
 * RegisterButtonParams, and doInBackground sends a RegisterButtonRequest with the token. Failures
 * are split so the delegate can tell them apart: connectivity failures give connectivityError()
 * and other API errors give responseError(ex).
 */
package com.lordavan.lordavan1.asyncTasks.device;

import com.lordavan.lordavan1.asyncTasks.ForegroundTask;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiConnectivityException;
import io.swagger.client.ApiException;
import io.swagger.client.model.RegisterButtonRequest;

/**
 * Async task in foreground for registering the button
 */

public class RegisterButtonTask extends ForegroundTask<RegisterButtonParams, Void> {
    public RegisterButtonTask(ForegroundTaskResponse delegate) {
        super(delegate);
    }

    /**
     * The second argument is stored as the button id and sent as the request's buttonid.
     */
    public void execute(String authToken, String deviceId) {
        execute(new RegisterButtonParams(authToken, deviceId));
    }

    @Override
    protected ForegroundTaskResult doInBackground(RegisterButtonParams... params) {
        ForegroundTaskResult result;

        try {
            final RegisterButtonParams p = params[0];
            RegisterButtonRequest request = new RegisterButtonRequest();
            request.setButtonid(p.getButtonId());
            APIManager.customer().registerButton(request, p.getAuthToken());
            result = new ForegroundTaskResult<Void>().success(null);
        } catch (ApiConnectivityException ex) {
            result = new ForegroundTaskResult<Void>().connectivityError();
        } catch (ApiException ex) {
            result = new ForegroundTaskResult<Void>().responseError(ex);
        }

        return result;
    }
}
