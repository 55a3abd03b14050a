/*
 * Sends stored location fixes to the server for the current alert in a repeating, Handler-timed
 * loop. The three public triggers (new data, a server acknowledgement, or a pending-data check)
 * all go through scheduleUploadingLocationIfNeeded. That method starts the loop just once, and not
 * until the alert is confirmed or known to the server and there is data to send. Each round reads
 * the fixes still to upload and sends them with SendLocationTask. On success it marks them
 * uploaded and waits LONG_DELAY; on failure or an empty queue during an alert it waits
 * SHORT_DELAY. An empty queue while the alert is idle clears storage and ends the loop. reset()
 * clears both flags so a later alert can start the loop again.
 */
package com.lordavan.lordavan1.services;

import android.os.Handler;

import com.lordavan.lordavan1.asyncTasks.BackgroundTaskResponse;
import com.lordavan.lordavan1.asyncTasks.emergency.SendLocationTask;
import com.lordavan.lordavan1.data.LocationStorage;
import com.lordavan.lordavan1.data.Timespace;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.LordavanLog;

import io.swagger.client.model.TimeSpace;
import io.swagger.client.model.UploadAlertLocationsRequest;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Helper class to submit location uploading.
 */
public class LocationUploader {

    private static final String TAG = "LOCATION_UPLOADER";
    /**
     * Milliseconds before the first upload, before a retry after a failed upload, and before the
     * next check when nothing was waiting.
     */
    public static final int SHORT_DELAY = 5000;
    /**
     * Milliseconds to wait after a successful upload before sending again.
     */
    public static final int LONG_DELAY = 15000;
    private final AppState appState;
    private final LocationStorage storage;
    /**
     * Set once the loop has started, so later triggers do not start a second loop; cleared by
     * reset().
     */
    private boolean uploadHasBeenScheduled;
    private boolean receivedLocationData;
    private Runnable runnable;
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so runnables run
     * on that thread and the uploader must be created on a thread that has one.
     */
    private Handler handler = new Handler();
    private SendLocationTask task;

    public LocationUploader(AppState appState, LocationStorage storage) {
        this.appState = appState;
        this.storage = storage;
    }

    public void receivedLocationData() {
        this.receivedLocationData = true;
        scheduleUploadingLocationIfNeeded();
    }

    public void serverAckAlert() {
        scheduleUploadingLocationIfNeeded();
    }

    public void uploadPendingLocations() {
        // Storage is queried only when no data has been flagged yet; one pending record is enough
        // to set the flag.
        if(!receivedLocationData)
            receivedLocationData = storage.findAllToUpload().size() > 0;
        scheduleUploadingLocationIfNeeded();
    }

    private void scheduleUploadingLocationIfNeeded() {
        // The server counts as aware if either alert level is confirmed, or if it already knows
        // about a yellow alert.
        boolean serverAckAlert = appState.alert.isYellowConfirmed() || appState.alert.isRedConfirmed() || appState.alert.doesServerKnowAboutYellowAlert();
        if(!uploadHasBeenScheduled && serverAckAlert && receivedLocationData) {
            LordavanLog.log(TAG, "Scheduling initial upload of location");
            scheduleUploadingLocation(true);
            uploadHasBeenScheduled = true;
        }
    }

    public void reset() {
        receivedLocationData = false;
        uploadHasBeenScheduled = false;
    }

    private void scheduleUploadingLocation(boolean useShortDelay) {
        LordavanLog.log(TAG, "Scheduling uploading of location: " + storage.findAllToUpload().size());
        // Cancelling the previous runnable before posting keeps at most one upload pending from
        // this uploader.
        if(runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                uploadLocationTask();
            }
        };
        handler.postDelayed(runnable, useShortDelay ? SHORT_DELAY : LONG_DELAY);
    }

    private void uploadLocationTask() {
        final List<Timespace> locations = storage.findAllToUpload();
        if(locations.size() == 0) {
            LordavanLog.log(TAG, "No locations to upload");
            // With nothing left to send and the alert idle, stored fixes are removed and no
            // further round is scheduled; otherwise the queue is checked again after 5 s.
            if(appState.alert.isIdle()) {
                LordavanLog.log(TAG, "Clearing stored location as we uploaded everything there is.");
                storage.clearAll();
            } else {
                scheduleUploadingLocation(true);
            }
        } else {
            task = new SendLocationTask(new BackgroundTaskResponse() {
                @Override
                public void onSuccess(Object result) {
                    LordavanLog.log(TAG, "Locations uploaded successfully");
                    // Marks exactly the list that was sent, so fixes saved while the request was
                    // running stay pending for the next round.
                    storage.markAsUploaded(locations);
                    scheduleUploadingLocation(false);
                }

                @Override
                public void onError() {
                    LordavanLog.log(TAG, "Failed to upload location");
                    scheduleUploadingLocation(true);
                }
            });
            // Copies each stored record into the API model field by field; the uploaded flag is
            // local state and is not sent.
            List<TimeSpace> timespaces = new ArrayList<TimeSpace>();
            for(Timespace ts : locations) {
                TimeSpace tsNew = new TimeSpace();
                tsNew.setAccuracy(ts.getAccuracy());
                tsNew.setDate(ts.getDate());
                tsNew.setHeading(ts.getHeading());
                tsNew.setSpeed(ts.getSpeed());
                tsNew.setLat(ts.getLat());
                tsNew.setLon(ts.getLon());
                timespaces.add(tsNew);
            }
            LordavanLog.log(TAG, "Uploading locations: " + timespaces.toString());

            UploadAlertLocationsRequest request = new UploadAlertLocationsRequest();
            request.setAlertId(appState.alert.getAlertId());
            // Stamped with the current time when the request is built, not the time of the fixes.
            request.setSentToApiAt(new DateTime());
            request.setLocations(timespaces);

            // The auth token and the request go to the task as its two arguments; the callback
            // above decides the next delay.
            task.execute(appState.user.getAuthToken(), request);
        }
    }
}
