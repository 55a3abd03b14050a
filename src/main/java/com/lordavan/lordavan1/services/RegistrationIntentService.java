package com.lordavan.lordavan1.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.GcmRegistrationUtil;
import com.lordavan.lordavan1.utils.LordavanLog;

import java.io.IOException;

/**
 * Gets this install's GCM token off the UI thread, stores it when it is new, then has it sent to
 * the server if that has not been done yet.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";
    /**
     * The GCM sender id (the project number) the token is issued for.
     */
    private static final String SENDER_ID = "000000000000";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppState appState = AppState.instance(this);
        try {
            String token = InstanceID.getInstance(this).getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            // Storing the same token again would clear the registered flag and send it once more.
            if (!token.equals(appState.user.getGcmToken())) {
                appState.user.setGcmToken(token);
            }
            // HomeActivity's own check runs before the token is here, so it is sent from here.
            new GcmRegistrationUtil(appState).ensureGcmTokenIsRegisteredIfNeeded();
        } catch (IOException e) {
            LordavanLog.log(TAG, "Failed to get the GCM token: " + e);
        }
    }
}
