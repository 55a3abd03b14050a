/*
 * Runs as an Android service that drives the emergency alert lifecycle. It takes EventBus events
 * from the BLE device and the app UI and moves the stored alert state through pending, retrying,
 * confirmed, cancel and idle states, calling the server through async tasks. Every state change
 * goes through setAlertState, which stores the state in AppState and posts an
 * AlertStatusChangedEvent. Failed start, escalate, cancel and status calls are retried after 30
 * seconds through one Handler and one current Runnable. While a yellow or red alert is active, it
 * tracks location and feeds captured fixes to the uploader, and on creation it resumes any alert
 * left pending or retrying.
 */
package com.lordavan.lordavan1.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import com.lordavan.lordavan1.LordavanConfig;
import com.lordavan.lordavan1.asyncTasks.BackgroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.ForegroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.RunOnUIThreadResponse;
import com.lordavan.lordavan1.asyncTasks.RunOnUIThreadTask;
import com.lordavan.lordavan1.asyncTasks.device.CheckInTask;
import com.lordavan.lordavan1.asyncTasks.emergency.EmergencyParams;
import com.lordavan.lordavan1.asyncTasks.emergency.EscalateEmergencyTask;
import com.lordavan.lordavan1.asyncTasks.emergency.RequestEmergencyStatusTask;
import com.lordavan.lordavan1.asyncTasks.emergency.StartEmergencyTask;
import com.lordavan.lordavan1.asyncTasks.emergency.StopEmergencyParams;
import com.lordavan.lordavan1.asyncTasks.emergency.StopEmergencyTask;
import com.lordavan.lordavan1.bluetooth.AckValue;
import com.lordavan.lordavan1.bluetooth.Controller;
import com.lordavan.lordavan1.data.LocationStorage;
import com.lordavan.lordavan1.eventbus.AlertStatusChangedEvent;
import com.lordavan.lordavan1.eventbus.AlertStoppedEvent;
import com.lordavan.lordavan1.eventbus.AppCancelEmergencyEvent;
import com.lordavan.lordavan1.eventbus.AppEscalateEmergencyEvent;
import com.lordavan.lordavan1.eventbus.AppStartRedEmergencyEvent;
import com.lordavan.lordavan1.eventbus.AppStartYellowEmergencyEvent;
import com.lordavan.lordavan1.eventbus.BackgroundServiceEvent;
import com.lordavan.lordavan1.eventbus.BleCheckInEvent;
import com.lordavan.lordavan1.eventbus.BleEscalateEmergencyEvent;
import com.lordavan.lordavan1.eventbus.BleGotTurnedOn;
import com.lordavan.lordavan1.eventbus.BleStartRedEmergencyEvent;
import com.lordavan.lordavan1.eventbus.BleStartYellowEmergencyEvent;
import com.lordavan.lordavan1.eventbus.LocationCapturedEvent;
import com.lordavan.lordavan1.eventbus.PairingDeviceEvent;
import com.lordavan.lordavan1.eventbus.LordavanCloudDownEvent;
import com.lordavan.lordavan1.eventbus.SystemContextChangedEvent;
import com.lordavan.lordavan1.eventbus.notifications.QuickCheckSuccessEvent;
import com.lordavan.lordavan1.eventbus.notifications.UpdateStatusNotificationEvent;
import com.lordavan.lordavan1.models.AlertModel;
import com.lordavan.lordavan1.models.AlertState;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.EventHelper;
import com.lordavan.lordavan1.utils.FabricManager;
import com.lordavan.lordavan1.utils.NotificationUtil;
import com.lordavan.lordavan1.utils.LordavanDateTime;
import com.lordavan.lordavan1.utils.LordavanLog;

import de.greenrobot.event.EventBus;

import io.swagger.client.ApiException;
import io.swagger.client.model.AlertRequest;
import io.swagger.client.model.AlertStatusResponse;
import io.swagger.client.model.CancellationRequest;
import io.swagger.client.model.ContactsNotifiedResponse;

import java.net.HttpURLConnection;
import java.util.Date;

