/*
 * Closes itself when the alert state isn't idle, on resume or on an alert status event.
 */
package com.lordavan.lordavan1.activities;

import com.lordavan.lordavan1.eventbus.AlertStatusChangedEvent;

public class NonEmergencyRelatedActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();

        if (!appState.alert.isIdle()) {
            startHomeActivity();
        }
    }

    /**
     * Finishes on any alert status change, including a change back to idle.
     */
    public void onEvent(AlertStatusChangedEvent event) {
        startHomeActivity();
    }

    protected void startHomeActivity() {
        finish();
    }

}
