/*
 * Robolectric tests for the home screen. They launch it, tap and touch its views, and make round
 * trips to Account that make home refresh. Phone conditions are set through shadows of the
 * Bluetooth adapter, the GPS provider, network info and the airplane-mode setting, and button
 * state is set in AppState. The tests then check which status popup text wins and how StateContext
 * ranks its states. A condition only shows after it is set before launch or before awayAndBack(),
 * because home reads it when it resumes.
 */
package com.lordavan.lordavan1;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import com.lordavan.lordavan1.activities.HomeActivity;
import com.lordavan.lordavan1.activities.account.AccountActivity;
import com.lordavan.lordavan1.activities.contacts.ContactsActivity;
import com.lordavan.lordavan1.activities.onboarding.PairingActivity;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.states.StateContext;
import com.lordavan.lordavan1.states.StateKey;
import com.lordavan.lordavan1.utils.AppHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Date;

import host.AndroidHost;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.lordavan.lordavan1.states.StateKey.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    /**
     * Device id for the paired button. The cloud is expected to store exactly this string as the
     * user's first button.
     */
    private static final String ID = "AA:BB:CC:DD:EE:FF";
    /**
     * Shared adapter whose enabled flag and Bluetooth support are switched through its Robolectric
     * shadow.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Test
    public void firstRunTestsTheButtonThenAsksForContacts() throws Exception {
        // signedIn() alone does not clear the intro flag, so home opens with the intro popup and
        // hides the contact and state buttons.
        signedIn("5559101");
        HomeActivity home = (HomeActivity) host.launch();
        assertEquals(VISIBLE, home.buttonPopup.getVisibility());
        assertEquals(GONE, home.contactButton.getVisibility());
        assertEquals(GONE, home.stateButton.getVisibility());

        // Two taps 150 ms apart, then two seconds for home to finish the test press and clear the
        // intro flag.
        tap(home, 2);
        host.advance(Duration.ofSeconds(2));
        assertFalse(appState().shouldRunThroughHomeIntro());
        assertEquals(home, host.current());
        assertEquals(GONE, home.buttonPopup.getVisibility());
        assertEquals(VISIBLE, home.accountButton.getVisibility());
        assertEquals(VISIBLE, home.stateButton.getVisibility());
        // The user has no contacts yet, so home asks for some.
        assertEquals(VISIBLE, home.contactPopup.getVisibility());
        assertTrue(AndroidHost.describe(home).contains(app.getString(R.string.home_contact_popup_text)));

        // Contacts and then Account both open from home. The back press in between makes home
        // current again, so its accountButton can be clicked.
        home.contactButton.performClick();
        host.settle();
        assertTrue(host.current() instanceof ContactsActivity);
        host.current().onBackPressed();
        host.settle();
        home.accountButton.performClick();
        host.settle();
        assertTrue(host.current() instanceof AccountActivity);
    }

    @Test
    public void statusPopupShowsTheMostPressingPhoneOrDeviceState() throws Exception {
        AppState state = home("5559102");
        // With no device id, "not paired" shows even though Bluetooth is on.
        state.device.clearDeviceId();
        shadowOf(adapter).setEnabled(true);
        HomeActivity home = (HomeActivity) host.launch();
        assertPopup(home, app.getString(R.string.home_system_not_paired_with_device));

        // Pair and check in now, then turn Bluetooth, GPS and airplane mode all off or on at once.
        // Only the most pressing one shows, and the popup then walks down the list as each is
        // cleared: Bluetooth, then GPS, then airplane mode.
        state.device.setDeviceId(ID);
        state.device.updateLastTimeConnected();
        shadowOf(adapter).setEnabled(false);
        gps(false);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        awayAndBack(home);
        assertPopup(home, app.getString(R.string.home_system_bluetooth_off));
        // Its link turns Bluetooth on.
        link(home).onClick(home.statePopupTextView);
        assertTrue(adapter.isEnabled());
        assertEquals(GONE, home.statePopup.getVisibility());

        awayAndBack(home);
        assertPopup(home, app.getString(R.string.home_system_gps_off));
        gps(true);
        awayAndBack(home);
        assertPopup(home, app.getString(R.string.home_system_airplane_mode_on));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        // data(false) takes effect only after the round trip on the next line.
        data(false);
        awayAndBack(home);
        assertPopup(home, app.getString(R.string.home_system_data_off));
        data(true);
        state.device.setBatteryNeedsReplacement(true);
        awayAndBack(home);
        // The battery text is joined to the check-in time, which is under a minute because
        // updateLastTimeConnected ran above.
        assertPopup(home, "The battery needs replacing. Last check-in less than a minute ago.");

        state.device.setBatteryNeedsReplacement(false);
        awayAndBack(home);
        // With every problem cleared the popup hides. A touch-down on the state button toggles the
        // check-in message on, and a second touch-down toggles it off.
        assertEquals(GONE, home.statePopup.getVisibility());
        touch(home.stateButton);
        assertPopup(home, "Your Lordavan last checked in less than a minute ago.");
        touch(home.stateButton);
        assertEquals(GONE, home.statePopup.getVisibility());

        // A deactivated button outranks everything; its link starts pairing a new one.
        state.device.setDeactivated(true);
        awayAndBack(home);
        assertPopup(home, app.getString(R.string.deactivation_message));
        // While deactivated, the main button is disabled, and the link routes to pairing and drops
        // the connection.
        assertFalse(home.lordavanButton.isEnabled());
        link(home).onClick(home.statePopupTextView);
        host.settle();
        assertTrue(host.current() instanceof PairingActivity);
        assertFalse(state.device.isConnectedToDevice());
    }

    @Test
    public void aHomeScreenOpenedAgainTakesOverTheStatusLinks() throws Exception {
        // Home is launched once, then a second home is started on a cleared task. The assertions
        // use the second instance, so its links must act on its own popup.
        home("5559106");
        host.launch();
        // Screens such as Change PIN go home on a cleared task, which replaces the home screen.
        HomeActivity home = (HomeActivity) host.start(new Intent(app, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        shadowOf(adapter).setEnabled(false);
        awayAndBack(home);
        assertPopup(home, app.getString(R.string.home_system_bluetooth_off));
        link(home).onClick(home.statePopupTextView);
        assertEquals(GONE, home.statePopup.getVisibility());
    }

    @Test
    public void aPhoneWithoutBluetoothCountsItAsOff() throws Exception {
        // No Bluetooth support with no device id: "not paired" still wins the popup, but the phone
        // state records Bluetooth as off.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        signedIn("5559107").setShouldRunThroughHomeIntro(false);
        HomeActivity home = (HomeActivity) host.launch();
        assertPopup(home, app.getString(R.string.home_system_not_paired_with_device));
        assertTrue(appState().phone.isBluetoothOff());
    }

    @Test
    public void connectedButtonIsRegisteredOnHome() throws Exception {
        home("5559103");
        host.launch();
        assertTrue(appState().device.isRegistered());
        // Launching home with a device id registers it, and the cloud's first button entry equals
        // ID.
        assertEquals(ID, cloud.getUser("5559103").buttons.get(0));
    }

    @Test
    public void cloudDownIsShownUntilTheCloudAnswersAgain() throws Exception {
        AppState state = home("5559104");
        // The cloud is down from launch, so the cloud-down popup shows and the button stays
        // unregistered.
        cloud.down = true;
        HomeActivity home = (HomeActivity) host.launch();
        assertPopup(home, app.getString(R.string.home_lordavan_cloud_down));
        assertFalse(state.device.isRegistered());

        // Back on home with the cloud up: the health check clears the state and the button is
        // registered then.
        cloud.down = false;
        awayAndBack(home);
        // On return the current state is NORMAL, the popup no longer shows cloud-down text, and
        // registration now goes through.
        assertEquals(NORMAL, home.stateContext.getCurrentActiveState().getKey());
        assertFalse(home.statePopupTextView.getText().toString()
                .equals(app.getString(R.string.home_lordavan_cloud_down)));
        assertTrue(state.device.isRegistered());
    }

    @Test
    public void theMostPressingActiveStateWins() throws Exception {
        home("5559105");
        StateContext states = ((HomeActivity) host.launch()).stateContext;
        // NORMAL stays current even after being deactivated, so it is what remains when nothing
        // else is active.
        states.deactivateState(NORMAL);
        assertEquals(NORMAL, states.getCurrentActiveState().getKey());
        // Ordered from least to most pressing. Each activation must take over because it outranks
        // everything activated before it.
        StateKey[] rising = {LOW_BATTERY, AIRPLANE_MODE, GPS_OFF, BLUETOOTH_OFF, DATA_OFF, QUICK_CHECK,
                NOT_PAIRED_WITH_DEVICE, LORDAVAN_CLOUD_DOWN, DEACTIVATED};
        for (StateKey key : rising) {
            states.activateState(key);
            assertEquals(key, states.getCurrentActiveState().getKey());
        }
        // Turns states off from the top down and stops before index 0. For example, removing
        // DEACTIVATED must leave LORDAVAN_CLOUD_DOWN current.
        for (int i = rising.length - 1; i > 0; i--) {
            states.changeState(rising[i], false);
            assertEquals(rising[i - 1], states.getCurrentActiveState().getKey());
        }
    }

    @Test
    public void timeSpansDropSecondsAndShowLargerUnitsOnlyWhenNeeded() {
        // Seconds are dropped. 59 s gives "less than a minute". 2 h 59 s gives "2 h 0 min", so
        // minutes show even when zero once hours do. 86,400,000 + 300,000 + 30,000 ms gives "1 d 0
        // h 5 min".
        assertEquals("less than a minute", span(59_000));
        assertEquals("1 min", span(60_000));
        assertEquals("2 h 0 min", span(2 * 3600_000 + 59_000));
        assertEquals("1 d 0 h 5 min", span(24 * 3600_000 + 5 * 60_000 + 30_000));
    }

    private String span(long millis) {
        // Measures from epoch 0, so the span equals millis.
        return AppHelper.formatTimeSpan(app, new Date(0), new Date(millis));
    }

    /** A signed-in user past the first-run test, with a button paired and Bluetooth on. */
    private AppState home(String phone) throws Exception {
        // A paired, signed-in user past the intro with Bluetooth on, so launch shows home with no
        // pairing or intro popup.
        AppState state = signedIn(phone);
        state.setShouldRunThroughHomeIntro(false);
        state.device.setDeviceId(ID);
        shadowOf(adapter).setEnabled(true);
        return state;
    }

    /** The user opens Account, then comes back to home, which refreshes what it shows. */
    private void awayAndBack(HomeActivity home) {
        // The click and back press are each settled. The assertion confirms the back press landed
        // on this same home instance.
        home.accountButton.performClick();
        host.settle();
        host.current().onBackPressed();
        host.settle();
        assertEquals(home, host.current());
    }

    private void assertPopup(HomeActivity home, String text) {
        assertEquals(VISIBLE, home.statePopup.getVisibility());
        assertEquals(text, home.statePopupTextView.getText().toString());
    }

    /**
     * Takes the first clickable span in the popup text. It fails if the text is not Spanned or has
     * no span.
     */
    private static ClickableSpan link(HomeActivity home) {
        Spanned text = (Spanned) home.statePopupTextView.getText();
        return text.getSpans(0, text.length(), ClickableSpan.class)[0];
    }

    private void gps(boolean on) {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private void data(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile get the same state, so with on false neither type reports a
        // connection.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    private void touch(View view) {
        // Sends only a down event at (1, 1), with no up. The state button is expected to act on
        // the down alone.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.settle();
    }

    private void tap(HomeActivity home, int times) {
        View button = home.lordavanButton;
        // Aims at the button's centre. Each tap is a down and an up 60 ms later, and taps start
        // 150 ms apart.
        float x = button.getWidth() / 2f, y = button.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++, t += 150) {
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
