/*
 * Base for the two countdown screens. A subclass sets its layout and startYellowAlert, then calls
 * initialize, which wires the cancel link and starts a fading countdown from three. When the count
 * reaches zero, or if the screen is paused first, startAlert posts a yellow or red start event and
 * opens the matching alert screen, once per countdown. This happens only if hasUserCancelledAlert
 * has not been set by the cancel link or the back key.
 */
package com.lordavan.lordavan1.activities.emergency;

import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.BaseActivity;
import com.lordavan.lordavan1.eventbus.AppStartRedEmergencyEvent;
import com.lordavan.lordavan1.eventbus.AppStartYellowEmergencyEvent;

public class CountdownBaseActivity extends BaseActivity {

    /**
     * Set by the subclass before initialize; false leads to the red alert path.
     */
    protected boolean startYellowAlert = false;
    private boolean hasUserCancelledAlert = false;
    private boolean hasAlertStarted = false;

    private AlphaAnimation animation;

    private PowerManager powerManager;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initialize() {
        final TextView countdownNumber = (TextView) findViewById(R.id.countdown_number);
        TextView cancelButton = (TextView) findViewById(R.id.cancel_text_button);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        hasUserCancelledAlert = false;

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finishing, so the onPause that follows does not start the alert.
                hasUserCancelledAlert = true;
                startHomeActivity();
            }
        });

        // Starting at 3 with one 1000 ms fade per number shows 3, 2, 1 and starts the alert about
        // three seconds later.
        countDown(countdownNumber, 3);
    }

    @Override
    public void onPause() {
        super.onPause();
        animation.cancel();
        // Leaving the screen any way other than cancel or back starts the alert at once, so the
        // countdown cannot be silently dropped.
        if (!hasUserCancelledAlert) {
            startAlert();
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Although super finishes the activity first, this flag is still set before onPause, which
        // only runs after this handler returns.
        hasUserCancelledAlert = true;
    }


    public void startAlert() {
        // Reaching zero finishes this screen, and the onPause that follows must not start it again.
        if (hasAlertStarted) {
            return;
        }
        hasAlertStarted = true;
        if (startYellowAlert) {
            startYellowAlert();
        } else {
            startRedAlert();
        }
    }

    public void startYellowAlert() {
        postEvent(new AppStartYellowEmergencyEvent());
        router.viewYellowAlert();
    }

    public void startRedAlert() {
        postEvent(new AppStartRedEmergencyEvent());
        router.viewRedAlert();
    }

    public void startHomeActivity() {
        finish();
    }

    private void countDown(final TextView tv, final int count) {
        if (count == 0) {
            if (!hasUserCancelledAlert) {
                startAlert();
            }
        } else {
            tv.setText(Integer.toString(count));
            // Each number gets a new fade from opaque to transparent; its end callback recurses
            // with count - 1, so the chain stops only when it reaches zero.
            animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    countDown(tv, count - 1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
            tv.startAnimation(animation);
        }
    }
}
