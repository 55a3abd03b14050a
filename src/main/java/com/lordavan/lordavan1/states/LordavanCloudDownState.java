package com.lordavan.lordavan1.states;

import android.content.Context;

import com.lordavan.lordavan1.R;

/**
 * Error shown when the Lordavan cloud is unreachable; inactive until the state owner enables it.
 */
public class LordavanCloudDownState extends ErrorState {

    public LordavanCloudDownState(Context context) {
        this.key = StateKey.LORDAVAN_CLOUD_DOWN;
        this.style = StateStyle.ERROR;
        this.priority = StatePriorities.LORDAVAN_CLOUD_DOWN;
        this.context = context;
        this.isActive = false;
    }

    public String getMessage() {
        return context.getString(R.string.home_lordavan_cloud_down);
    }

}
