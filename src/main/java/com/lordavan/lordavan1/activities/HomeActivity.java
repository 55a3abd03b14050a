/*
 * Main screen: it binds its views, hands display work to a HomeDirector and keeps a StateContext
 * of phone and device conditions whose active state drives a status popup. Each resume runs a
 * cloud health check and starts the background service if it is absent. It then either routes away
 * (intro, alert, cancellation, onboarding) or registers the device and resynchronises the status
 * UI. Taps on the circular main button feed a GestureDetector whose counter turns two quick taps
 * into a yellow countdown and three or more into a red one. EventBus handlers refresh status,
 * deactivation or alert routing as events arrive.
 */
package com.lordavan.lordavan1.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavan.lordavan1.R;
import com.lordavan.lordavan1.activities.onboarding.HomeIntroEvent;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.cloud.HealthCheckTask;
import com.lordavan.lordavan1.asyncTasks.device.RegisterButtonParams;
import com.lordavan.lordavan1.asyncTasks.device.RegisterButtonTask;
import com.lordavan.lordavan1.eventbus.AlertStatusChangedEvent;
import com.lordavan.lordavan1.eventbus.DuplicateDeviceRegistrationEvent;
import com.lordavan.lordavan1.eventbus.LordavanCloudDownEvent;
import com.lordavan.lordavan1.eventbus.SystemContextChangedEvent;
import com.lordavan.lordavan1.eventbus.notifications.QuickCheckSuccessEvent;
import com.lordavan.lordavan1.services.BackgroundService;
import com.lordavan.lordavan1.services.RegistrationIntentService;
import com.lordavan.lordavan1.states.State;
import com.lordavan.lordavan1.states.StateContext;
import com.lordavan.lordavan1.states.StateKey;
import com.lordavan.lordavan1.utils.AppHelper;
import com.lordavan.lordavan1.utils.GcmRegistrationUtil;
import com.lordavan.lordavan1.utils.PhoneManager;
import com.lordavan.lordavan1.views.HomeDirector;
import com.lordavan.lordavan1.views.PulsingCircle;
import com.lordavan.lordavan1.views.TapEffect;

import io.swagger.client.ApiException;

import static com.lordavan.lordavan1.states.StateKey.AIRPLANE_MODE;
import static com.lordavan.lordavan1.states.StateKey.BLUETOOTH_OFF;
import static com.lordavan.lordavan1.states.StateKey.DATA_OFF;
import static com.lordavan.lordavan1.states.StateKey.DEACTIVATED;
import static com.lordavan.lordavan1.states.StateKey.GPS_OFF;
import static com.lordavan.lordavan1.states.StateKey.LOW_BATTERY;
import static com.lordavan.lordavan1.states.StateKey.NORMAL;
import static com.lordavan.lordavan1.states.StateKey.NOT_PAIRED_WITH_DEVICE;
import static com.lordavan.lordavan1.states.StateKey.QUICK_CHECK;

public class HomeActivity extends BaseActivity {
    public TextView contactButton, accountButton;
    public ImageView lordavanButton, stateButton, statePopupBackground;
    private AbsoluteLayout fragmentContainer;
    public RelativeLayout contactPopup, buttonPopup, statePopup;
    public PulsingCircle pulsingCircle;
    /**
     * Does the popup and view changes; it is created only after all views are found.
     */
    private HomeDirector director;
    public ImageView logo;
    /**
     * Recreated on each resume and cancelled in onPause.
     */
    private HealthCheckTask healthCheckTask;
    public TextView statePopupTextView;
    public StateContext stateContext;
    private PhoneManager phoneManager;

    /**
     * Set once a countdown starts, so later taps are dropped. onResume clears it.
     */
    private boolean ignoreTaps;
    /**
     * Cleared when leaving through the contact or account buttons. While set, a tap on the main
     * button brings back the state popup if the active state isn't NORMAL.
     */
    public boolean contactPopupShowing = false;
    private Intent serviceIntent;
    private static final String TAG = "HomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        AppHelper.setScreenOrientation(this);

        // Kept so onResume can start BackgroundService only when it isn't already running.
        serviceIntent = new Intent(this, BackgroundService.class);

        phoneManager = new PhoneManager(this, appState.phone);

        stateContext = StateContext.getInstance(this);

