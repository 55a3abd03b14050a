/*
 * Warning status shown when no device is paired. It starts inactive, uses WarningState styling and
 * shows the not-paired string.
 */
package com.lordavan.lordavan1.states;

import android.content.Context;

import com.lordavan.lordavan1.R;

public class NotPairedWithDeviceState extends WarningState {

    public NotPairedWithDeviceState(Context context) {
        this.key = StateKey.NOT_PAIRED_WITH_DEVICE;
        this.style = StateStyle.WARNING;
        this.priority = StatePriorities.NOT_PAIRED_WITH_DEVICE;
        this.isActive = false;
        this.context = context;
    }

    public String getMessage() {
        return context.getString(R.string.home_system_not_paired_with_device);
    }
}
