/*
 * Robolectric tests that walk onboarding from the intro through the phone, confirmation code,
 * profile and PIN screens against the test cloud. Errors are read back as the latest toast, and
 * progress is read from the current activity. The code screen gets its value from a broadcast SMS
 * built by pdu(), which packs a sender number and 7-bit text in SMS-DELIVER form.
 */
package com.lordavan.lordavan1;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavan.lordavan1.activities.onboarding.ConfirmationCodeActivity;
import com.lordavan.lordavan1.activities.onboarding.IntroActivity;
import com.lordavan.lordavan1.activities.onboarding.PhoneActivity;
import com.lordavan.lordavan1.activities.onboarding.PinActivity;
import com.lordavan.lordavan1.activities.onboarding.ProfileActivity;
import com.lordavan.lordavan1.utils.GooglePlayServicesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OnboardingTest extends AppTestBase {

    @Test
    public void introAlreadyOpensPhoneScreenAndBuyOpensWebPage() {
        Activity intro = host.launch();
        // Buy hands a view intent to another app and leaves the intro current.
        click(intro, R.id.buy_button);
        Intent web = host.otherApps.get(host.otherApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://wearable.example/", web.getDataString());
        assertTrue(host.current() instanceof IntroActivity);

        // The Play-services check lets the user on (Robolectric counts as up to date).
        click(intro, R.id.already_button);
        assertTrue(host.current() instanceof PhoneActivity);
        // The version rule behind the check: only x.y.z counts, compared part by part.
        assertTrue(GooglePlayServicesUtil.olderThanRequired("8.3.9", "8.4.0"));
        assertFalse(GooglePlayServicesUtil.olderThanRequired("10.0.84", "8.4.0"));
        assertTrue(GooglePlayServicesUtil.olderThanRequired("", "8.4.0"));
    }

    @Test
    public void phoneNumberIsCheckedStoredAndGetsACode() throws Exception {
        Activity phone = toPhoneScreen();
        // The six-digit number is refused with a toast, and no SMS is sent to it.
        type(phone, R.id.phoneNumber_editText, "555100");
        click(phone, R.id.button);
        assertEquals(phone.getString(R.string.api_error_invalid_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof PhoneActivity);
        assertTrue(cloud.getSms("555100").isEmpty());

        type(phone, R.id.phoneNumber_editText, "5551002");
        // With the server stopped, the same submit shows the connectivity toast and stays on the
        // phone screen.
        cloud.stop();
        click(phone, R.id.button);
        assertEquals(phone.getString(R.string.api_error_connectivity), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof PhoneActivity);
        cloud.start();

        // The number typed before the outage is still in the field. Once accepted, it is stored
        // with country code US, and the SMS carries the issued code.
        click(phone, R.id.button);
        assertTrue(host.current() instanceof ConfirmationCodeActivity);
        assertEquals("5551002", appState().user.getPhoneNumber());
        assertEquals("US", appState().user.getCountryCode());
        assertTrue(lastSms("5551002").contains(cloud.lastCode("5551002")));
    }

    @Test
    public void smsFillsTheCodeAndAWrongCodeIsRefused() {
        Activity code = toCodeScreen("5551003");
        // The submit button stays disabled while the code field is empty.
        assertFalse(code.findViewById(R.id.button).isEnabled());
        String right = cloud.lastCode("5551003");
        // Picks a code that surely differs from the issued one.
        type(code, R.id.confirmCode_editText, right.equals("0000") ? "1111" : "0000");
        click(code, R.id.button);
        assertEquals(code.getString(R.string.api_error_verifycode), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof ConfirmationCodeActivity);

        // Clearing the field first shows that the value checked below came from the SMS.
        type(code, R.id.confirmCode_editText, "");
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // SMS_RECEIVED broadcasts carry raw PDUs in the "pdus" extra. The sender number is
        // arbitrary; the body is the last text the cloud sent.
        sms.putExtra("pdus", new Object[]{pdu("5550000", lastSms("5551003"))});
        app.sendBroadcast(sms);
        host.settle();
        assertEquals(right, text(code, R.id.confirmCode_editText));
        assertTrue(code.findViewById(R.id.button).isEnabled());

        click(code, R.id.button);
        assertTrue(host.current() instanceof ProfileActivity);
        // The saved auth token maps back to this phone number in the cloud.
        assertEquals("5551003", cloud.getTokens().get(appState().user.getAuthToken()));
    }

    @Test
    public void profileIsLoadedCheckedAndSaved() throws Exception {
        signedIn("5551004");
        CloudServer.User user = cloud.getUser("5551004");
        user.firstname = "Grace";
        user.lastname = "Hopper";
        user.email = "grace@example.com";
        // A fetch the cloud refused leaves the form usable; the next resume loads the profile.
        cloud.down = true;
        Activity profile = host.start(new Intent(app, ProfileActivity.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        cloud.down = false;
        host.home();
        host.returnToApp();
        assertEquals("Grace", text(profile, R.id.firstName_editText));
        assertEquals("grace@example.com", text(profile, R.id.email_editText));
        // The action bar title ends with the loaded first name.
        assertTrue(((ProfileActivity) profile).getSupportActionBar().getTitle().toString().endsWith(" Grace"));

        // Checks in order: blank first name, empty last name, blank email, then malformed email.
        // None of these reaches the cloud, so the last name there is unchanged.
        assertEquals(profile.getString(R.string.profile_first_name_required), saveProfile(profile, " ", "Hopper", "g@example.com"));
        assertEquals(profile.getString(R.string.profile_last_name_required), saveProfile(profile, "Grace", "", "g@example.com"));
        assertEquals(profile.getString(R.string.profile_email_required), saveProfile(profile, "Grace", "Hopper", " "));
        assertEquals(profile.getString(R.string.profile_valid_email_required), saveProfile(profile, "Grace", "Hopper", "grace@"));
        assertTrue(host.current() instanceof ProfileActivity);
        assertEquals("Hopper", user.lastname);

        // Surrounding spaces are trimmed before saving. A valid save moves on to the PIN screen
        // and updates both the cloud and the local user.
        saveProfile(profile, " Amazing ", "Grace", "amazing@example.com");
        assertTrue(host.current() instanceof PinActivity);
        assertEquals("Amazing", user.firstname);
        assertEquals("amazing@example.com", user.email);
        assertEquals("Amazing", appState().user.getFirstName());
    }

    @Test
    public void pinMustBeFourDigitsTypedTwice() throws Exception {
        // Starts with no PIN while in onboarding.
        signedIn("5551005").user.setPin(null);
        appState().setInOnboarding(true);
        Activity pin = host.start(new Intent(app, PinActivity.class));

        // Whitespace counts as empty and three digits are refused. After the mismatch both fields
        // are cleared and the PIN is still null.
        assertEquals(pin.getString(R.string.error_message_pin_empty), enterPin(pin, " ", " "));
        assertEquals(pin.getString(R.string.error_message_pin), enterPin(pin, "123", "123"));
        assertEquals(pin.getString(R.string.error_message_confirm_pin_not_match), enterPin(pin, "1234", "4321"));
        assertEquals("", text(pin, R.id.pin_editText));
        assertEquals("", text(pin, R.id.confirm_pin_editText));
        assertTrue(host.current() instanceof PinActivity);
        assertEquals(null, appState().user.getPin());

        enterPin(pin, "2468", "2468");
        assertEquals("2468", appState().user.getPin());
        // Under Robolectric the router skips pairing and goes home; home sends an onboarding
        // user without a button back to the intro.
        assertTrue(host.current() instanceof IntroActivity);
    }

    private Activity toPhoneScreen() {
        click(host.launch(), R.id.already_button);
        return host.current();
    }

    private Activity toCodeScreen(String number) {
        Activity phone = toPhoneScreen();
        type(phone, R.id.phoneNumber_editText, number);
        click(phone, R.id.button);
        return host.current();
    }

    private String saveProfile(Activity profile, String first, String last, String email) {
        type(profile, R.id.firstName_editText, first);
        type(profile, R.id.lastName_editText, last);
        type(profile, R.id.email_editText, email);
        click(profile, R.id.button);
        // String.valueOf yields "null" if no toast has been shown yet.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private String enterPin(Activity pin, String first, String second) {
        type(pin, R.id.pin_editText, first);
        type(pin, R.id.confirm_pin_editText, second);
        click(pin, R.id.button);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private String lastSms(String phone) {
        List<String> texts = cloud.getSms(phone);
        // The most recent SMS to the number. It throws if none was sent.
        return texts.get(texts.size() - 1);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        host.settle();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A GSM SMS-DELIVER PDU (7-bit text), as the radio hands an incoming SMS to the phone. */
    private static byte[] pdu(String from, String body) {
        // Builds the PDU field by field, in the order SMS-DELIVER lays them out.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);                  // no service centre address
        out.write(0x04);                  // SMS-DELIVER
        // Address length counts digits, not bytes.
        out.write(from.length());
        out.write(0x81);
        // Two digits per byte, first digit in the low nibble. An odd count pads the last high
        // nibble with 0xF. For example, "5550000" becomes 0x55, 0x05, 0x00, 0xF0.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | (from.charAt(i) - '0'));
        }
        out.write(0x00);                  // protocol id
        out.write(0x00);                  // GSM 7-bit alphabet
        // The fixed seven-byte timestamp field, with its values used as given.
        out.write(new byte[]{0x42, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);
        // Length counts characters (septets), not packed bytes.
        out.write(body.length());
        int bits = 0;
        int buffer = 0;
        // Packs each 7-bit character least significant bit first and writes whole bytes as they
        // fill. For example, "AB" (0x41, 0x42) gives buffer 0x2141 after 14 bits, writes 0x41 and
        // keeps 0x21 with 6 bits left.
        for (char c : body.toCharArray()) {
            buffer |= c << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(buffer & 0xFF);
                buffer >>>= 8;
                bits -= 8;
            }
        }
        // Flushes the leftover partial byte, such as 0x21 in the example above.
        if (bits > 0) {
            out.write(buffer);
        }
        return out.toByteArray();
    }
}
