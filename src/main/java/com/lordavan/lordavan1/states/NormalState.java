/*
 * Default informational status saying when the device last checked in with the app. The elapsed
 * time since the last connection is formatted and placed in a string template on every getMessage
 * call. The state uses InfoState's gray popup styling.
 */
package com.lordavan.lordavan1.states;

import android.content.Context;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.AppHelper;

import java.util.Date;

public class NormalState extends InfoState {

    private AppState appState;

    public NormalState(Context context) {
        this.key = StateKey.NORMAL;
        this.style = StateStyle.INFO;
        this.priority = StatePriorities.NORMAL;
        // NormalState is the one state here built as active, so it can show before any other state
        // is switched on.
        this.isActive = true;
        this.context = context;
        this.appState = AppState.instance(context);
    }

    public String getMessage() {
        return getLastTimeCheckIn();
    }

    private String getLastTimeCheckIn() {
        String lastTime = AppHelper.formatTimeSpan(context, appState.device.getLastTimeConnected(), new Date());
        // The trimmed elapsed-time text fills the template's placeholder and is recalculated
        // against the current time on each call.
        String message = String.format(context.getString(R.string.account_your_lordavan_has_checked_in_with_the_app), lastTime.trim());
        return message;
    }
}
