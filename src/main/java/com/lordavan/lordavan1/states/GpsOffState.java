/*
 * Warning status shown when GPS is off. It starts inactive, uses WarningState styling and shows
 * the GPS-off string.
 */
package com.lordavan.lordavan1.states;

import android.content.Context;

import com.lordavan.lordavan1.R;

public class GpsOffState extends WarningState {

    public GpsOffState(Context context) {
        this.key = StateKey.GPS_OFF;
        this.style = StateStyle.WARNING;
        this.priority = StatePriorities.GPS_OFF;
        this.isActive = false;
        this.context = context;
    }

    public String getMessage() {
        return context.getString(R.string.home_system_gps_off);
    }
}
