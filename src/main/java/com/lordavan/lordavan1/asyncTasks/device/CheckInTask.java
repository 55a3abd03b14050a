/*
 * Sends a device check-in to the server in the background. The execute overload bundles its four
 * arguments into a CheckInParams. doInBackground copies battery, firmware and manual into a
 * CreateCheckinRequest and posts it with the token. Any ApiException becomes an error result;
 * otherwise a Void success carrying null goes to the delegate.
 */
package com.lordavan.lordavan1.asyncTasks.device;

import com.lordavan.lordavan1.asyncTasks.BackgroundTask;
import com.lordavan.lordavan1.asyncTasks.BackgroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.BackgroundTaskResult;
import com.lordavan.lordavan1.utils.APIManager;

import io.swagger.client.ApiException;
import io.swagger.client.model.CreateCheckinRequest;

/**
 * Task used to send a check-in status to the server
 */

public class CheckInTask extends BackgroundTask<CheckInParams, Void> {

    public CheckInTask(BackgroundTaskResponse delegate) {
        super(delegate);
    }

    public void execute(String authToken, int battery, String firmware, boolean manual) {
        execute(new CheckInParams(authToken, battery, firmware, manual));
    }

    @Override
    protected BackgroundTaskResult doInBackground(CheckInParams... params) {
        try {
            // Only the first params element is read; extra elements are ignored, and an empty
            // array fails here outside the ApiException handler.
            final CheckInParams p = params[0];

            CreateCheckinRequest request = new CreateCheckinRequest();
            request.setBattery(p.getBattery());
            request.setFirmware(p.getFirmware());
            request.setManual(p.isManual());

            APIManager.customer().checkin(request, p.getAuthToken());
        } catch (ApiException ex) {
            return new BackgroundTaskResult<>().error(ex);
        }

        return new BackgroundTaskResult<Void>().success(null);
    }
}
