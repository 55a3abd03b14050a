/*
 * Yellow-alert practice screen with a yellow status bar and no up arrow in the toolbar. Its button
 * reports the YellowAlert step to OnboardingRouter.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;

public class PracticeYellowActivity extends NoBacksiesActivity {
    private static final String TAG = PracticeYellowActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the override is in place when the base class's onCreate
        // runs.
        this.statusBarColorOverride = R.color.statusbar_yellow;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_practice_yellow);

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
        // The router picks the screen that follows the YellowAlert step.
        OnboardingRouter.route(this, OnboardingStep.YellowAlert);
    }
}
