/*
 * Screen before pairing that makes sure Bluetooth is on. The button continues at once when the
 * adapter reports enabled and STATE_ON; otherwise a dialog offers to turn Bluetooth on. Accepting
 * calls enable(), shows a progress dialog, and checks again after 5 seconds, continuing only if
 * Bluetooth is ready by then. Continuing turns on pairing mode, posts a "NEWPAIR"
 * PairingDeviceEvent, and routes from the PairingIntro step.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;
import com.lordavan.lordavan1.eventbus.PairingDeviceEvent;
import com.lordavan.lordavan1.utils.LordavanLog;

public class PairingIntroActivity extends BasePairingActivity {

    private final String TAG = "PairingIntroActivity";
    private ProgressDialog waitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_pairing_intro);
        Button button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBluetoothReady())
                    nextState();
                else
                    showBleDialog();
            }
        });

        setupToolbar();
    }

    private boolean isBluetoothReady() {
        BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
        // Logs both values so the adapter's state can be seen when the check fails.
        LordavanLog.log(TAG, "Is enabled: " + bleAdapter.isEnabled() + " state: " + bleAdapter.getState());
        return bleAdapter.isEnabled() && bleAdapter.getState() == BluetoothAdapter.STATE_ON;
    }

    private void showBleDialog() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.onboarding_pairing_bledialog_text)).
                setPositiveButton(getString(R.string.onboarding_pairing_bledialog_turnon), dialogClickListener).
                setNegativeButton(getString(R.string.onboarding_pairing_bledialog_cancel), dialogClickListener).show();
    }

    DialogInterface.OnClickListener dialogClickListener =
            new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which){
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    turnBluetoothOn();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    private void turnBluetoothOn() {
        BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter already counts as enabled, nothing happens: no waiting dialog and no
        // second check.
        if(!bleAdapter.isEnabled()){
            // enable() returns before the radio is on, which is why there is a fixed wait instead
            // of an immediate check.
            bleAdapter.enable();
            showWaitingDialog();
            Handler timer = new Handler();
            // Checks again after 5000 ms. If Bluetooth is still not ready, the dialog closes and
            // the user stays here to tap the button again.
            timer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideWaitingDialog();
                    if (isBluetoothReady()) {
                        nextState();
                    }
                }
            }, 5000);
        }
    }

    private void showWaitingDialog() {
        waitingDialog = ProgressDialog.show(this,
                getString(R.string.onboarding_pairing_intro_dialog_title),
                getString(R.string.onboarding_pairing_intro_dialog_text), true);
    }

    private void hideWaitingDialog() {
        // showWaitingDialog always assigns waitingDialog before the delayed runnable is posted;
        // the isShowing check skips dismissing a dialog that has already gone.
        if (waitingDialog.isShowing())
            waitingDialog.dismiss();
    }

    private void nextState() {
        // Pairing mode is set before NEWPAIR is posted, so any handler of that event that reads
        // appState.device sees it already on.
        appState.device.setInPairingMode(true);
        postEvent(new PairingDeviceEvent(PairingDeviceEvent.NEW_PAIR_STATE));
        OnboardingRouter.route(this, OnboardingStep.PairingIntro);
    }
}
