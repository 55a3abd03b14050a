/*
 * A fixed 10-second wait after pairing, shown as a filling progress bar, after which it routes on
 * from the PairingSuccess step. The back key is disabled and the toolbar has no up arrow, so the
 * wait cannot be left early.
 */
package com.lordavan.lordavan1.activities.onboarding;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.controllers.OnboardingRouter;
import com.lordavan.lordavan1.controllers.OnboardingStep;

public class PairingWaitingActivity extends NoBacksiesActivity {

    public static final int WAITING_DELAY_MILLISECONDS = 10 * 1000;
    private ProgressBar progressView;
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_pairing_waiting);

        progressView = (ProgressBar) findViewById(R.id.progressView);
        // The maximum equals the duration in milliseconds, so the progress value is the number of
        // milliseconds elapsed.
        progressView.setMax(WAITING_DELAY_MILLISECONDS);
        final int tickTime = 50;
        timer = new CountDownTimer(WAITING_DELAY_MILLISECONDS, tickTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time is the total minus what remains: with 7,500 ms left, progress is
                // 2,500, a quarter of the bar. Ticks come every 50 ms, so there are about 200
                // updates.
                progressView.setProgress(WAITING_DELAY_MILLISECONDS - (int) millisUntilFinished);
            }

            @Override
            public void onFinish() {
                advance();
            }
        };

        setupToolbarWithoutUpArrow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() begins the countdown from the full 10 seconds each time it is called.
        timer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
    }

    private void advance() {
        OnboardingRouter.route(this, OnboardingStep.PairingSuccess);
    }
}
