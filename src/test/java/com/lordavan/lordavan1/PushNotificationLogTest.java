/*
 * Drives the app end to end to check push messages, status notifications and log files, reading
 * results back from the cloud server, the Robolectric notification shadow and the log folder. Each
 * test signs a phone in and launches the launcher activity, then feeds events: push() starts
 * MyGcmListenerService with action and message extras, and home() and resumeTop() move the app out
 * of and back into the foreground. Each of those helpers ends by running pending work and
 * advancing one FRAME, so effects posted with a delay are visible to the next assertion.
 */
package com.lordavan.lordavan1;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.lordavan.lordavan1.activities.HomeActivity;
import com.lordavan.lordavan1.activities.emergency.CountdownToYellowAlertActivity;
import com.lordavan.lordavan1.activities.emergency.YellowAlertActivity;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.services.MyGcmListenerService;
import com.lordavan.lordavan1.utils.APIManager;
import com.lordavan.lordavan1.utils.LordavanLog;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.AndroidHost;
import io.swagger.client.model.EmergencyContactIncoming;

import static com.lordavan.lordavan1.AlertTest.FRAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, status notifications and the log files. */
public class PushNotificationLogTest extends AppTestBase {
    /**
     * Notification ids the tests look up; getNotification gives null for an id nothing was posted
     * under, and the null checks below depend on that.
     */
    private static final int CONTACT_ACCEPTED = 10;
    private static final int DEACTIVATED = 20;
    private static final int STATUS = 30;

