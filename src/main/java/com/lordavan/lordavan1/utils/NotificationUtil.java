/*
 * Turns EventBus events into Android notifications: contact acceptance, device deactivation, low
 * battery, and one status notification that follows the alert state in AppState. The constructor
 * registers the instance with the default EventBus, which hands each posted event to the onEvent
 * overload for its type. Each kind of notification has a fixed id, so posting the same kind again
 * replaces the one already shown, and the status notification is both posted and cancelled under
 * STATUS_ID. Tapping any of them opens HomeActivity in a fresh task.
 */
package com.lordavan.lordavan1.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.HomeActivity;
import com.lordavan.lordavan1.eventbus.AlertStatusChangedEvent;
import com.lordavan.lordavan1.eventbus.ContactAcceptedInvitationEvent;
import com.lordavan.lordavan1.eventbus.DuplicateDeviceRegistrationEvent;
import com.lordavan.lordavan1.eventbus.LowBatteryEvent;
import com.lordavan.lordavan1.eventbus.SystemContextChangedEvent;
import com.lordavan.lordavan1.eventbus.notifications.HideStatusNotificationEvent;
import com.lordavan.lordavan1.eventbus.notifications.UpdateStatusNotificationEvent;
import com.lordavan.lordavan1.models.AppState;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NotificationUtil {

    private static final int CONTACT_ACCEPTED_ID = 10;
    private static final int DEVICE_DEACTIVATED_ID = 20;
    private static final int STATUS_ID = 30;
    private static final int LOW_BATTERY_ID = 40;

    private Context context;
    private NotificationManager notificationManager;
    private EventBus eventBus = EventBus.getDefault();

    private AppState appState;

    /**
     * Events reach this instance once it is registered here; the device and alert state in
     * appState are read when each event arrives.
     */
    public NotificationUtil(Context context) {
        super();

        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        appState = AppState.instance(context);

        eventBus.register(this);
    }

    /**
     * Shown only while the app is in the background; otherwise the event produces no notification.
     */
    public void onEvent(ContactAcceptedInvitationEvent event) {
        if (!isAppOnForeground(context)) {
            showContactAcceptance(event.getMessage());
        }
    }

    public void onEvent(DuplicateDeviceRegistrationEvent event) {
        showDeviceDeactivation();
    }

    /**
     * Shows the status only when the device is registered, onboarding is over and the app is in
     * the background; in every other case the status notification is removed. Example: posting
     * this event while the app is open hides it.
     */
    public void onEvent(UpdateStatusNotificationEvent event) {
        if (appState.device.isRegistered() && !appState.isInOnboarding() && !isAppOnForeground(context)) {
            updateStatusNotification();
        } else {
            hideStatusNotification();
        }
    }

    /**
     * Unlike UpdateStatusNotificationEvent, this event and AlertStatusChangedEvent refresh the
     * status without the registration, onboarding or foreground checks.
     */
    public void onEvent(SystemContextChangedEvent event) {
        updateStatusNotification();
    }

    public void onEvent(AlertStatusChangedEvent event) {
        updateStatusNotification();
    }

    public void onEvent(LowBatteryEvent event) {
        showLowBatteryNotification();
    }

    public void onEvent(HideStatusNotificationEvent event) {
        hideStatusNotification();
    }

    /**
     * Checks the states in this order and takes the first match; idle cancels the notification,
     * and a state matching none of the five leaves the current notification as it is. Because all
     * four other types share STATUS_ID, a change such as yellow confirmed to red confirmed
     * replaces the notification in place.
     */
    public void updateStatusNotification() {
        if (appState.alert.isIdle()) {
            hideStatusNotification();
        } else if (appState.alert.isYellowRetrying()) {
            showStatusNotification(StatusNotificationType.YELLOW_UNABLE_PUSH_ALERT_TO_CLOUD);
        } else if (appState.alert.isYellowConfirmed()) {
            showStatusNotification(StatusNotificationType.YELLOW_ALERT);
        } else if (appState.alert.isRedRetrying()) {
            showStatusNotification(StatusNotificationType.RED_UNABLE_PUSH_ALERT_TO_CLOUD);
        } else if (appState.alert.isRedConfirmed()) {
            showStatusNotification(StatusNotificationType.RED_ALERT);
        }
    }

    /**
     * A null builder means a type that getStatusNotification does not handle, and nothing is
     * posted.
     */
    public void showStatusNotification(StatusNotificationType type) {
        NotificationCompat.Builder notification = getStatusNotification(type);
        if (notification != null) {
            notificationManager.notify(STATUS_ID, notification.build());
        }
    }

    /**
     * Uses its own id, so it can sit beside the status notification; auto cancel removes it when
     * tapped.
     */
    public void showLowBatteryNotification() {
        int icon = R.drawable.ic_notification_24x24;
        int title = R.string.notification_title_battery_needs_replacement;
        int message = R.string.notification_detail_battery_needs_replacement;
        int color = R.color.notification_yellow;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setContentTitle(context.getString(title))
                        .setContentText(context.getString(message))
                        .setColor(context.getResources().getColor(color))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(context.getString(message)))

                        .setAutoCancel(true)
                        .setContentIntent(getPendingHomeActivityIntent());

        notificationManager.notify(LOW_BATTERY_ID, mBuilder.build());
    }

    /**
     * message comes straight from the event and is used both as the short text and as the expanded
     * big text.
     */
    private void showContactAcceptance(final String message) {
        int icon = R.drawable.ic_notification_24x24;
        int title = R.string.notification_contact_accepted_title;
        int color = R.color.notification_active;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setContentTitle(context.getString(title))
                        .setContentText(message)
                        .setColor(context.getResources().getColor(color))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setAutoCancel(true)
                        .setContentIntent(getPendingHomeActivityIntent());

        notificationManager.notify(CONTACT_ACCEPTED_ID, mBuilder.build());
    }

    /**
     * Posted for every duplicate registration event, whether or not the app is in the foreground,
     * and without a colour.
     */
    private void showDeviceDeactivation() {
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification_24x24)
                        .setContentTitle(context.getString(R.string.notification_deactivation_title))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(context.getString(R.string.notification_deactivation_detail)))
                        .setContentText(context.getString(R.string.notification_deactivation_detail))
                        .setAutoCancel(true)
                        .setContentIntent(getPendingHomeActivityIntent());

        notificationManager.notify(DEVICE_DEACTIVATED_ID, notificationBuilder.build());
    }

    /**
     * Maps a type to title, text and colour resources. Only YELLOW_ALERT uses the yellow colour;
     * the two alert types share one detail text, and so do the two unable-to-push types.
     */
    private NotificationCompat.Builder getStatusNotification(StatusNotificationType type) {
        int title, message, color, icon;

        icon = R.drawable.ic_notification_24x24;

        switch (type) {
            case YELLOW_ALERT:
                title = R.string.notification_title_alert_yellow;
                message = R.string.notification_detail_alert;
                color = R.color.notification_yellow;
                break;
            case RED_ALERT:
                title = R.string.notification_title_alert_red;
                message = R.string.notification_detail_alert;
                color = R.color.notification_red;
                break;
            case YELLOW_UNABLE_PUSH_ALERT_TO_CLOUD:
                title = R.string.notification_title_unable_to_clound_yellow;
                message = R.string.notification_detail_unable_to_clound;
                color = R.color.notification_red;
                break;
            case RED_UNABLE_PUSH_ALERT_TO_CLOUD:
                title = R.string.notification_title_unable_to_clound_red;
                message = R.string.notification_detail_unable_to_clound;
                color = R.color.notification_red;
                break;
            // None of the four current constants reach this branch; a constant added to the enum
            // without a case here makes showStatusNotification post nothing.
            default:
                return null;
        }

        return getStatusNotification(context.getResources().getString(title),
                context.getResources().getString(message),
                context.getResources().getColor(color),
                icon);
    }

    /**
     * No auto cancel is set, so tapping the status notification leaves it in place until
     * hideStatusNotification cancels STATUS_ID.
     */
    private NotificationCompat.Builder getStatusNotification(String title, String message, int color, int icon) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setColor(color)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentText(message)
                        .setContentIntent(getPendingHomeActivityIntent());

        return mBuilder;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every notification here share one
     * PendingIntent, which is updated in place rather than duplicated.
     */
    private PendingIntent getPendingHomeActivityIntent() {
        return PendingIntent.getActivity(context, 0,
                getHomeActivityIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @NonNull
    private Intent getHomeActivityIntent() {
        // NEW_TASK allows starting an activity from a non-activity context, and CLEAR_TASK empties
        // any existing task first, so HomeActivity becomes its new root.
        Intent resultIntent = new Intent(context, HomeActivity.class);

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return resultIntent;
    }

    private void hideStatusNotification() {
        this.notificationManager.cancel(STATUS_ID);
    }

    /**
     * True only if a running process named exactly like the package is at IMPORTANCE_FOREGROUND. A
     * null process list counts as background, and processes with any other name are ignored.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Covers only the states that show a status notification; idle is handled by cancelling
     * instead.
     */
    public enum StatusNotificationType {
        RED_ALERT,
        YELLOW_ALERT,
        RED_UNABLE_PUSH_ALERT_TO_CLOUD,
        YELLOW_UNABLE_PUSH_ALERT_TO_CLOUD
    }
}
