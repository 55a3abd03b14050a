/*
 * Warning status that asks for a battery replacement. It inserts how long ago the device last
 * connected into a formatted string and uses WarningState styling. The time is recomputed on each
 * getMessage call, so the text stays current.
 */
package com.lordavan.lordavan1.states;

import android.content.Context;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.AppHelper;

import java.util.Date;

public class LowBatteryState extends WarningState {

    private AppState appState;

    public LowBatteryState(Context context) {
        this.key = StateKey.LOW_BATTERY;
        this.style = StateStyle.WARNING;
        this.priority = StatePriorities.LOW_BATTERY;
        this.isActive = false;
        this.context = context;
        // AppState supplies the device's last connection time, which getMessage reads each time it
        // runs.
        this.appState = AppState.instance(context);
    }

    public String getMessage() {
        return getLastTimeCheckIn();
    }

    private String getLastTimeCheckIn() {
        // The elapsed text runs from the last connection to now and is trimmed before it fills the
        // format placeholder.
        String lastTime = AppHelper.formatTimeSpan(context, appState.device.getLastTimeConnected(), new Date());
        String message = String.format(context.getString(R.string.popup_battery_need_replacement_text), lastTime.trim());
        return message;
    }
}
