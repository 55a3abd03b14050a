/*
 * Shows a modal dialog asking the user to sign in again. When OK is pressed it wipes the stored
 * app state and posts events to refresh the status notification and reset pairing. It then opens
 * the intro screen.
 */
package com.lordavan.lordavan1.utils;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.BaseActivity;
import com.lordavan.lordavan1.controllers.Router;
import com.lordavan.lordavan1.eventbus.PairingDeviceEvent;
import com.lordavan.lordavan1.eventbus.notifications.UpdateStatusNotificationEvent;
import com.lordavan.lordavan1.models.AppState;

public class LogoutManager {
    public static void logout(final BaseActivity activity) {
        // Not cancelable, so back or an outside tap cannot dismiss it and OK is the only way out.
        new AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.please_log_in_again))
            .setCancelable(false)
            .setPositiveButton(activity.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                        // Clearing comes first so subscribers handling the two events find the
                        // signed-out state.
                        AppState.instance(activity).clear();
                        EventHelper.post(new UpdateStatusNotificationEvent());
                        EventHelper.post(new PairingDeviceEvent(PairingDeviceEvent.NEW_PAIR_STATE));
                        new Router(activity).openIntro();
                    }
                })
            .create()
            .show();
    }
}
