/*
 * Countdown screen that ends in a yellow alert: it sets startYellowAlert to true after loading its
 * layout and before initialize begins counting.
 */
package com.lordavan.lordavan1.activities.emergency;

import android.os.Bundle;

import com.lordavan.lordavan1.R;

public class CountdownToYellowAlertActivity extends CountdownBaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_to_yellow);
        startYellowAlert = true;
        initialize();
    }

}
