/*
 * Decides whether the installed Google Play services is older than the version this code requires
 * and can open its store page. The device's version name is cut to its leading dotted part and
 * encoded as one integer. That integer is then compared with the fixed required version.
 */
package com.lordavan.lordavan1.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GooglePlayServicesUtil {
    public static final String GOOGLE_PLAY_SERVICE_PACKAGE_NAME = "com.google.android.gms";
    private Context context;

    /**
     * Required minimum. It must have exactly three numeric parts, or parseVersion turns it into 0.
     */
    private String playServiceVersionLibrary = "8.4.0";

    public GooglePlayServicesUtil(Context context) {
        this.context = context;
    }

    public boolean shouldUpdateGooglePlayServices() {
        boolean result = false;
        if (!AppHelper.isRoboUnitTest()) {
            // Stays empty if the package is not found; empty parses to 0, which is below the
            // required 804000, so the result is true.
            String playServiceVersionOnDevice = "";
            try {
                String googlePlayString = context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICE_PACKAGE_NAME, 0).versionName;
                // Keeps the text before the first "(", or the whole name when it has none.
                int end = googlePlayString.indexOf("(");
                playServiceVersionOnDevice = googlePlayString.substring(0, end < 0 ? googlePlayString.length() : end).trim();
            } catch(PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            result = olderThanRequired(playServiceVersionOnDevice, playServiceVersionLibrary);
        }
        return result;
    }

    public static boolean olderThanRequired(String versionOnDevice, String versionLibrary) {
        return parseVersion(versionOnDevice) < parseVersion(versionLibrary);
    }

    /**
     * Packs major.minor.patch as major*100000 + minor*1000 + patch, so "8.4.0" is 804000 and
     * "8.3.72" is 803072. Any count of parts other than three gives 0, and a non-numeric part
     * throws NumberFormatException.
     */
    public static int parseVersion(String version) {
        String[] components = version.split("\\.");
        if (components.length == 3) {
            int major = Integer.parseInt(components[0]);
            int minor = Integer.parseInt(components[1]);
            int patch = Integer.parseInt(components[2]);

            return (major * 100000) + (minor * 1000) + patch;
        } else {
            return 0;
        }
    }

    /**
     * Tries the market: link first; if no app can handle it, falls back to the web store page.
     */
    public void openGooglePlayServicesOnStore() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICE_PACKAGE_NAME)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_PLAY_SERVICE_PACKAGE_NAME)));
        }
    }
}
