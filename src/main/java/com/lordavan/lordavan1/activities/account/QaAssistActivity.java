/*
 * Test helper screen with two buttons that force the stored battery state to a low or a normal
 * level. Each button writes a fixed level to appState.device, then feeds that level READING_COUNT
 * times into BatteryStorage, recalculating low battery mode after each reading, and closes the
 * screen.
 */
package com.lordavan.lordavan1.activities.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.NonEmergencyRelatedActivity;
import com.lordavan.lordavan1.data.BatteryStorage;
import com.lordavan.lordavan1.models.AppState;

/**
 * QA Assist Activity
 *
 * The purpose of this activity is to help QA team do testing more easily.
 */

public class QaAssistActivity extends NonEmergencyRelatedActivity {

    /**
     * READING_COUNT is how many readings each button press records; the other two are the levels
     * the buttons pass to setBatteryLevel.
     */
    private final int READING_COUNT = 5;
    private final int LOW_BATTERY = 180;
    private final int NEW_BATTERY = 210;

    /**
     * Obtained from AppState.instance with the application context in onCreate; batteryStorage
     * works on its device.
     */
    private AppState appState;
    private BatteryStorage batteryStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_assist);
        setupToolbar();

        final Context context = getApplicationContext();
        appState = AppState.instance(context);
        // The storage is built around the same device object the buttons change, so its readings
        // use the level just set.
        batteryStorage = new BatteryStorage(context, appState.device);

        TextView simulateLowBattery = (TextView) findViewById(R.id.simulate_low_battery_text_button);
        TextView simulateNormalBattery = (TextView) findViewById(R.id.simulate_normal_battery_text_button);

        assert simulateLowBattery != null;
        simulateLowBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appState.device.setBatteryLevel(LOW_BATTERY);

                // Record several low readings so the low battery mode gets updated
                for (int i = 0; i < READING_COUNT; i++) {
                    // Each pass reads the level back from the device rather than using LOW_BATTERY
                    // directly, and updateLowBatteryMode is called after every one of the 5
                    // readings, not only once at the end.
                    batteryStorage.addNew(appState.device.getBatteryLevel());
                    batteryStorage.updateLowBatteryMode();
                }

                finish();
            }
        });

        assert simulateNormalBattery != null;
        simulateNormalBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appState.device.setBatteryLevel(NEW_BATTERY);

                // Record several normal readings so the low battery mode gets updated
                for (int i = 0; i < READING_COUNT; i++) {
                    // Same loop as the low-battery button, recording NEW_BATTERY instead.
                    batteryStorage.addNew(appState.device.getBatteryLevel());
                    batteryStorage.updateLowBatteryMode();
                }

                finish();
            }
        });
    }

    /**
     * Set up activity's toolbar
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Navigation here only closes the screen; no battery state changes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.qa_assist_header);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_white_24dp);
        }
    }
}
