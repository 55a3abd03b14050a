/*
 * Robolectric tests for pairing the button and for the practice presses. Scan results are fed
 * through the adapter shadow's LE scan callback, bonding through a bond-state broadcast, and
 * button presses as GATT characteristic changes on the button's first GATT connection.
 * host.advance moves time, so the tests check timeouts, routing between the pairing, waiting,
 * failed, practice and finish screens, and that the cloud registers the button.
 */
package com.lordavan.lordavan1;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavan.lordavan1.activities.BaseActivity;
import com.lordavan.lordavan1.activities.HomeActivity;
import com.lordavan.lordavan1.activities.onboarding.FinishActivity;
import com.lordavan.lordavan1.activities.onboarding.PairingActivity;
import com.lordavan.lordavan1.activities.onboarding.PairingFailedActivity;
import com.lordavan.lordavan1.activities.onboarding.PairingIntroActivity;
import com.lordavan.lordavan1.activities.onboarding.PairingWaitingActivity;
import com.lordavan.lordavan1.activities.onboarding.PracticeCancelActivity;
import com.lordavan.lordavan1.activities.onboarding.PracticeRedActivity;
import com.lordavan.lordavan1.activities.onboarding.PracticeRedIntroActivity;
import com.lordavan.lordavan1.activities.onboarding.PracticeYellowActivity;
import com.lordavan.lordavan1.activities.onboarding.PracticeYellowIntroActivity;
import com.lordavan.lordavan1.bluetooth.Profile;
import com.lordavan.lordavan1.controllers.Router;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PairingAndPracticeTest extends AppTestBase {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Test
    public void pairingDuringOnboardingRegistersTheButtonAndStartsPractice() throws Exception {
        // An onboarding user with Bluetooth on, who reaches the scan from the pairing intro.
        inOnboarding("5552001");
        shadowOf(adapter).setEnabled(true);
        host.launch();
        Activity intro = host.start(new Intent(app, PairingIntroActivity.class));
        click(intro, R.id.button);
        assertTrue(host.current() instanceof PairingActivity);

        // The scan takes only a button named "Lordavan..."; this one still has to bond.
        found(device("AA:00:00:00:20:01", "Headset"));
        assertFalse(appState().device.isConnectedToDevice());
        BluetoothDevice button = device("AA:00:00:00:20:02", "Lordavan 7");
        found(button);
        // Finding the named device removes the scan callback. The bond broadcast then completes
        // the pairing.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        host.settle();

        assertTrue(host.current() instanceof PairingWaitingActivity);
        assertTrue(cloud.getUser("5552001").buttons.contains("AA:00:00:00:20:02"));
        assertTrue(appState().device.isRegistered());
        assertEquals("AA:00:00:00:20:02", appState().device.getDeviceId());
        // Exactly one GATT connection is opened to the new button.
        assertEquals(1, shadowOf(button).getBluetoothGatts().size());

        // Leaving and coming back restarts the wait; the screen still routes on once.
        host.advance(Duration.ofSeconds(5));
        host.home();
        host.returnToApp();
        host.advance(Duration.ofSeconds(10));
        assertTrue(host.current() instanceof PracticeYellowIntroActivity);
        host.current().finish();
        host.settle();
        assertTrue(host.current() instanceof PairingWaitingActivity);
    }

    @Test
    public void bluetoothIsTurnedOnAndATimeoutOffersSupport() throws Exception {
        inOnboarding("5552002");
        // With Bluetooth off, the pairing intro stays and asks to turn it on. Its positive button
        // enables the adapter, and the scan starts 5 s later with one callback registered.
        shadowOf(adapter).setEnabled(false);
        host.launch();
        Activity intro = host.start(new Intent(app, PairingIntroActivity.class));
        click(intro, R.id.button);
        assertTrue(host.current() instanceof PairingIntroActivity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(adapter.isEnabled());
        host.advance(Duration.ofSeconds(5));
        assertTrue(host.current() instanceof PairingActivity);
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());

        // With no device found, 40 s later the screen switches to the failed screen.
        host.advance(Duration.ofSeconds(40));
        Activity failed = host.current();
        assertTrue(failed instanceof PairingFailedActivity);
        // The support link hands a mail to the phone's e-mail app.
        emailAppInstalled();
        TextView detail = failed.findViewById(R.id.detail_textView);
        ((Spanned) detail.getText()).getSpans(0, detail.length(), ClickableSpan.class)[0].onClick(detail);
        host.settle();
        Intent mail = host.otherApps.get(host.otherApps.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail's first recipient is the help address resource.
        assertEquals(failed.getString(R.string.help_lordavan_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Trying again goes back to the scan, which runs with a fresh timeout.
        click(failed, R.id.button);
        assertTrue(host.current() instanceof PairingActivity);
        // The timeout restarts with the retry: 39 s still scanning, 40 s failed.
        host.advance(Duration.ofSeconds(39));
        assertTrue(host.current() instanceof PairingActivity);
        host.advance(Duration.ofSeconds(1));
        assertTrue(host.current() instanceof PairingFailedActivity);
    }

    @Test
    public void pairingANewButtonOutsideOnboardingGoesHomeWithConfirmation() throws Exception {
        signedIn("5552003");
        shadowOf(adapter).setEnabled(true);
        // Account's "pair a new button" starts the scan through the router.
        new Router((BaseActivity) host.launch()).pairNewLordavan();
        host.settle();
        assertTrue(host.current() instanceof PairingActivity);
        BluetoothDevice button = device("AA:00:00:00:20:03", "Lordavan 8");
        // Already bonded, so finding the device is enough without a bond broadcast. 10 s later
        // home shows the confirmation toast and the cloud lists the button.
        shadowOf(button).setBondState(BluetoothDevice.BOND_BONDED);
        found(button);
        host.advance(Duration.ofSeconds(10));

        assertTrue(host.current() instanceof HomeActivity);
        assertEquals(app.getString(R.string.paired_to_new_device_confirmation), ShadowToast.getTextOfLatestToast());
        assertTrue(cloud.getUser("5552003").buttons.contains("AA:00:00:00:20:03"));
    }

    @Test
    public void practiceRunsYellowThenRedAndEndsOnboarding() throws Exception {
        inOnboarding("5552004");
        // With a device id set during onboarding, launch resumes at the yellow practice intro
        // instead of home.
        appState().device.setDeviceId("AA:00:00:00:20:04");
        // Home resumes onboarding at the practice once a button is paired; the service connects it.
        Activity yellowIntro = host.launch();
        assertTrue(yellowIntro instanceof PracticeYellowIntroActivity);

        // Status 4 on the yellow intro only shows a toast asking to try yellow again. Status 1
        // advances.
        press(4);
        assertEquals(app.getString(R.string.onboarding_trigger_yellow_again), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof PracticeYellowIntroActivity);
        press(1);
        Activity yellow = host.current();
        assertTrue(yellow instanceof PracticeYellowActivity);
        click(yellow, R.id.button);
        Activity cancel = host.current();
        assertTrue(cancel instanceof PracticeCancelActivity);
        // A wrong PIN shows a toast and stays on the screen. 1234 is accepted and cancels the
        // yellow practice.
        pin(cancel, "9999");
        assertEquals(app.getString(R.string.error_message_not_correct_pin), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof PracticeCancelActivity);
        pin(cancel, "1234");

        assertTrue(host.current() instanceof PracticeRedIntroActivity);
        // The red intro refuses status 1 and accepts 4, mirroring the yellow step.
        press(1);
        assertEquals(app.getString(R.string.onboarding_trigger_red_again), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof PracticeRedIntroActivity);
        press(4);
        Activity red = host.current();
        assertTrue(red instanceof PracticeRedActivity);
        click(red, R.id.button);
        pin(host.current(), "1234");

        Activity finish = host.current();
        assertTrue(finish instanceof FinishActivity);
        // Finishing ends onboarding, so a fresh launch opens HomeActivity directly.
        click(finish, R.id.button);
        assertTrue(host.current() instanceof HomeActivity);
        assertFalse(appState().isInOnboarding());
        assertEquals(HomeActivity.class, host.launch().getClass());
    }

    private void inOnboarding(String phone) throws Exception {
        signedIn(phone);
        appState().setInOnboarding(true);
    }

    private BluetoothDevice device(String address, String name) {
        // Gets the adapter's device for the address and gives its shadow a name, which is what the
        // scan filters on.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The radio reports a device found by the app's running LE scan. */
    private void found(BluetoothDevice device) {
        // Fires the running scan's callback with RSSI -50 and an empty scan record, so only the
        // device name can decide the match.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        host.settle();
    }

    /** The paired button notifies its status: 1 after two presses (yellow), 4 after three (red). */
    private void press(int status) {
        // Uses the first GATT connection opened to the stored device id, so it needs a connected
        // button.
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(appState().device.getDeviceId())).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(Profile.CHARACTERISTIC_STATUS, 0, 0);
        // The first byte carries the status, and the remaining bytes are used as given.
        characteristic.setValue(new byte[]{(byte) status, 90, 0, 0, 0, 0, 0, 0, 0, 1});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        host.settle();
    }

    /**
     * Sets the digits without clicking anything. The screen acts on the entry once 600 ms have
     * passed.
     */
    private void pin(Activity cancel, String digits) {
        ((EditText) cancel.findViewById(R.id.pin_entry_simple)).setText(digits);
        host.advance(Duration.ofMillis(600));
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        host.settle();
    }
}
