/*
 * Sends the stored GCM token to the server using the shared AppState user data. A send starts only
 * when the user is signed in, has a token and that token is not yet marked registered. On success
 * the registered flag is set, so later calls do nothing.
 */
package com.lordavan.lordavan1.utils;

import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.user.UpdateGcmTokenParams;
import com.lordavan.lordavan1.asyncTasks.user.UpdateGcmTokenTask;
import com.lordavan.lordavan1.models.AppState;

import io.swagger.client.ApiException;

public class GcmRegistrationUtil {
    private AppState appState;

    public GcmRegistrationUtil(AppState appState) {
        this.appState = appState;
    }

    public void ensureGcmTokenIsRegisteredIfNeeded() {
        if (appState.user.isAuthenticated() && appState.user.isGcmTokenSet() && !appState.user.isGcmTokenRegistered()) {
            sendRegistrationToServer();
        }
    }

    private void sendRegistrationToServer() {
        UpdateGcmTokenTask task = new UpdateGcmTokenTask(new ForegroundTaskResponse<Void>() {
            @Override
            public void onSuccess(Void result) {
                appState.user.setGcmTokenRegistered(true);
            }

            // Errors leave the flag false, so the next call to ensureGcmTokenIsRegisteredIfNeeded
            // tries again.
            @Override
            public void onResponseError(ApiException ex) {
            }

            @Override
            public void onConnectivityError() {
            }
        });

        // The auth token and GCM token are read when the task is created, not when it finishes.
        task.execute(new UpdateGcmTokenParams(appState.user.getAuthToken(), appState.user.getGcmToken()));
    }
}
