/*
 * Base for tasks that run work off the UI thread and report to a BackgroundTaskResponse.
 * Subclasses return a BackgroundTaskResult from doInBackground, and onPostExecute, which AsyncTask
 * runs on the UI thread, picks one callback from it.
 */
package com.lordavan.lordavan1.asyncTasks;

import android.os.AsyncTask;

import com.lordavan.lordavan1.eventbus.NotAuthorizedWithCloudEvent;
import com.lordavan.lordavan1.utils.EventHelper;

import java.net.HttpURLConnection;

public abstract class BackgroundTask<P, R> extends AsyncTask<P, Void, BackgroundTaskResult<R>> {
    private BackgroundTaskResponse<R> delegate = null;

    public BackgroundTask(BackgroundTaskResponse delegate){
        this.delegate = delegate;
    }

    @Override
    protected void onPostExecute(BackgroundTaskResult<R> response) {
        super.onPostExecute(response);

        // The branches are exclusive and checked in order: a 403 error posts
        // NotAuthorizedWithCloudEvent and the delegate hears nothing, and any other error calls
        // onError, which is given no exception.
        if (response.isSuccessful()) {
            delegate.onSuccess(response.getPayload());
        }
        else if (response.gotError() && response.getException().getCode() == HttpURLConnection.HTTP_FORBIDDEN){
            EventHelper.post(new NotAuthorizedWithCloudEvent());
        }
        else if (response.gotError()) {
            delegate.onError();
        }
    }
}
