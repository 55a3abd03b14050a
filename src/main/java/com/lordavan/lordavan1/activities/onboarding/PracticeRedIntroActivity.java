/*
 * Red-alert introduction screen driven by OnboardingEvent messages. Command 2 completes the
 * RedAlertIntro step. Command 1 stops the running alert with AlertStoppedEvent and shows a toast
 * asking the user to trigger the red alert again. The base class's onEvent runs first for every
 * event.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;
import com.lordavan.lordavan1.eventbus.AlertStoppedEvent;
import com.lordavan.lordavan1.eventbus.OnboardingEvent;

public class PracticeRedIntroActivity extends NoBacksiesActivity {
    private static final String TAG = PracticeRedIntroActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.statusBarColorOverride = R.color.statusbar_red;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_practice_red_intro);

        setupToolbarWithoutUpArrow();
    }

    public void onEvent(OnboardingEvent event) {
        super.onEvent(event);
        if (event.getCommand() == 2) {
            nextState();
        } else if (event.getCommand() == 1) {
            postEvent(new AlertStoppedEvent());
            final Activity activity = this;
            // runOnUiThread shows the toast from the main thread, whatever thread delivered the
            // event.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, getString(R.string.onboarding_trigger_red_again), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void nextState() {
        OnboardingRouter.route(this, OnboardingStep.RedAlertIntro);
    }
}
