/*
 * Yellow-alert introduction screen. It extends BaseOnboardingActivity, shows an up arrow, and
 * sends back presses to the PinCode step. Its command values work the other way from the red
 * introduction: 1 completes YellowAlertIntro, and 2 stops the alert and asks for the yellow alert
 * again. It does not call super.onEvent.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.os.Bundle;
import android.widget.Toast;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;
import com.lordavan.lordavan1.eventbus.AlertStoppedEvent;
import com.lordavan.lordavan1.eventbus.OnboardingEvent;

public class PracticeYellowIntroActivity extends BaseOnboardingActivity {
    private static final String TAG = "PracticeYellowActivity";

    @Override
    public void onBackPressed() {
        // Go back to the pin code step instead of the previous screen
        OnboardingRouter.route(this, OnboardingStep.PinCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.statusBarColorOverride = R.color.statusbar_yellow;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_practice_yellow_intro);

        setupToolbar();
    }

    /**
     * Command values other than 1 and 2 are ignored.
     */
    public void onEvent(OnboardingEvent event) {
        if (event.getCommand() == 1) {
            nextState();
        } else if (event.getCommand() == 2) {
            // Stop the running alert
            postEvent(new AlertStoppedEvent());

            // Instruct user to trigger the yellow alert again
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.onboarding_trigger_yellow_again), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void nextState() {
        OnboardingRouter.route(this, OnboardingStep.YellowAlertIntro);
    }
}
