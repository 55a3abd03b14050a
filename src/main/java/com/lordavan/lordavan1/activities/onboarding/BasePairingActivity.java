/*
 * Base for the pairing screens, which also inherit the disabled back key. Its event-bus callback
 * answers a PairingDeviceEvent whose command is "red" or "yellow" by posting an AlertStoppedEvent;
 * other commands are ignored here.
 */
package com.lordavan.lordavan1.activities.onboarding;

import com.lordavan.lordavan1.eventbus.AlertStoppedEvent;
import com.lordavan.lordavan1.eventbus.PairingDeviceEvent;

public class BasePairingActivity extends NoBacksiesActivity {

    public void onEvent(PairingDeviceEvent pairingDeviceEvent) {
        String command = pairingDeviceEvent.getCommand();
        if (command.equals(PairingDeviceEvent.RED) || command.equals(PairingDeviceEvent.YELLOW)) {
            stopDeviceEmergency();
        }
    }

    private void stopDeviceEmergency() {
        postEvent(new AlertStoppedEvent());
    }
}