public class BackgroundService extends Service {
    /**
     * Set to this instance in onCreate and used as the EventBus subscriber, both when registering
     * and when unregistering.
     */
    private static BackgroundService backgroundService;
    private static final String TAG = "BG_SERVICE";
    /**
     * Milliseconds between a failed server call and its retry.
     */
    public static final int RETRYING_DELAY = 30000; //API communication 30 sec delay...

    private EventBus eventBus = EventBus.getDefault();

    private NotificationUtil notificationUtil;

    private Handler retryingHandler;
    /**
     * Holds only the most recently scheduled retry, so cancelRetrying can remove that one and no
     * earlier one.
     */
    private Runnable retryingRunnable;
    private AppState appState;
    private Controller bleController;
    /**
     * Task references are kept so cancelEmergency can tell whether a start or escalation is still
     * waiting for its reply.
     */
    private StartEmergencyTask startEmergencyTask;
    private StopEmergencyTask stopEmergencyTask;
    private RequestEmergencyStatusTask requestEmergencyStatusTask;
    private EscalateEmergencyTask escalateEmergencyTask;
    private CheckInTask checkInTask;
    private LocationController locationController;
    private LocationStorage locationStorage;
    private LocationUploader locationUploader;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // Assigned first, because the logger, AppState and EventBus calls below all use
        // backgroundService.
        backgroundService = this;

        FabricManager.registerCrashlytics(this, LordavanConfig.FABRIC_PACKAGE, true);
        LordavanLog.initialize(backgroundService);

        appState = AppState.instance(backgroundService);
        bleController = new Controller(this, appState);

        // Reconnects only when a device is recorded as connected. Otherwise the BLE link is left
        // down until pairing.
        if(appState.device.isConnectedToDevice()) {
            bleController.connect();
        }

        locationStorage = LocationStorage.instance(this);
        locationController = new LocationController(this, locationStorage);
        locationUploader = new LocationUploader(appState, locationStorage);
        // Sends locations stored by an earlier run before any new alert begins.
        locationUploader.uploadPendingLocations();

        notificationUtil = new NotificationUtil(this);
        // Lets the service notice Bluetooth being switched on. onDestroy unregisters it to match.
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // greenrobot EventBus throws if the same subscriber is registered twice, hence the check.
        if(!eventBus.isRegistered(backgroundService)) {
            eventBus.register(backgroundService);
        }

        // After a restart, an unfinished alert stored in AppState is resumed instead of being
        // lost.
        if(!appState.alert.isIdle()) {
            synchronizeWithPreviousAlert();
        }

