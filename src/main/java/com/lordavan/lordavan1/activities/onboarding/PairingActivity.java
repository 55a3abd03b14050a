/*
 * Screen shown while the phone waits for the device to connect. Each onResume starts a 40-second
 * timeout that opens PairingFailedActivity, turns on pairing mode in appState.device and posts
 * BackgroundServiceEvent(2). onPause removes the timeout, posts BackgroundServiceEvent(3) and
 * cancels registration. A "connectedDevice" event starts RegisterButtonTask with the auth token
 * and device id. Every outcome records whether registration succeeded and then advances.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.device.RegisterButtonParams;
import com.lordavan.lordavan1.asyncTasks.device.RegisterButtonTask;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;
import com.lordavan.lordavan1.eventbus.BackgroundServiceEvent;
import com.lordavan.lordavan1.eventbus.PairingDeviceEvent;
import com.lordavan.lordavan1.utils.LordavanLog;

import io.swagger.client.ApiException;

public class PairingActivity extends BasePairingActivity {

    private static final String TAG = "PairingActivity";
    /**
     * 40,000 ms, that is, 40 seconds before the failed screen opens.
     */
    public static final int PAIRING_TIMEOUT = 40000;
    private RegisterButtonTask registerButtonTask;
    private Handler handler;
    private Runnable runnable;

    public PairingActivity() {
        // Created in the constructor, which runs on the main thread, so the runnable is posted to
        // the main looper.
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_pairing);
        setupToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new runnable is made on each resume, and onPause removes that same reference, so
        // leaving and returning restarts the full 40 seconds.
        runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(PairingActivity.this, PairingFailedActivity.class);
                start(intent);
            }
        };
        handler.postDelayed(runnable, PAIRING_TIMEOUT);

        appState.device.setInPairingMode(true);
        postEvent(new BackgroundServiceEvent(2));
    }

    @Override
    public void onPause() {
        super.onPause();
        LordavanLog.log(TAG, "onPause()");
        handler.removeCallbacks(runnable);
        postEvent(new BackgroundServiceEvent(3));
        cancelTask(registerButtonTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairing mode is also cleared here, so it does not stay on if the screen is destroyed
        // without advancing.
        appState.device.setInPairingMode(false);
    }

    @Override
    public void onEvent(PairingDeviceEvent pairingDeviceEvent) {
        // The super call keeps the red/yellow handling from BasePairingActivity.
        super.onEvent(pairingDeviceEvent);
        String command = pairingDeviceEvent.getCommand();
        if (command.equals(PairingDeviceEvent.CONNECTED_DEVICE))
            nextState();
    }

    private void nextState() {
        registerButtonTask = new RegisterButtonTask(new ForegroundTaskResponse<RegisterButtonParams>() {
            @Override
            public void onSuccess(RegisterButtonParams result) {
                // A failed registration does not stop onboarding; only the registered flag is
                // different.
                PairingActivity.this.appState.device.setRegistered(true);
                advance();
            }

            @Override
            public void onConnectivityError() {
                PairingActivity.this.appState.device.setRegistered(false);
                advance();
            }

            @Override
            public void onResponseError(ApiException error) {
                PairingActivity.this.appState.device.setRegistered(false);
                advance();
            }
        });
        registerButtonTask.execute(new RegisterButtonParams(appState.user.getAuthToken(), appState.device.getDeviceId()));
    }

    /**
     * Leaves pairing mode, clears the deactivated flag, and routes on from the PairingDevice step.
     */
    public void advance() {
        appState.device.setInPairingMode(false);
        appState.device.setDeactivated(false);
        OnboardingRouter.route(this, OnboardingStep.PairingDevice);
    }
}
