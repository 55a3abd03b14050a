// Stand-in for Google Play services' GoogleApiClient: keeps its Context and connects at once, telling its callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /**
         * Ignores the API, which the real builder records.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
    }

    /**
     * Connects at once and calls each onConnected with a null hint before returning; in Google
     * Play services connecting is asynchronous.
     */
    public void connect() {
        connected = true;
        for (ConnectionCallbacks callback : callbacks) {
            callback.onConnected(null);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** The Context the client was built with; the fused location API reaches the LocationManager through it. */
    public Context getContext() {
        return context;
    }
}