        EventHelper.post(new UpdateStatusNotificationEvent());
    }

    private void synchronizeWithPreviousAlert() {
        // Replays the request that matches the stored state and passes false, so locations
        // captured before the restart are kept. Confirmed, idle and early-cancelled states match
        // no branch, and nothing is sent for them.
        if(appState.alert.isYellowPending() || appState.alert.isYellowRetrying()) {
            startEmergencyYellow(false);
        } else if(appState.alert.isRedPending() || appState.alert.isRedRetrying()) {
            startEmergencyRed(false);
        } else if(appState.alert.isCancelPending() || appState.alert.isCancelRetrying()) {
            cancelEmergency();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Retry callbacks are posted to this handler, so retries can fire only after onStart has
        // run. A later start keeps it, so a retry already posted can still be removed.
        if (retryingHandler == null) {
            retryingHandler = new Handler();
        }

        // A pairing mode left over from an earlier run is cleared on every start command.
        appState.device.setInPairingMode(false);
    }

    @Override
    public void onDestroy(){
        // Unregistering first stops new events from starting work during teardown. The pending
        // retry is then removed, so no request fires after the service is gone.
        eventBus.unregister(backgroundService);
        cancelRetrying();
        locationController.stopTrackingLocation();
        unregisterReceiver(bluetoothStateReceiver);
        bleController.disconnect();

        // true also removes the notification shown while the service was in the foreground.
        stopForeground(true);
    }

    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the switch to STATE_ON matters. Other states, and an intent without the extra
            // (read as ERROR), are ignored.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                EventHelper.post(new BleGotTurnedOn());
            }
        }
    };

    ////////////////////////////
    //// Receiving Events //////
    ///////////////////////////

    public void onEvent(PairingDeviceEvent event){
        // A new pairing forgets the stored device id and drops the current BLE link, so the next
        // device starts fresh.
        if (event.getCommand().equals(PairingDeviceEvent.NEW_PAIR_STATE)) {
            appState.device.clearDeviceId();
            bleController.disconnect();
        }
    }

    public void onEvent(AlertStoppedEvent event) {
        // Acknowledges to the device that its alert was cleared.
        bleController.sendAck(AckValue.MSG_CLEARALERT);
    }

    public void onEvent(SystemContextChangedEvent event) {
        // Tracking restarts only when GPS is on and a yellow or red alert is active.
        if(!appState.phone.isGpsOff() && (appState.alert.isYellow() || appState.alert.isRed())) {
            locationController.startTrackingLocation();
        }
    }

    public void onEvent(BackgroundServiceEvent event) {
        // Commands 2 and 3 start and stop BLE scanning, and any other value does nothing.
        switch (event.getCommand()) {
            case 2:
                bleController.startScanning();
                break;
            case 3:
                bleController.stopScanning();
                break;
        }
    }

    public void onEvent(BleStartYellowEmergencyEvent event) {
        // The start is run from RunOnUIThreadTask's onFinish callback, not on the thread that
        // posted the event. The escalate and red handlers below work the same way.
        new RunOnUIThreadTask(new RunOnUIThreadResponse() {
            @Override
            public void onFinish(Object result) {
                processYellowEmergencyEvent();
            }
        }).execute();
    }

    public void onEvent(BleStartRedEmergencyEvent event) {
        new RunOnUIThreadTask(new RunOnUIThreadResponse() {
            @Override
            public void onFinish(Object result) {
                processRedEmergencyEvent();
            }
        }).execute();
    }

    public void onEvent(BleEscalateEmergencyEvent event) {
        new RunOnUIThreadTask(new RunOnUIThreadResponse() {
            @Override
            public void onFinish(Object result) {
                processEscalatedEmergencyEvent();
            }
        }).execute();
    }

    public void onEvent(BleGotTurnedOn event) {
        LordavanLog.log(TAG, "Bluetooth has been turned on");

        if(appState.device.isConnectedToDevice()) {
            bleController.connect();
        }
    }

    public void onEvent(BleCheckInEvent event) {
        // Manual check-ins report their outcome back to the device and the UI, while automated
        // ones only log it.
        if(event.isManual()) {
            checkInManual();
        } else {
            checkInAutomated();
        }
    }

    public void onEvent(AppStartYellowEmergencyEvent event) {
        // A start from the app has no alert id from the device, so the fixed id "0" is stored, and
        // the press and receipt times are the same moment.
        String alertId = "0";

        Date now = new Date();
        appState.alert.setButtonPressedAt(now);
        appState.alert.setReceivedByPhoneAt(now);
        appState.alert.setAlertId(alertId);
        processYellowEmergencyEvent();
    }

    public void onEvent(AppStartRedEmergencyEvent event) {
        String alertId = "0";

        Date now = new Date();
        appState.alert.setButtonPressedAt(now);
        appState.alert.setReceivedByPhoneAt(now);
        appState.alert.setAlertId(alertId);
        processRedEmergencyEvent();
    }

    public void onEvent(AppEscalateEmergencyEvent event) {
        // Escalation keeps the existing alert id and refreshes only the two timestamps.
        appState.alert.setButtonPressedAt(new Date());
        appState.alert.setReceivedByPhoneAt(new Date());
        escalateEmergency();
    }

    public void onEvent(AppCancelEmergencyEvent event) {
        // Recorded before cancelEmergency, because executeCancelEmergencyTask copies it into the
        // cancellation request as the trigger time.
        appState.alert.setCancelledAt(new Date());
        cancelEmergency();
    }

    public void onEvent(LocationCapturedEvent event) {
        locationUploader.receivedLocationData();
    }

    ////////////////////////////
    //// Managing Alerts ///////
    ///////////////////////////

    private void processYellowEmergencyEvent() {
        startEmergencyYellow(true);
    }

    private void processRedEmergencyEvent() {
        startEmergencyRed(true);
    }

    private void processEscalatedEmergencyEvent() {
        escalateEmergency();
    }

    /**
     * performCleanUpFromPastAlerts is true for a new alert from an event and clears stored
     * locations. Retries and resume pass false and keep them.
     */
    private void startEmergencyYellow(boolean performCleanUpFromPastAlerts) {
        // Pending is set before the request goes out, so cancelEmergency can tell that the server
        // may not have the alert yet.
        setAlertState(AlertState.YELLOW_PENDING);

        AlertRequest alertRequest = new AlertRequest();
        alertRequest.setButtonPressedAt(appState.alert.getButtonPressedAt());
        alertRequest.setAlertReceivedByPhoneAt(appState.alert.getReceivedByPhoneAt());
        // Stamped on every attempt, so a retry sent 30 s later carries the later send time while
        // the press time stays the same.
        alertRequest.setAlertSentToApiAt(LordavanDateTime.getCurrentDateTime());
        alertRequest.setAlertLevel(AlertRequest.AlertLevelEnum.YELLOW);
        alertRequest.setAlertId(appState.alert.getAlertId());

        // The uploader is reset before tracking restarts, so new fixes are tied to this attempt.
        locationUploader.reset();
        if(performCleanUpFromPastAlerts) {
            locationStorage.clearAll();
        }

        locationController.startTrackingLocation();

        startEmergencyTask(alertRequest);
    }

    /**
     * Same flow as startEmergencyYellow, but with the red level and RED_PENDING.
     */
    private void startEmergencyRed(boolean performCleanUpFromPastAlerts) {
        setAlertState(AlertState.RED_PENDING);

        AlertRequest alertRequest = new AlertRequest();
        alertRequest.setButtonPressedAt(appState.alert.getButtonPressedAt());
        alertRequest.setAlertReceivedByPhoneAt(appState.alert.getReceivedByPhoneAt());
        alertRequest.setAlertSentToApiAt(LordavanDateTime.getCurrentDateTime());
        alertRequest.setAlertLevel(AlertRequest.AlertLevelEnum.RED);
        alertRequest.setAlertId(appState.alert.getAlertId());

        locationUploader.reset();
        if(performCleanUpFromPastAlerts) {
            locationStorage.clearAll();
        }

        locationController.startTrackingLocation();

        startEmergencyTask(alertRequest);
    }

    /**
     * Unlike the start paths, this leaves location storage, the uploader and tracking untouched,
     * and uses the escalation task instead of the start task.
     */
    private void escalateEmergency() {
        setAlertState(AlertState.RED_PENDING);

        AlertRequest alertRequest = new AlertRequest();
        alertRequest.setButtonPressedAt(appState.alert.getButtonPressedAt());
        alertRequest.setAlertReceivedByPhoneAt(appState.alert.getReceivedByPhoneAt());
        alertRequest.setAlertSentToApiAt(LordavanDateTime.getCurrentDateTime());
        alertRequest.setAlertLevel(AlertRequest.AlertLevelEnum.RED);
        alertRequest.setAlertId(appState.alert.getAlertId());

        escalateEmergencyTask(alertRequest);
    }

    private void cancelEmergency() {
        // Tracking stops at once, whatever path the cancel takes below.
        locationController.stopTrackingLocation();

        // These flags, together with the awaiting-reply check below, choose between a local-only
        // cancel and a server cancel. That check joins its two calls with a non-short-circuit |,
        // so both tasks are cancelled even when the first was still waiting.
        boolean cancelledYellowEarly =
                (appState.alert.isYellowPending() || appState.alert.isYellowRetrying());

        // A pending or retrying red counts as early only if the server never confirmed a yellow.
        // For example, yellow confirmed, then escalated and now RED_RETRYING, gives false here, so
        // a server cancel is sent.
        boolean cancelledRedEarly =
                (appState.alert.isRedPending() || appState.alert.isRedRetrying()) && (!appState.alert.doesServerKnowAboutYellowAlert());

        // A start or escalation still awaiting its reply may yet reach the server, so its reply is
        // dropped and the cancel is sent to the server after it.
        boolean requestAwaitingReply = cancelIfAwaitingReply(startEmergencyTask) | cancelIfAwaitingReply(escalateEmergencyTask);

        //If the alert has not yet reached the API server for yellow or red,
        //the state is changed to canceled early and only pending retries are dropped
        if((cancelledYellowEarly || cancelledRedEarly) && !requestAwaitingReply) {
            // Example: state YELLOW_RETRYING with no task waiting for a reply gives CANCEL_EARLY
            // and removes the queued retry, with no server call.
            setAlertState(AlertState.CANCEL_EARLY);
            cancelRetrying();
        } else {
            // The yellow-known flag is cleared so that a later red alert is not treated as
            // following this cancelled one.
            appState.alert.setServerKnowsAboutYellowAlert(false);
            setAlertState(AlertState.CANCEL_PENDING);
            executeCancelEmergencyTask();
        }
    }

    /**
     * Cancels a task that has not delivered its reply yet, so its reply is never handled, and
     * tells whether it had one to cancel.
     */
    private static boolean cancelIfAwaitingReply(AsyncTask<?, ?, ?> task) {
        // PENDING and RUNNING both count as awaiting. cancel(false) does not interrupt a request
        // already in flight, so it may still reach the server, which is why the caller then sends
        // a cancel.
        boolean awaiting = task != null && task.getStatus() != AsyncTask.Status.FINISHED;
        if (awaiting) {
            task.cancel(false);
        }
        return awaiting;
    }

    private void cancelRetrying() {
        // The handler is null until onStart runs, and the runnable is null until the first retry
        // is scheduled. Removing a runnable that has already run does nothing.
        if(retryingHandler != null && retryingRunnable != null) {
            retryingHandler.removeCallbacks(retryingRunnable);
        }
    }

    private void escalateEmergencyTask(AlertRequest alertRequest) {
        // Removes any queued retry, of whatever kind, so it cannot fire after this request starts.
        cancelRetrying();
        LordavanLog.log(TAG ,"Attempting to escalate emergency");

        escalateEmergencyTask = new EscalateEmergencyTask(new BackgroundTaskResponse<ContactsNotifiedResponse>(){

            @Override
            public void onSuccess(ContactsNotifiedResponse response) {
                LordavanLog.log(TAG, "Sucessfully escalated emergency");

                // Success stores the server's contact count, moves the alert to RED_CONFIRMED and
                // tells the uploader the server has acknowledged the alert.
                appState.alert.setContactsNotified(response.getContactsNotified());
                setAlertState(AlertState.RED_CONFIRMED);
                locationUploader.serverAckAlert();
            }

            @Override
            public void onError() {
                LordavanLog.log(TAG, "Could not escalate emergency");

                // The retry calls escalateEmergency again, which sets RED_PENDING and rebuilds the
                // request with a fresh send time.
                setAlertState(AlertState.RED_RETRYING);
                retryingRunnable = new Runnable() {
                    @Override
                    public void run() {
                       escalateEmergency();
                    }
                };
                retryingHandler.postDelayed(retryingRunnable, RETRYING_DELAY);
            }
        });
        escalateEmergencyTask.execute(new EmergencyParams(appState.user.getAuthToken(), alertRequest));
    }

    private void startEmergencyTask(final AlertRequest alertRequest) {
        cancelRetrying();

        LordavanLog.log(TAG ,"Attempting to start emergency");
        startEmergencyTask = new StartEmergencyTask(new ForegroundTaskResponse<ContactsNotifiedResponse>() {
            @Override
            public void onSuccess(ContactsNotifiedResponse response) {
                LordavanLog.log(TAG, "We have started an emergency on the server");

                appState.alert.setContactsNotified(response.getContactsNotified());
                // The confirmed state follows the level that was sent. Only a yellow success sets
                // the server-knows-yellow flag, which cancelEmergency reads to decide whether a
                // red cancel is early.
                switch (alertRequest.getAlertLevel()) {
                    case YELLOW:
                        setAlertState(AlertState.YELLOW_CONFIRMED);
                        appState.alert.setServerKnowsAboutYellowAlert(true);
                        break;
                    case RED:
                        setAlertState(AlertState.RED_CONFIRMED);
                        break;
                }

                locationUploader.serverAckAlert();
            }

            @Override
            public void onConnectivityError(){
                LordavanLog.log(TAG, "Starting an emergency failed, retrying...");

                // Connectivity failures and every response code except 409 retry the same level
                // after RETRYING_DELAY.
                retryStartingEmergency(alertRequest);
            }

            @Override
            public void onResponseError(ApiException error){
                // A 409 is not retried. The current alert status is fetched instead, and the
                // confirmed state is set from it.
                if(error.getCode() == HttpURLConnection.HTTP_CONFLICT) {
                    LordavanLog.log(TAG, "Received 409 as a response code while attempting to start an emergency");
                    retrieveEmergencyStatus();
                } else {
                    LordavanLog.log(TAG, "Received " + error.getCode() + " as a response code while attempting to start an emergency");
                    retryStartingEmergency(alertRequest);
                }
            }
        });

        startEmergencyTask.execute(new EmergencyParams(appState.user.getAuthToken(), alertRequest));
    }

    private void retryStartingEmergency(final AlertRequest alertRequest) {
        // Example: a failed red start sets RED_RETRYING. After 30000 ms, startEmergencyRed(false)
        // sets RED_PENDING again and resends without clearing stored locations.
        switch (alertRequest.getAlertLevel()) {
            case YELLOW:
                setAlertState(AlertState.YELLOW_RETRYING);
                break;
            case RED:
                setAlertState(AlertState.RED_RETRYING);
                break;
        }

        retryingRunnable = new Runnable() {
            @Override
            public void run() {
                switch (alertRequest.getAlertLevel()) {
                    case YELLOW:
                        startEmergencyYellow(false);
                        break;
                    case RED:
                        startEmergencyRed(false);
                        break;
                }
            }
        };
        retryingHandler.postDelayed(retryingRunnable, RETRYING_DELAY);
    }

    private void executeCancelEmergencyTask() {
        // Each attempt builds a new request with a fresh send time, but the trigger time always
        // comes from the stored cancelledAt.
        cancelRetrying();

        CancellationRequest cancellationRequest = new CancellationRequest();
        cancellationRequest.setSentToApiAt(LordavanDateTime.getCurrentDateTime());
        cancellationRequest.setTriggeredAt(appState.alert.getCancelledAt());
        LordavanLog.log(TAG ,"Cancelling emergency: " + cancellationRequest.toString());

        stopEmergencyTask = new StopEmergencyTask(new BackgroundTaskResponse<ContactsNotifiedResponse>(){

            @Override
            public void onSuccess(ContactsNotifiedResponse response) {
                LordavanLog.log(TAG ,"Cancelled current emergency");

                // A 409 (no alert left on the server) arrives as a null response: count unknown.
                appState.alert.setContactsNotified(response != null ? response.getContactsNotified() : AlertModel.UNKNOWN_CONTACTS_NUMBER);
                // Idle ends the alert, and the device is told it was cleared.
                setAlertState(AlertState.IDLE);
                bleController.sendAck(AckValue.MSG_CLEARALERT);
            }

            @Override
            public void onError() {
                // Cancel retries repeat every 30 s until one succeeds. CANCEL_RETRYING is stored,
                // so a restarted service resumes the cancel through synchronizeWithPreviousAlert.
                setAlertState(AlertState.CANCEL_RETRYING);
                retryingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        executeCancelEmergencyTask();
                    }
                };
                retryingHandler.postDelayed(retryingRunnable, RETRYING_DELAY);
            }
        });

        stopEmergencyTask.execute(new StopEmergencyParams(appState.user.getAuthToken(), cancellationRequest));
    }

    private void retrieveEmergencyStatus() {
        // Removes any queued start retry, so only this status request runs after a 409.
        cancelRetrying();

        requestEmergencyStatusTask = new RequestEmergencyStatusTask(new BackgroundTaskResponse<AlertStatusResponse>() {
            @Override
            public void onSuccess(AlertStatusResponse response) {
                // The status reply has no contact count, so "unknown" is stored in its place.
                appState.alert.setContactsNotified(AlertModel.UNKNOWN_CONTACTS_NUMBER);
                // The server's alert id replaces the local one, such as the "0" stored for
                // app-started alerts.
                appState.alert.setAlertId(response.getAlertId());

                // Only yellow and red change the state here. Unlike a direct start success, this
                // path neither sets the server-knows-yellow flag nor notifies the location
                // uploader.
                switch (response.getAlertLevel()) {
                    case YELLOW:
                        setAlertState(AlertState.YELLOW_CONFIRMED);
                        break;
                    case RED:
                        setAlertState(AlertState.RED_CONFIRMED);
                        break;
                }
            }

            @Override
            public void onError() {
                // Status retries leave the alert state untouched, so it stays at the pending state
                // set by the start attempt until a reply arrives.
                retryingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        retrieveEmergencyStatus();
                    }
                };
                retryingHandler.postDelayed(retryingRunnable, RETRYING_DELAY);
            }
        });

        requestEmergencyStatusTask.execute(appState.user.getAuthToken());
    }

    ////////////////////////////
    //// Manage User Check Ins //////
    ///////////////////////////

    private void checkInManual() {
        // Failure is not retried. The device gets a NACK and the UI is told the cloud is
        // unreachable.
        LordavanLog.log(TAG, "Starting manual check in");

        checkInTask = new CheckInTask(new BackgroundTaskResponse() {
            @Override
            public void onSuccess(Object response) {
                LordavanLog.log(TAG, "Manual check in sent to the cloud");

                bleController.sendAck(AckValue.MSG_CHECKACK);

                EventHelper.post(new QuickCheckSuccessEvent());
            }

            @Override
            public void onError() {
                LordavanLog.log(TAG, "Manual check in failed being sent to the cloud");

                bleController.sendAck(AckValue.MSG_CHECKNACK);

                EventHelper.post(new LordavanCloudDownEvent());
            }
        });

        // Arguments are the token, battery level, firmware version and the manual flag, which is
        // true here and false in checkInAutomated.
        checkInTask.execute(
                appState.user.getAuthToken(),
                appState.device.getBatteryLevel(),
                appState.device.getFirmwareVersion(),
                true
        );
    }

    private void checkInAutomated() {
        LordavanLog.log(TAG, "Starting automated check in");

        // Either outcome is only logged. The device gets no ack, and nothing is retried.
        checkInTask = new CheckInTask(new BackgroundTaskResponse() {
            @Override
            public void onSuccess(Object response) {
                LordavanLog.log(TAG, "Automatic check in sent to the cloud");
            }

            @Override
            public void onError() {
                LordavanLog.log(TAG, "Automatic check in failed to be sent to the cloud");
            }
        });

        checkInTask.execute(
                appState.user.getAuthToken(),
                appState.device.getBatteryLevel(),
                appState.device.getFirmwareVersion(),
                false
        );
    }

    ////////////////////////////
    //// Managing Status //////
    ///////////////////////////

    private void setAlertState(int alertState) {
        // Every alert state change in this service goes through here, so the stored state and the
        // posted AlertStatusChangedEvent always stay in step.
        appState.alert.setState(alertState);
        notifyAboutAlertStatusChange();
    }

    private void notifyAboutAlertStatusChange() {
        EventHelper.post(new AlertStatusChangedEvent());
    }
}
