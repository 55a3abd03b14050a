/*
 * Warning status for airplane mode. It starts inactive, takes its popup styling from WarningState
 * and shows the airplane-mode string as its message.
 */
package com.lordavan.lordavan1.states;

import android.content.Context;

import com.lordavan.lordavan1.R;

public class AirplaneModeState extends WarningState {

    public AirplaneModeState(Context context) {
        this.key = StateKey.AIRPLANE_MODE;
        this.style = StateStyle.WARNING;
        this.priority = StatePriorities.AIRPLANE_MODE;
        this.isActive = false;
        this.context = context;
    }

    public String getMessage() {
        return context.getString(R.string.home_system_airplane_mode_on);
    }
}
