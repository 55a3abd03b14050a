/*
 * Countdown screen that leads to a red alert: it sets startYellowAlert to false before initialize
 * starts the countdown.
 */
package com.lordavan.lordavan1.activities.emergency;

import android.os.Bundle;

import com.lordavan.lordavan1.R;

public class CountdownToRedAlertActivity extends CountdownBaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_to_red);
        startYellowAlert = false;
        initialize();
    }

}
