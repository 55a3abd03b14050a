/*
 * Last onboarding screen, after the red practice cancel. Its button ends onboarding and reports
 * the Finished step, which takes the user home.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;

public class FinishActivity extends NoBacksiesActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_finish);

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
        // Cleared before going home, so home no longer sends the user back into onboarding.
        appState.setInOnboarding(false);
        OnboardingRouter.route(this, OnboardingStep.Finished);
    }
}
