/*
 * Robolectric tests that drive the account screens through the host and cloud fields inherited
 * from AppTestBase. Each test signs a user in, reaches the account screen from home, and acts on
 * the settings list or on the screens it opens. It then checks the screen on top through
 * host.current(), any toast or dialog shown, and the state held by AppState and the server copy.
 * tap and preference find the settings ListView and match its items by Preference key.
 * errorAfterDone rewrites all three profile fields before each submit so that earlier values and
 * errors cannot leak into the next check.
 */
package com.lordavan.lordavan1;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavan.lordavan1.activities.account.AccountActivity;
import com.lordavan.lordavan1.activities.account.EditProfileActivity;
import com.lordavan.lordavan1.activities.account.QaAssistActivity;
import com.lordavan.lordavan1.activities.onboarding.IntroActivity;
import com.lordavan.lordavan1.activities.onboarding.PairingActivity;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.utils.APIManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.swagger.client.model.Profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screen and its settings, and the QA screen's battery simulation. */
public class AccountTest extends AppTestBase {

    @Test
    public void editsProfileChangesPinAndPairsANewButton() throws Exception {
        AppState state = signedIn("5550191");
        // Stores the profile on the server side before the account screen opens, so the edit
        // screen opened later is expected to show these values already filled in.
        APIManager.customer().updateProfile(new Profile().firstname("Ada").lastname("Lovelace")
                .email("ada@example.com"), state.user.getAuthToken());
        state.device.setDeviceId("AA:BB:CC:DD:EE:01");
        state.device.setFirmwareVersion("2.0");
        Activity account = openAccount(state);
        // The versions summary joins the app version with the firmware version set two lines
        // above.
        assertEquals("Version: 1.2.5, Firmware: 2.0", preference(account, "versions").getSummary().toString());

        Activity edit = tap(account, "device_preference");
        assertTrue(edit instanceof EditProfileActivity);
        assertEquals("Ada", text(edit, R.id.first_name_edit_profile));
        assertEquals("ada@example.com", text(edit, R.id.email_edit_profile));
        ((TextView) edit.findViewById(R.id.last_name_edit_profile)).setText("King");
        tapDone(edit);
        // After Done, the edit screen has closed and the account screen is back on top. The server
        // copy holds the new last name, and the local full name joins the old first name with it.
        assertEquals(account, host.current());
        assertEquals("King", cloud.getUser("5550191").lastname);
        assertEquals("Ada King", state.user.getFullName());

        Activity changePin = tap(account, "changePin");
        ((TextView) changePin.findViewById(R.id.new_pin)).setText("4321");
        ((TextView) changePin.findViewById(R.id.new_pin_again)).setText("4321");
        // The check mark shows once both PIN entries match; in changePinChecksBothEntries it stays
        // invisible for differing entries.
        assertEquals(View.VISIBLE, changePin.findViewById(R.id.check).getVisibility());
        tapDone(changePin);
        assertEquals(account, host.current());
        assertEquals("4321", state.user.getPin());

        tap(account, "pair");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(host.current() instanceof PairingActivity);
        assertFalse(state.device.isConnectedToDevice());
    }

