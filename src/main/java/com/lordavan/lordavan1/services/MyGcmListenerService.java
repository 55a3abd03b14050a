/*
 * Handles push messages and dispatches on the "action" field. "CONTACT_ACCEPTED" forwards the
 * message text as a ContactAcceptedInvitationEvent. "DEACTIVATE" marks this device as deactivated,
 * clears its device id, disconnects the Bluetooth controller and posts a
 * DuplicateDeviceRegistrationEvent. Any other action value is ignored.
 */
package com.lordavan.lordavan1.services;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.lordavan.lordavan1.bluetooth.Controller;
import com.lordavan.lordavan1.eventbus.ContactAcceptedInvitationEvent;
import com.lordavan.lordavan1.eventbus.DuplicateDeviceRegistrationEvent;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.EventHelper;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String action = data.getString("action");

        assert action != null;
        // Action names are compared exactly and case-sensitively; an action that matches neither
        // branch causes no effect.
        if(action.equals("CONTACT_ACCEPTED")) {
            contactConfirmSendNotification(data.getString("message"));
        } else if(action.equals("DEACTIVATE")) {
            duplicateDeviceSendNotification();
        }
    }

    private void contactConfirmSendNotification(String message) {
        EventHelper.post(new ContactAcceptedInvitationEvent(message));
    }

    private void duplicateDeviceSendNotification() {
        // State is updated and the link dropped before the event is posted, so listeners see the
        // device already deactivated.
        AppState appState = AppState.instance(this);
        appState.device.setDeactivated(true);
        appState.device.clearDeviceId();
        Controller.instance().disconnect();
        EventHelper.post(new DuplicateDeviceRegistrationEvent());
    }
}
