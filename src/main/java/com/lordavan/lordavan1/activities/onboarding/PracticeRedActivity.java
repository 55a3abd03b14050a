/*
 * Red-alert practice screen with a red status bar and no up arrow in the toolbar. Its button
 * reports the RedAlert step to OnboardingRouter.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;

public class PracticeRedActivity extends NoBacksiesActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the override is in place when the base class's onCreate
        // runs.
        this.statusBarColorOverride = R.color.statusbar_red;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_practice_red);

        Button nextButton = (Button) findViewById(R.id.button);
        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                nextState();
            }
        });

        setupToolbarWithoutUpArrow();
    }

    private void nextState() {
        // The router picks the screen that follows the RedAlert step.
        OnboardingRouter.route(this, OnboardingStep.RedAlert);
    }
}