    @Test
    public void contactAcceptancePushRefreshesContactsAndNotifiesInTheBackground() throws Exception {
        AppState state = signedIn("5550201");
        state.setShouldRunThroughHomeIntro(false);
        // The contact is stored through the API before the screen opens; the cloud treats it as
        // new and sets optedIn false, so the screen lists it as Pending.
        APIManager.customer().updateContacts(Collections.singletonList(new EmergencyContactIncoming().name("Grace")
                .phone("+15550202000").notifyOnRed(true).notifyOnYellow(true)), state.user.getAuthToken());
        host.launch().findViewById(R.id.contact_text_button).performClick();
        host.settle();
        Activity contacts = host.current();
        assertTrue(AndroidHost.describe(contacts).endsWith("Grace\n  Pending"));

        // Opts the first stored contact in on the server only; the screen shows Confirmed only
        // after the push that follows.
        cloud.acceptContact("5550201", cloud.getUser("5550201").contacts.get(0).get("id").getAsString());
        push("CONTACT_ACCEPTED", "Grace accepted your invitation.");
        assertTrue(AndroidHost.describe(contacts).endsWith("Grace\n  Confirmed"));
        // While the contacts screen is in front, the push refreshes it and posts no notification.
        assertNull(notifications().getNotification(CONTACT_ACCEPTED));

        // With the app in the background, the same push is expected to post a notification
        // carrying the message text.
        home();
        push("CONTACT_ACCEPTED", "Grace accepted your invitation.");
        assertEquals("Grace accepted your invitation.",
                notifications().getNotification(CONTACT_ACCEPTED).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void deactivationPushShowsOnHomeAndNotifies() throws Exception {
        AppState state = signedIn("5550203");
        state.setShouldRunThroughHomeIntro(false);
        state.device.setDeviceId("AA:BB:CC:DD:EE:20");
        state.device.setRegistered(true);
        HomeActivity home = (HomeActivity) host.launch();

        // A deactivation carries no message, so the message extra is null.
        push("DEACTIVATE", null);
        assertTrue(state.device.isDeactivated());
        assertFalse(state.device.isConnectedToDevice());
        assertFalse(home.lordavanButton.isEnabled());
        assertEquals("Your Lordavan was deactivated. Pair it again.", home.statePopupTextView.getText().toString());
        assertEquals("Lordavan deactivated",
                notifications().getNotification(DEACTIVATED).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pushTokenIsSentOnce() throws Exception {
        AppState state = signedIn("5550204");
        state.setShouldRunThroughHomeIntro(false);
        host.launch();
        // The first launch obtains a token, sends it to the cloud and flags it as registered.
        assertNotNull(state.user.getGcmToken());
        assertEquals(state.user.getGcmToken(), cloud.getUser("5550204").appToken);
        assertTrue(state.user.isGcmTokenRegistered());

        // The server copy is cleared and the app launched again; it stays null, showing a token
        // already flagged as registered is not sent again.
        cloud.getUser("5550204").appToken = null;
        host.launch();
        assertNull(cloud.getUser("5550204").appToken);
    }

    @Test
    public void leavingTheAppDuringAnAlertShowsItsStatusUntilTheAppReturns() throws Exception {
        // With the choreographer paused, frame callbacks wait for the clock that host.advance
        // moves.
        ShadowChoreographer.setPaused(true);
        AppState state = signedIn("5550205");
        state.setShouldRunThroughHomeIntro(false);
        state.device.setRegistered(true);
        host.launch();
        host.start(new Intent(app, CountdownToYellowAlertActivity.class));
        // Steps one FRAME at a time, for at most 600 steps, until the yellow alert is confirmed
        // and its screen is on top; if the limit runs out the loop just ends and the checks below
        // run anyway.
        for (int i = 0; i < 600 && !(state.alert.isYellowConfirmed() && host.current() instanceof YellowAlertActivity); i++) {
            host.advance(FRAME);
        }
        // The confirmation itself may show the status while the app is open, so the check that
        // counts is the second trip: the alert's status no longer changes, only the app's place.
        home();
        resumeTop();
        // Back in front, the app shows no status notification; after leaving again it posts one
        // titled with the yellow alert, and the next return removes it.
        assertNull(notifications().getNotification(STATUS));
        home();
        assertEquals("Yellow alert active", notifications().getNotification(STATUS).extras.getString(Notification.EXTRA_TITLE));
        resumeTop();
        assertNull(notifications().getNotification(STATUS));
    }

    @Test
    public void logsGoToAFileAndToCrashReportsAndAreSentByEmail() throws Exception {
        // Counts the Crashlytics lines already logged, so the sublist below holds only lines added
        // by this test.
        int crashLines = Crashlytics.getLogLines().size();
        AppState state = signedIn("5550206");
        state.setShouldRunThroughHomeIntro(false);
        host.launch().findViewById(R.id.account_text_button).performClick();
        host.settle();
        List<String> reported = new ArrayList<>(Crashlytics.getLogLines().subList(crashLines, Crashlytics.getLogLines().size()));
        assertTrue(reported.toString(), reported.containsAll(Arrays.asList("Initialized LordavanLog", "onCreate()")));

        emailAppInstalled();
        // Clicks the settings row whose preference key is send_logs, passing a row view built by
        // the adapter so the list's normal item click path runs.
        ListView settings = find(host.current().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < settings.getAdapter().getCount(); i++) {
            if ("send_logs".equals(((Preference) settings.getAdapter().getItem(i)).getKey())) {
                settings.performItemClick(settings.getAdapter().getView(i, null, settings), i, i);
            }
        }
        host.settle();
        // The e-mail intent names no component in the app's own package, so the host records it in
        // otherApps instead of starting it; the last entry recorded is that intent.
        Intent mail = host.otherApps.get(host.otherApps.size() - 1);
        assertEquals("logs@wearable.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Logs from Ada Lovelace, phone number 5550206.", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The attached log file is read from its URI path; it must hold the onCreate lines of both
        // screens, so one file gathers lines across activities.
        String logs = new String(Files.readAllBytes(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(logs, logs.contains("HomeActivity - onCreate()"));
        assertTrue(logs, logs.contains("AccountActivity - onCreate()"));
    }

    @Test
    public void onlyTheNewestTenLogFilesAreKept() throws Exception {
        // folderPath is private and static, which is why it is read by reflection with a null
        // instance.
        Field path = LordavanLog.class.getDeclaredField("folderPath");
        path.setAccessible(true);
        File folder = new File((String) path.get(null));
        folder.mkdirs();
        // Empties the folder so the counts below see only this test's files.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        // Writes twelve numbered logs, 1000000000000.log to 1000000000011.log, plus one file that
        // is not a log.
        for (int i = 0; i < 12; i++) {
            Files.write(new File(folder, (1000000000000L + i) + ".log").toPath(), ("old " + i).getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(folder, "notes.txt").toPath(), new byte[0]);

        signedIn("5550207");
        host.launch();
        String[] left = folder.list();
        Arrays.sort(left);
        // Twelve old logs plus the one this launch writes make thirteen; keeping ten drops 0000,
        // 0001 and 0002, so 0003 to 0011 fill slots 0 to 8 and the new log is slot 9. notes.txt
        // would sort after the digit names, so slot 9 ending in .log shows it was removed as well.
        assertEquals(10, left.length);
        assertEquals("1000000000003.log", left[0]);
        assertEquals("1000000000011.log", left[8]);
        assertTrue(left[9].compareTo("1000000000011.log") > 0 && left[9].endsWith(".log"));
    }

    /** The push service hands a message to the app, as a started intent with the payload in its extras. */
    private void push(String action, String message) {
        // The service is started as the system would deliver a message; settling and then
        // advancing a FRAME lets work posted with a delay during handling run before the caller
        // asserts.
        app.startService(new Intent(app, MyGcmListenerService.class).putExtra("from", "000000000000")
                .putExtra("action", action).putExtra("message", message));
        host.settle();
        host.advance(FRAME);
    }

    private ShadowNotificationManager notifications() {
        // The Robolectric shadow of the system notification manager records what the app posted,
        // by id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The user leaves the app with the home key, then comes back. */
    private void home() {
        // One FRAME after leaving lets the app's delayed reaction to going into the background,
        // such as a status notification, happen before the caller checks.
        host.home();
        host.advance(FRAME);
    }

    private void resumeTop() {
        host.returnToApp();
        host.advance(FRAME);
    }
}
