// Stand-in for Google Play services gcm's GoogleCloudMessaging (only the token scope constant).
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
