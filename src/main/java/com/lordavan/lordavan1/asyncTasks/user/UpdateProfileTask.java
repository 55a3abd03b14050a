/*
 * Sends an edited profile to the customer API. It reads email, first name, last name and auth
 * token from the first UpdateProfileParams. Connectivity and API failures become the matching
 * ForegroundTaskResult errors.
 */
package com.lordavan.lordavan1.asyncTasks.user;

import com.lordavan.lordavan1.asyncTasks.ForegroundTask;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiConnectivityException;
import io.swagger.client.ApiException;
import io.swagger.client.model.Profile;

public class UpdateProfileTask extends ForegroundTask<UpdateProfileParams, Void> {
    public UpdateProfileTask(ForegroundTaskResponse delegate) {
        super(delegate);
    }

    @Override
    protected ForegroundTaskResult doInBackground(UpdateProfileParams... params) {
        ForegroundTaskResult result;
        try {
            UpdateProfileParams param = params[0];
            // The request Profile is fresh, so only these three fields are set and all others are
            // left unset.
            Profile profile = new Profile();
            profile.setEmail(param.getEmail());
            profile.setFirstname(param.getFirstName());
            profile.setLastname(param.getLastName());
            APIManager.customer().updateProfile(profile, param.getAuthToken());
            // Success carries no payload; callers learn only that the update went through.
            result = new ForegroundTaskResult<Profile>().success(null);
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
