// Stand-in for the Crashlytics kit: keeps the user fields and log lines it is given where a test can read them; sends nothing.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static volatile String userName;
    private static volatile String userEmail;
    private static volatile String userIdentifier;
    private static final List<String> logLines = Collections.synchronizedList(new ArrayList<String>());

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    /** Adds a line to the log that would go with the next crash report. */
    public static void log(String msg) {
        logLines.add(msg);
    }

    public static String getUserName() {
        return userName;
    }

    public static String getUserEmail() {
        return userEmail;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }

    /** Every line logged so far, oldest first (the live list). */
    public static List<String> getLogLines() {
        return logLines;
    }
}