    @Test
    public void sendsFeedbackAndLogsOut() throws Exception {
        AppState state = signedIn("5550192");
        Activity account = openAccount(state);
        // Called before the feedback tap; the resulting intent is read as the last entry recorded
        // in host.otherApps.
        emailAppInstalled();

        tap(account, "send_feedback");
        Intent mail = host.otherApps.get(host.otherApps.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@wearable.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback (version 1.2.5)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tap(account, "logout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(host.current() instanceof IntroActivity);
        // Confirming logout leaves the intro screen on top and the user no longer authenticated.
        assertFalse(state.user.isAuthenticated());
    }

    @Test
    public void qaAssistSimulatesLowAndNormalBattery() throws Exception {
        AppState state = signedIn("5550193");
        state.setShouldRunThroughHomeIntro(false);
        state.device.setDeviceId("AA:BB:CC:DD:EE:03");
        Activity home = host.launch();
        // Robolectric's shadow of this manager lets the test read posted notifications back by id.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Each simulate button is pressed on a fresh QaAssistActivity started over home; after
        // settle, home is expected back on top.
        host.start(new Intent(app, QaAssistActivity.class)).findViewById(R.id.simulate_low_battery_text_button).performClick();
        host.settle();
        assertEquals(home, host.current());
        assertTrue(state.device.batteryNeedsReplacement());
        // The low-battery simulation must post a notification under id 40 with this title.
        assertEquals("Battery low", shadowOf(notifications).getNotification(40).extras.getString(Notification.EXTRA_TITLE));

        host.start(new Intent(app, QaAssistActivity.class)).findViewById(R.id.simulate_normal_battery_text_button).performClick();
        host.settle();
        assertFalse(state.device.batteryNeedsReplacement());
    }

    @Test
    public void changePinChecksBothEntries() throws Exception {
        AppState state = signedIn("5550194");
        Activity changePin = tap(openAccount(state), "changePin");
        TextView pin = changePin.findViewById(R.id.new_pin);
        TextView again = changePin.findViewById(R.id.new_pin_again);

        // An empty submit, a two-digit PIN and two differing PINs each produce their own toast.
        // The mismatch also empties both fields and keeps the screen open, and the stored PIN
        // remains the one held before.
        tapDone(changePin);
        assertEquals("Please enter a new PIN.", ShadowToast.getTextOfLatestToast());
        pin.setText("12");
        again.setText("12");
        tapDone(changePin);
        assertEquals("The PIN must be 4 digits.", ShadowToast.getTextOfLatestToast());
        pin.setText("4321");
        again.setText("4322");
        assertEquals(View.INVISIBLE, changePin.findViewById(R.id.check).getVisibility());
        tapDone(changePin);
        assertEquals("The PINs do not match.", ShadowToast.getTextOfLatestToast());
        assertEquals("", pin.getText().toString());
        assertEquals("", again.getText().toString());
        assertEquals(changePin, host.current());
        assertEquals("1234", state.user.getPin());
    }

    @Test
    public void editProfileChecksEveryField() throws Exception {
        AppState state = signedIn("5550195");
        Activity edit = tap(openAccount(state), "device_preference");

        assertEquals("First name is required.", errorAfterDone(edit, R.id.first_name_edit_profile, "", "King", "a@b.com"));
        // A last name of one space is rejected as missing, so blank input counts as empty, not
        // only zero-length input.
        assertEquals("Last name is required.", errorAfterDone(edit, R.id.last_name_edit_profile, "Ada", " ", "a@b.com"));
        assertEquals("Email is required.", errorAfterDone(edit, R.id.email_edit_profile, "Ada", "King", ""));
        // Text without a domain part after the @ fails the email format check.
        assertEquals("This email is not valid.", errorAfterDone(edit, R.id.email_edit_profile, "Ada", "King", "ada@"));
        assertEquals(edit, host.current());
        // None of the four rejected submits closed the screen; these lines check the server and
        // local last names left after them.
        assertEquals("", cloud.getUser("5550195").lastname);
        assertEquals("Lovelace", state.user.getLastName());
    }

    /** A signed-in user past the home intro opens Account from home. */
    private Activity openAccount(AppState state) {
        // Turning off the home intro makes the launch land on home, where the account button is
        // pressed.
        state.setShouldRunThroughHomeIntro(false);
        host.launch().findViewById(R.id.account_text_button).performClick();
        host.settle();
        assertTrue(host.current() instanceof AccountActivity);
        return host.current();
    }

    private static Preference preference(Activity account, String key) {
        // Takes the ListView that find returns from the window's view tree; returns null when no
        // item carries the key.
        ListView list = find(account.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                return (Preference) list.getAdapter().getItem(i);
            }
        }
        return null;
    }

    /** Taps the account setting with this key in the settings list; answers the screen on top. */
    private Activity tap(Activity account, String key) {
        ListView list = find(account.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                // The loop does not stop at the first match, so each item with the key is clicked.
                // performItemClick needs a row view, which getView builds here with no recycled
                // view.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Lets any screen started by the click come up, so the returned activity is the one now on
        // top.
        host.settle();
        return host.current();
    }

    private String errorAfterDone(Activity edit, int field, String first, String last, String email) {
        int[] ids = {R.id.first_name_edit_profile, R.id.last_name_edit_profile, R.id.email_edit_profile};
        String[] values = {first, last, email};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) edit.findViewById(ids[i])).setError(null);
            ((TextView) edit.findViewById(ids[i])).setText(values[i]);
        }
        tapDone(edit);
        CharSequence error = ((TextView) edit.findViewById(field)).getError();
        // Returns null when the field shows no error, so a passing field yields null rather than
        // an empty string.
        return error == null ? null : error.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
