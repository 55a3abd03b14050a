/*
 * Practice screen where the user stops a red or yellow alert by entering the PIN stored on
 * appState.user. The CANCEL_KEY extra chooses the colour scheme, and statusBarColorOverride is set
 * from it before super.onCreate runs. A correct PIN posts AlertStoppedEvent and routes to the
 * CancelRed or CancelYellow step. A wrong PIN clears the entry after 500 ms and shows an error.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.os.Bundle;
import android.os.Handler;

import com.lordavan.lordavan1.PinEntryView;
import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;
import com.lordavan.lordavan1.eventbus.AlertStoppedEvent;
import com.lordavan.lordavan1.interfaces.OnPinCompleteListener;
import com.lordavan.lordavan1.utils.AppHelper;

public class PracticeCancelActivity extends NoBacksiesActivity {

    public static final String RED_CANCEL = "RED_CANCEL";
    public static final String YELLOW_CANCEL = "YELLOW_CANCEL";
    public static final String CANCEL_KEY = "CANCEL_KEY";
    private String userPin;
    private PinEntryView pinView;
    /**
     * This starts empty. If the intent has no extras at all, it stays empty and the yellow styling
     * is used.
     */
    private String cancelType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            cancelType = extras.getString(CANCEL_KEY);
        }

        // Reached only when extras exist but lack CANCEL_KEY, because getString then returns null.
        // With no extras at all, the empty default passes this check.
        if (cancelType == null) {
            throw new IllegalArgumentException("Activity cannot find  extras " + CANCEL_KEY);
        }

        // Any value other than RED_CANCEL, including the empty default, gets the yellow colours.
        if (cancelType.equals(RED_CANCEL)) {
            this.statusBarColorOverride = R.color.statusbar_red;
        } else {
            this.statusBarColorOverride = R.color.statusbar_yellow;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_practice_cancel);

        // The PIN is read once at creation and compared on each completed entry.
        userPin = this.appState.user.getPin();
        pinView = (PinEntryView) findViewById(R.id.pin_entry_simple);
        pinView.setOnEventListener(new OnPinCompleteListener() {
            @Override
            public void onPinComplete(String response) {
                if (response.equals(userPin)) {
                    nextState();
                    AppHelper.hideKeyboard(PracticeCancelActivity.this);
                } else {
                    // After a wrong PIN, the field is cleared and the error shown 500 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            pinView.clearText();
                            AppHelper.showMessage(PracticeCancelActivity.this, getString(R.string.error_message_not_correct_pin));
                        }
                    }, 500);
                }
            }
        });

        setupToolbarWithoutUpArrow();
        toolbar.setBackgroundColor(getResources().getColor(cancelType.equals(RED_CANCEL) ? R.color.toolbar_red : R.color.toolbar_yellow));
    }

    @Override
    public void onResume() {
        super.onResume();
        showKeyBoard();
    }

    // Delay the popup of the keyboard
    private void showKeyBoard() {
        // Focus and the keyboard are requested 600 ms after each resume.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                pinView.requestFocus();
                pinView.showKeyboard();
            }
        }, 600);
    }

    private void nextState() {
        postEvent(new AlertStoppedEvent());
        // The cancel type decides which onboarding step is reported as finished.
        if (cancelType.equals(RED_CANCEL)) {
            OnboardingRouter.route(this, OnboardingStep.CancelRed);
        } else {
            OnboardingRouter.route(this, OnboardingStep.CancelYellow);
        }
    }
}