        lordavanButton = (ImageView) findViewById(R.id.lordavan_button);
        logo = (ImageView) findViewById(R.id.logo);
        fragmentContainer = (AbsoluteLayout) findViewById(R.id.fragmentContainer);
        contactButton = (TextView) findViewById(R.id.contact_text_button);
        accountButton = (TextView) findViewById(R.id.account_text_button);
        stateButton = (ImageView) findViewById(R.id.state_button);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                router.editContacts();
                contactPopupShowing = false;
            }
        });
        // A touch-down toggles the state popup. statePopup and director are assigned further down
        // onCreate, but they are only read once a touch arrives.
        stateButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (statePopup.getVisibility() == View.GONE){
                        director.setupStatePopupStyle();
                        director.showStatePopup();
                    } else {
                        // Closing a quick-check popup also switches the screen back to the normal
                        // state.
                        if (stateContext.getCurrentActiveState().getKey() ==  QUICK_CHECK) {
                            director.dismissStatePopupThenShowNormalState();
                        } else {
                            director.dismissStatePopup();
                        }
                    }
                    // Only the down event is consumed; the rest of the gesture returns false.
                    return true;
                }
                return false;
            }
        });
        // A tap on the background only closes a visible state popup.
        fragmentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statePopup.getVisibility() == View.VISIBLE) {
                    director.dismissStatePopup();
                    return;
                }
            }
        });
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                router.viewAccount();
                contactPopupShowing = false;
            }
        });
        // The detector must exist before the main button's listener feeds it touches.
        gestureTap = new GestureTap();

        gestureDetector = new GestureDetector(this, gestureTap);

        lordavanButton.setOnTouchListener(lordavanButtonListener);

        pulsingCircle = (PulsingCircle) findViewById(R.id.pulsingCircle);
        contactPopup = (RelativeLayout) findViewById(R.id.contactPopup);
        buttonPopup = (RelativeLayout) findViewById(R.id.buttonPopup);
        statePopup = (RelativeLayout) findViewById(R.id.statePopup);
        statePopupBackground = (ImageView) findViewById(R.id.statePopupBackground);
        statePopupTextView = (TextView) findViewById(R.id.statePopupText);
        director = new HomeDirector(this, appState);


        Intent gcmRegistration = new Intent(this, RegistrationIntentService.class);
        startService(gcmRegistration);

        GcmRegistrationUtil gcmRegistrationUtil = new GcmRegistrationUtil(appState);
        gcmRegistrationUtil.ensureGcmTokenIsRegisteredIfNeeded();

        // Draws deactivation and status state once at creation, before any routing done in
        // onResume.
        syncUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ignoreTaps = false;
        healthCheck();

        if(!isMyServiceRunning(BackgroundService.class)) {
            startService(serviceIntent);
        }


        // The checks run in this order, so an unauthenticated user goes to the intro even during
        // an alert, and alert screens take precedence over onboarding.
        if (!appState.user.isAuthenticated()) {
            router.openIntro();

        } else if (appState.alert.isYellow()) {
            router.viewYellowAlert();

        } else if (appState.alert.isRed()) {
            router.viewRedAlert();

        } else if (appState.alert.isInCancellation()) {
            cancelAlertActivity();

        } else if (appState.isInOnboarding()) {
            // During onboarding, a connected device resumes practice; otherwise the intro opens.
            if (appState.device.isConnectedToDevice())
                router.startOnboardingPractice();
            else
                router.openIntro();

        } else {
            // Only this normal branch registers the device, refreshes phone status and resyncs the
            // UI.
            if (appState.device.isConnectedToDevice()
                    && !appState.device.isRegistered()) {
                registerButton();
            }
            phoneManager.refreshPhoneStatus(false);
            syncUI();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        director.cancelContactsTaskIfNeeded();
        cancelTask(healthCheckTask);
    }

    private void healthCheck() {
        // Success clears the cloud-down state, and an API error sets it and shows the popup. A
        // connectivity error leaves the state unchanged.
        healthCheckTask = new HealthCheckTask(new ForegroundTaskResponse<Void>() {
            @Override
            public void onSuccess(Void result) {
                HomeActivity.this.deactivateCloudDownState();
            }

            @Override
            public void onConnectivityError() {
            }

            @Override
            public void onResponseError(ApiException ex) {

                HomeActivity.this.activateCloudDownState();
            }
        });
        healthCheckTask.execute();
    }

    private void syncUI() {
        syncDeactivationStatus();
        syncSystemStatusMessage();
        director.showInitialView();
    }


    private void syncSystemStatusMessage(){
        // Snapshot of the active state before the new conditions are applied, so a change can be
        // detected.
        State activeNowState = stateContext.getCurrentActiveState();
        // True when the device id is null or empty.
        boolean deviceNotPaired = !(appState.device.getDeviceId() != null &&
                !appState.device.getDeviceId().equals(""));
        stateContext.changeState(NOT_PAIRED_WITH_DEVICE, deviceNotPaired);
        stateContext.changeState(AIRPLANE_MODE,appState.phone.isAirplaneOn());
        stateContext.changeState(DATA_OFF, appState.phone.isDataOff());
        stateContext.changeState(BLUETOOTH_OFF,appState.phone.isBluetoothOff());
        stateContext.changeState(GPS_OFF, appState.phone.isGpsOff());
        stateContext.changeState(LOW_BATTERY, appState.device.batteryNeedsReplacement());

        director.setupStatePopupStyle();
        State latestActiveState = stateContext.getCurrentActiveState();

        // NORMAL closes the popup. Any other state opens it only if it differs from the snapshot,
        // e.g. NORMAL to GPS_OFF shows it, while GPS_OFF staying GPS_OFF leaves the popup as it
        // was.
        if (latestActiveState.getKey() == NORMAL) {
            director.dismissStatePopup();
        }else if (!activeNowState.equals(latestActiveState)){
            director.showStatePopup();
        }
    }

    private void syncDeactivationStatus(){
        // A deactivated device gets a dimmed button (alpha 100 of 255) that is disabled, no
        // pulsing circle and the DEACTIVATED popup. Otherwise full alpha, the enabled button and
        // the circle are restored.
        if(!appState.device.isDeactivated()){
            stateContext.deactivateState(DEACTIVATED);
            lordavanButton.setImageAlpha(255);
            lordavanButton.setEnabled(true);
            pulsingCircle.setVisibility(View.VISIBLE);
        } else {
            lordavanButton.setImageAlpha(100);
            lordavanButton.setEnabled(false);
            stateContext.activateState(DEACTIVATED);
            director.setupStatePopupStyle();
            director.showStatePopup();
            pulsingCircle.setVisibility(View.GONE);
        }
    }

    private void activateCloudDownState(){
        stateContext.activateState(StateKey.LORDAVAN_CLOUD_DOWN);
        director.setupStatePopupStyle();
        director.showStatePopup();
    }

    private void deactivateCloudDownState(){
        stateContext.deactivateState(StateKey.LORDAVAN_CLOUD_DOWN);
        // Restyles the popup without dismissing it.
        director.setupStatePopupStyle();
    }

    public void turnBluetoothOn() {
        PhoneManager.turnBluetoothOn();
        director.dismissStatePopup();
    }

    public void onEvent(AlertStatusChangedEvent event) {
        // Opens the matching alert screen; any other status change only hides the keyboard.
        AppHelper.hideKeyboard(HomeActivity.this);
        if (appState.alert.isYellow())
            router.viewYellowAlert();
        else if (appState.alert.isRed())
            router.viewRedAlert();
    }

    public void onEvent(QuickCheckSuccessEvent event) {
        // Clears cloud-down before activating QUICK_CHECK, then shows it in a popup that
        // disappears on its own.
        stateContext.deactivateState(StateKey.LORDAVAN_CLOUD_DOWN);
        stateContext.activateState(StateKey.QUICK_CHECK);
        director.showStatePopupWithAutoDisappears();
    }

    public void onEvent(LordavanCloudDownEvent event) {
        // Ignored while the phone reports data off.
        if(!appState.phone.isDataOff()) {
            activateCloudDownState();
        }
    }

    public void onEvent(HomeIntroEvent event) {
        AppHelper.showMessage(getApplicationContext(),
                getResources().getString(R.string.homeintro_tap_wrong_message));
    }

    public void onEvent(SystemContextChangedEvent event) {
        syncSystemStatusMessage();
    }

    public void onEvent(DuplicateDeviceRegistrationEvent event) {
        syncDeactivationStatus();
    }

    private void cancelAlertActivity() {
        router.viewAlertCancellation();
    }

    private GestureTap gestureTap;
    private GestureDetector gestureDetector;


    /**
     * Counts touch-downs on the main button inside an 800 ms window that the first one opens.
     */
    private class GestureTap extends GestureDetector.SimpleOnGestureListener {
        /**
         * Non-null only while a counting window is open.
         */
        private CountDownTimer timer;
        private int taps;
        private final int MAX_GESTURE_LENGTH_MS = 800;

        /**
         * Example: three downs within 800 ms leave taps at 3 when the window ends, which starts
         * the red countdown. Two start yellow, and one does nothing. In intro mode, a second down
         * while taps is 1 passes the button test at once and resets the count, so that window ends
         * with 0.
         */
        public boolean onDown(MotionEvent event) {
            if (!ignoreTaps) {
                if (!director.inIntroMode())
                {
                    // a tap hides the contact popup
                    director.dismissContactPopup();
                    if (contactPopupShowing
                            && !stateContext.getCurrentActiveState().getKey().equals(NORMAL)) {
                        director.showStatePopup();
                        contactPopupShowing = false;
                    }
                }

                if (director.inIntroMode() && taps == 1) {
                    director.passButtonTest();
                    taps = 0;
                } else if ( timer != null ) {
                    taps++;
                } else {
                    taps = 1;
                    // The 500 ms tick is unused; only onFinish acts.
                    timer = new CountDownTimer (MAX_GESTURE_LENGTH_MS, 500) {
                        public void onTick(long millisUntilFinished) {}
                        public void onFinish() {
                            // Cleared first, so the next down opens a fresh window.
                            timer = null;
                            if (taps == 2) {
                                startCountdownToYellow();
                            } else if (taps >= 3) {
                                startCountdownToRed();
                            }
                            taps = 0;
                        }
                    };
                    timer.start();
                }
            }
            // Returning true makes the detector treat the down as handled.
            return true;
        }
    }

    private void startCountdownToYellow() {
        // Blocks further taps until the next resume, then navigates.
        ignoreTaps = true;
        router.countdownToYellow();
    }

    private void startCountdownToRed() {
        // Navigation to the red countdown runs 300 ms later on this thread's looper. Taps are
        // already blocked by then.
        ignoreTaps = true;
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                router.countdownToRed();
            }
        }, 300);
    }

    /**
     * Scans every running service for one whose class name matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only touches inside the circle inscribed in the view reach the gesture detector.
     */
    private   View.OnTouchListener lordavanButtonListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Integer division happens before the float conversion, e.g. width 201 gives radius
            // 100. For a 200×200 view, a touch at (10,10) gives 90²+90² = 16200, which is not
            // under 100² = 10000, so it is rejected. A touch at (150,100) gives 2500 and is
            // accepted.
            float radius = view.getWidth()/2;
            float cx = radius;
            float cy = view.getHeight()/2;
            float x = event.getX();
            float y = event.getY();

            boolean touchIsInsideEnabledArea = Math.pow(x - cx, 2) + Math.pow(y - cy, 2) < Math.pow(radius, 2);
            return touchIsInsideEnabledArea && handleTap(event);
        }

        private boolean handleTap(MotionEvent event) {
            // The tap effect appears on the down event only. Every event inside the circle is
            // still forwarded to the detector.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showTapEffect();
            }
            return gestureDetector.onTouchEvent(event);
        }
    };

    private void registerButton() {
        // Only success marks the device registered. Errors are ignored, so each later resume
        // retries while the device is connected and unregistered.
        RegisterButtonTask registerButtonTask = new RegisterButtonTask(new ForegroundTaskResponse<RegisterButtonParams>() {
            @Override
            public void onSuccess(RegisterButtonParams result) {
                appState.device.setRegistered(true);
            }

            @Override
            public void onConnectivityError() {

            }

            @Override
            public void onResponseError(ApiException ex) {

            }
        });
        registerButtonTask.execute(appState.user.getAuthToken(), appState.device.getDeviceId());
    }

    private void showTapEffect() {
        pulsingCircle.temporarilyHide();

        // Adds a fresh tap animation view to contentContainer on each touch-down.
        new TapEffect(getBaseContext()).addTo((RelativeLayout) findViewById(R.id.contentContainer));
    }


}
