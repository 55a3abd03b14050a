/*
 * Base for the app's activities. onCreate locks the screen to portrait, builds the router and
 * shared AppState, registers crash reporting with the user's details, sets slide transitions and
 * fetches the analytics tracker. Between onResume and onPause the activity is subscribed to the
 * default EventBus. onResume also logs a screen view and applies the status bar colour, and
 * onPause undoes the subscription, the colour and the loading dialog. A static flag shared by all
 * subclasses records a trip to the background in onStop and the return in onResume, posting a
 * status notification event at each step.
 */
package com.lordavan.lordavan1.activities;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordavan.lordavan1.AnalyticsApplication;
import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.LordavanConfig;
import com.lordavan.lordavan1.asyncTasks.ForegroundTask;
import com.lordavan.lordavan1.controllers.Router;
import com.lordavan.lordavan1.eventbus.NotAuthorizedWithCloudEvent;
import com.lordavan.lordavan1.eventbus.notifications.HideStatusNotificationEvent;
import com.lordavan.lordavan1.eventbus.notifications.UpdateStatusNotificationEvent;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.EventHelper;
import com.lordavan.lordavan1.utils.FabricManager;
import com.lordavan.lordavan1.utils.LogoutManager;
import com.lordavan.lordavan1.utils.LordavanLog;

import de.greenrobot.event.EventBus;

public class BaseActivity extends AppCompatActivity {
    protected Router router;
    protected EventBus eventBus = EventBus.getDefault();
    protected AppState appState;
    /**
     * Static and public. applicationDidEnterBackground marks the app as backgrounded only while
     * this is false.
     */
    public static boolean isWindowFocused;
    /**
     * Static, so it is shared by every subclass. It is set by an onStop with no focused window and
     * cleared by the next onResume of any activity, so the hide event fires once per return.
     */
    public static boolean isAppWentToBg = false;
    /**
     * Holds the dialog from the latest showLoadingIndicator call. onPause dismisses it and drops
     * the reference.
     */
    private ProgressDialog loadingDialog;
    private Tracker tracker;
    /**
     * Colour resource id for the status bar, where 0 means colorPrimaryDark. A subclass sets it
     * before onResume applies it.
     */
    protected int statusBarColorOverride = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        router = new Router(this);
        appState = AppState.instance(this);

        // Must come after appState is assigned, because it reads appState.user.
        setupCrashlytics();

        LordavanLog.initialize(this);
        LordavanLog.log(this.getClass().getSimpleName(), "onCreate()");

