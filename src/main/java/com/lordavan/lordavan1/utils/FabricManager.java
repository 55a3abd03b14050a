/*
 * Starts Crashlytics through Fabric and attaches user details to its reports. The three register
 * overloads differ only in whether an app identifier and a debuggable flag are given to the Fabric
 * builder. The remaining methods forward the user name, email and identifier to Crashlytics.
 */
package com.lordavan.lordavan1.utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class FabricManager {

    /**
     * Leaves the identifier and debug mode at Fabric's defaults.
     */
    public static void registerCrashlytics(Context context) {
        Fabric.with(context, new Crashlytics());
    }

    public static void registerCrashlytics(Context context, String appIdentifier, boolean isDebuggable) {
        Fabric fabric = new Fabric.Builder(context)
                .kits(new Crashlytics())
                .debuggable(isDebuggable)
                .appIdentifier(appIdentifier)
                .build();

        Fabric.with(fabric);
    }

    /**
     * Same as the three-argument form, but debuggable stays at the builder's default.
     */
    public static void registerCrashlytics(Context context, String appIdentifier) {
        Fabric fabric = new Fabric.Builder(context)
                .kits(new Crashlytics())
                .appIdentifier(appIdentifier)
                .build();

        Fabric.with(fabric);
    }

    public static void setupCrashlyticsUserName(String userName) {
        Crashlytics.setUserName(userName);
    }

    public static void setupCrashlyticsUserEmail(String userEmail) {
        Crashlytics.setUserEmail(userEmail);
    }

    public static void setupCrashlyticsUserIdentifier(String userIdentifier) {
        Crashlytics.setUserIdentifier(userIdentifier);
    }

}
