/*
 * Runs an empty background step, then calls the delegate's onFinish with null on the UI thread.
 */
package com.lordavan.lordavan1.asyncTasks;

import android.os.AsyncTask;

public class RunOnUIThreadTask extends AsyncTask<Void, Void, RunOnUIThreadResult> {
    private final RunOnUIThreadResponse delegate;

    public RunOnUIThreadTask(RunOnUIThreadResponse delegate){
        this.delegate = delegate;
    }

    @Override
    protected RunOnUIThreadResult doInBackground(Void... params) {
        // Does no work; only defers the callback to the UI thread
        return new RunOnUIThreadResult();
    }

    @Override
    protected void onPostExecute(RunOnUIThreadResult response) {
        super.onPostExecute(response);
        // The result object is ignored, and onFinish is called once per execution.
        delegate.onFinish(null);
    }
}
