/*
 * Base for user-facing tasks: subclasses do the call in doInBackground and return a
 * ForegroundTaskResult. onPostExecute, run by AsyncTask on the UI thread, sends it to a
 * ForegroundTaskResponse with separate callbacks for success, connectivity failure and server
 * error. A 403 response is sent to NotAuthorizedWithCloudEvent instead, unless the subclass turns
 * that off.
 */
package com.lordavan.lordavan1.asyncTasks;

import android.os.AsyncTask;

import com.lordavan.lordavan1.eventbus.NotAuthorizedWithCloudEvent;
import com.lordavan.lordavan1.utils.EventHelper;

import java.net.HttpURLConnection;

public abstract class ForegroundTask<P, R> extends AsyncTask<P, Void, ForegroundTaskResult<R>> {
    private ForegroundTaskResponse<R> delegate = null;
    /**
     * Subclasses set this in their constructor so that a 403 goes to onResponseError rather than
     * posting the event.
     */
    protected boolean ignore403errors = false;

    public ForegroundTask(ForegroundTaskResponse delegate){
        this.delegate = delegate;
    }

    @Override
    protected void onPostExecute(ForegroundTaskResult<R> response) {
        super.onPostExecute(response);

        // Checked in order, and only one branch runs: a response error with code 403 and the flag
        // false posts the event and calls no delegate method, while code 404 goes to
        // onResponseError.
        if (response.isSuccessful()) {
            delegate.onSuccess(response.getPayload());
        }
        else if (response.gotConnectivityError()) {
            delegate.onConnectivityError();
        }
        // 403 Forbidden: the app is no longer authorized with the cloud
        else if (response.gotResponseError() && response.getException().getCode() == HttpURLConnection.HTTP_FORBIDDEN && !ignore403errors){
            EventHelper.post(new NotAuthorizedWithCloudEvent());
        }
        else if (response.gotResponseError()) {
            delegate.onResponseError(response.getException());
        }
    }
}
