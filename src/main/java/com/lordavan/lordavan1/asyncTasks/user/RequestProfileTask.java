/*
 * Fetches the signed-in customer's profile using the auth token passed as the first parameter. The
 * outcome is wrapped in a ForegroundTaskResult: success carrying the Profile, a connectivity
 * error, or a response error carrying the ApiException. The result is handed back through the
 * delegate given to the constructor.
 */
package com.lordavan.lordavan1.asyncTasks.user;

import com.lordavan.lordavan1.asyncTasks.AuthenticationToken;
import com.lordavan.lordavan1.asyncTasks.ForegroundTask;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiConnectivityException;
import io.swagger.client.ApiException;
import io.swagger.client.model.Profile;

public class RequestProfileTask extends ForegroundTask<AuthenticationToken, Profile> {
    public RequestProfileTask(ForegroundTaskResponse delegate) {
        super(delegate);
    }

    @Override
    protected ForegroundTaskResult doInBackground(AuthenticationToken... params) {
        ForegroundTaskResult result;
        try {
            // Only the first parameter is read. Calling with no parameters throws
            // ArrayIndexOutOfBoundsException, which is not caught here.
            AuthenticationToken param = params[0];
            Profile profile = APIManager.customer()
                    .retrieveProfile(param.getAuthToken());
            result = new ForegroundTaskResult<Profile>().success(profile);
        }
        catch (ApiConnectivityException e) {
            result = new ForegroundTaskResult<Profile>().connectivityError();
        }
        catch (ApiException ex){
            result = new ForegroundTaskResult<Profile>().responseError(ex);
        }
        return result;
    }
}