        setupStyling();
        setupAnalytics();
    }

    private void setupAnalytics() {
        // Get a Tracker
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // getApplication() must return an AnalyticsApplication or the cast throws. The tracker is
        // the one shared application-wide.
        tracker = application.getDefaultTracker();
    }

    private void setupCrashlytics() {
        // Registers crash reporting first, then attaches the phone number as identifier, plus the
        // email and full name, skipping each one that is null or empty.
        FabricManager.registerCrashlytics(this,
                LordavanConfig.FABRIC_PACKAGE, true);
        String phoneNumber = appState.user.getPhoneNumber();
        String email = appState.user.getEmail();
        String name = appState.user.getFullName();

        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            FabricManager.setupCrashlyticsUserIdentifier(phoneNumber);
        }

        if (email != null && !email.isEmpty()) {
            FabricManager.setupCrashlyticsUserEmail(email);
        }

        if (name != null && !name.isEmpty()) {
            FabricManager.setupCrashlyticsUserName(name);
        }
    }

    private void setupStyling() {

        // From Lollipop on, entering activities slide in from the right and leaving ones slide out
        // to the left. The status and navigation bar backgrounds are excluded, so they don't move
        // during the animation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = new Slide(Gravity.RIGHT);
            transition.excludeTarget(android.R.id.statusBarBackground, true);
            transition.excludeTarget(android.R.id.navigationBarBackground, true);

            Transition transitionExit = new Slide(Gravity.LEFT);
            transitionExit.excludeTarget(android.R.id.statusBarBackground, true);
            transitionExit.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setEnterTransition(transition);
            getWindow().setExitTransition(transitionExit);
        }
    }

    private void setupStatusBarColor() {
        // Uses the override id when it is non-zero, otherwise colorPrimaryDark. onPause sets the
        // bar back to colorPrimaryDark until the next resume.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(
                        getResources().getColor(
                                statusBarColorOverride==0 ? R.color.colorPrimaryDark : statusBarColorOverride
                        )
                );
        }
    }

    /**
     * Catch-all subscriber that ignores events. Subclasses add onEvent overloads for the types
     * they handle.
     */
    public void onEvent(Object event) {

    }

    /**
     * Whichever activity is currently resumed logs the user out when the cloud rejects
     * authorization.
     */
    public void onEvent(NotAuthorizedWithCloudEvent event) {
        LogoutManager.logout(this);
    }

    public void start(Intent intent) {
        // On Lollipop and later, passes scene-transition options so the slides from setupStyling
        // play. Older versions start without them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers before applicationWillEnterForeground posts, so this activity also receives
        // that event. The guard avoids registering twice.
        if(!eventBus.isRegistered(this)) eventBus.register(this);
        applicationWillEnterForeground();
        logScreenViewInAnalytics();
        setupStatusBarColor();
    }

    private void logScreenViewInAnalytics() {
        // The screen name is the class name with "Activity" removed, e.g. HomeActivity is reported
        // as "Home".
        String activityName = getClass().getSimpleName();
        activityName = activityName.replace("Activity", "");
        tracker.setScreenName(activityName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While paused the activity gets no bus events.
        eventBus.unregister(BaseActivity.this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Applies colorPrimaryDark whatever statusBarColorOverride holds. onResume
                // reapplies the override.
                getWindow().setStatusBarColor(
                        getResources().getColor(R.color.colorPrimaryDark)
                );
        }

        // Dismisses the dialog with the paused activity and clears the reference, so a later
        // hideLoadingIndicator does nothing.
        if (loadingDialog != null) {
            hideLoadingIndicator();
            loadingDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        applicationDidEnterBackground();
    }

    /**
     * Runs on every resume, but only after a recorded background trip does it clear the flag and
     * post HideStatusNotificationEvent.
     */
    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
            postEvent(new HideStatusNotificationEvent());
        }
    }

    /**
     * Called from onStop. If no window has focus, it marks the app as backgrounded and posts
     * UpdateStatusNotificationEvent.
     */
    public void applicationDidEnterBackground() {
        if (! isWindowFocused) {
            isAppWentToBg = true;
            postEvent(new UpdateStatusNotificationEvent());
        }
    }

    /**
     * Posts go through EventHelper, not through the eventBus field.
     */
    public void postEvent(Object event) {
        EventHelper.post(event);
    }

    protected void cancelTask(ForegroundTask task) {
        // Accepts null and passes true to cancel.
        if (task != null) {
            task.cancel(true);
        }
    }

    protected void showLoadingIndicator(final Runnable onCancel) {
        // Shows an indeterminate, cancelable dialog; cancelling it runs onCancel. It replaces the
        // stored dialog reference.
        loadingDialog = ProgressDialog.show(BaseActivity.this,
                getString(R.string.loading_dialog_header),
                getString(R.string.loading_dialog_message), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onCancel.run();
                    }
                });
    }

    protected void showLoadingIndicator(boolean cancelableOnTouchOutside, final Runnable onCancel) {
        showLoadingIndicator(onCancel);
        // Relies on the overload above having just assigned loadingDialog.
        loadingDialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
    }

    protected void showLoadingIndicator() {
        // Non-cancelable variant: the user cannot close it, so only hideLoadingIndicator or
        // onPause removes it.
        loadingDialog = ProgressDialog.show(BaseActivity.this,
                getString(R.string.loading_dialog_header),
                getString(R.string.loading_dialog_message), true);
    }

    protected void hideLoadingIndicator() {
        // Does nothing when there is no dialog or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}
