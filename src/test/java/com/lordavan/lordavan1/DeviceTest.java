/*
 * Plays a Bluetooth LE button against the app under Robolectric and checks the GATT link the app
 * opens, what the cloud receives and what the screens show. expose() builds the button's service
 * and wraps the app's GATT callback so each discovery, notification subscription, write and read
 * is appended to steps, which tests compare with FULL_WALK or read with last(). expose() must run
 * after the app has opened its link and before linkUp(), because it reads that link's callback;
 * connect() and the pairing interceptor keep this order. Choreographer frames are paused, so each
 * helper that triggers app work ends with frames() to run what waits behind the clock.
 */
package com.lordavan.lordavan1;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.lordavan.lordavan1.activities.BaseActivity;
import com.lordavan.lordavan1.activities.HomeActivity;
import com.lordavan.lordavan1.activities.emergency.RedAlertActivity;
import com.lordavan.lordavan1.activities.emergency.YellowAlertActivity;
import com.lordavan.lordavan1.bluetooth.Profile;
import com.lordavan.lordavan1.controllers.Router;
import com.lordavan.lordavan1.data.BatteryStorage;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.models.DeviceModel;
import com.lordavan.lordavan1.states.StateKey;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import cloud.CloudServer;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static com.lordavan.lordavan1.bluetooth.Profile.CHARACTERISTIC_CHECKIN;
import static com.lordavan.lordavan1.bluetooth.Profile.CHARACTERISTIC_QUERY_RESPONSE;
import static com.lordavan.lordavan1.bluetooth.Profile.CHARACTERISTIC_STATUS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends AppTestBase {
    /**
     * The hardware address the app is given as its paired button; every test that connects uses
     * it.
     */
    private static final String ID = "AA:BB:CC:DD:EE:FF";
    /**
     * What the app does after a link comes up, in order: service discovery, three notification
     * subscriptions, a query write with first byte 03, then reads of status and check-in.
     */
    private static final List<String> FULL_WALK = Arrays.asList("discover", "subscribe status",
            "subscribe query", "subscribe checkin", "write query 03", "read status", "read checkin");
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /** What the button sees the app do, in order. */
    private final List<String> steps = new ArrayList<>();
    /**
     * The link the app opened most recently; connect() or the pairing interceptor sets it, and
     * expose(), linkUp() and notify() need it.
     */
    private BluetoothGatt gatt;
    /**
     * The button's service built by expose(); notify() looks its characteristics up here.
     */
    private BluetoothGattService profile;

    /**
     * Frames run only as the clock moves: the alert screens' spinner never ends, and with
     * Robolectric's self-advancing frames the host's settle() would never return. Work that waits
     * for the next frame is let through by frames().
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void buttonConnectsReportsItsStateAndItsAlertsAreAcknowledged() throws Exception {
        // Home with the on-screen button test already done, so a press raises a real alert.
        home("5559201", true);
        // Pressed twice five minutes ago, while out of range: the status read on connecting
        // raises the alert and the acknowledgement is written once the steps are done.
        connect(status(1, 200, 300, 256));
        // A status of 1 on the connect read adds a write of a1 after the full walk.
        List<String> walk = new ArrayList<>(FULL_WALK);
        walk.add("write control a1");
        assertEquals(walk, steps);
        // Byte 200 is read as 200, not as the signed value -56.
        assertEquals(200, appState().device.getBatteryLevel());
        CloudServer.Alert alert = cloud.getUser("5559201").runningAlert();
        // status() put 256 as the bytes 0, 0, 1, 0; the alert id is that big-endian number written
        // as text.
        assertEquals("256", alert.id);
        assertEquals("YELLOW", alert.level);
        assertTrue(host.current() instanceof YellowAlertActivity);
        // 300 seconds since the press become 300 000 ms between press time and receipt, with two
        // seconds allowed for the test's own clock.
        long pressedBefore = appState().alert.getReceivedByPhoneAt().getMillis()
                - appState().alert.getButtonPressedAt().getMillis();
        assertTrue(pressedBefore >= 300_000 && pressedBefore < 302_000);

        // A query answer starting with 3 carries the firmware version in its last three bytes: 1,
        // 2, 3 becomes 1.2.3.
        notify(CHARACTERISTIC_QUERY_RESPONSE, 3, 0, 1, 2, 3);
        assertEquals("1.2.3", appState().device.getFirmwareVersion());

        // Status 2 is acknowledged with a2; status 4 gets b1, raises the alert to red and opens
        // the red screen.
        notify(CHARACTERISTIC_STATUS, status(2, 200, 0, 256));
        assertEquals("write control a2", last());
        notify(CHARACTERISTIC_STATUS, status(4, 200, 0, 256));
        assertEquals("write control b1", last());
        assertEquals("RED", alert.level);
        assertTrue(appState().alert.isRedConfirmed());
        assertTrue(host.current() instanceof RedAlertActivity);
        // Status 5 gets b2, and the cloud still holds one alert, so red was raised on the same
        // alert rather than a new one.
        notify(CHARACTERISTIC_STATUS, status(5, 200, 0, 256));
        assertEquals("write control b2", last());
        assertEquals(1, cloud.getUser("5559201").alerts.size());
    }

    @Test
    public void pairingWalkClearsTheButtonThenLaterConnectionsRunTheFullWalk() throws Exception {
        // The button is bonded already, and the interceptor gives it its service as soon as the
        // app opens a link.
        BluetoothDevice button = pairingFrom("5559202");
        shadowOf(button).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(button).setGattConnectionInterceptor(newGatt -> {
            gatt = newGatt;
            expose(new byte[]{0, (byte) 200});
        });
        // The scan reports the button, and the app connects to it.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(button, -50, new byte[0]);
        frames();
        // The pairing walk stops after the query write: no reads, and a write of ee instead.
        List<String> walk = new ArrayList<>(FULL_WALK.subList(0, 5));
        walk.add("write control ee");
        assertEquals(walk, steps);

        // Ten seconds on, pairing has handed over to home.
        host.advance(Duration.ofSeconds(10));
        assertTrue(host.current() instanceof HomeActivity);
        steps.clear();
        // Reconnecting the same link now runs the full walk.
        linkUp();
        // Nothing to acknowledge: the walk ends after the reads, without a write.
        assertEquals(FULL_WALK, steps);
    }

    @Test
    public void statusValuesAreDecodedFromTheirBytes() throws Exception {
        // Home with the on-screen button test still to run.
        home("5559203", false);
        // A battery byte of 0xFF reads as 255.
        connect(new byte[]{0, (byte) 0xFF});
        assertEquals(255, appState().device.getBatteryLevel());
        // During the first-run test a press only tells the user to tap the screen.
        notify(CHARACTERISTIC_STATUS, status(1, 200, 0, 7));
        assertEquals(app.getString(R.string.homeintro_tap_wrong_message), ShadowToast.getTextOfLatestToast());
        assertEquals("write control ee", last());
        assertTrue(appState().alert.isIdle());
        appState().setShouldRunThroughHomeIntro(false); // the on-screen test is passed

        // Too short for alert data, not a firmware answer, too short for a version: all ignored.
        steps.clear();
        // Nine bytes, one short of the ten that status() builds, so the alert id is cut off.
        notify(CHARACTERISTIC_STATUS, 1, 200, 0, 0, 0, 0, 0, 0, 8);
        notify(CHARACTERISTIC_QUERY_RESPONSE, 4, 0, 9, 9, 9);
        notify(CHARACTERISTIC_QUERY_RESPONSE, 3, 0, 9);
        assertTrue(steps.isEmpty());
        assertTrue(appState().alert.isIdle());
        // The version stays the empty string it started with.
        assertEquals("", appState().device.getFirmwareVersion());
        // The button resetting its yellow alert while the app is idle is told to clear it.
        notify(CHARACTERISTIC_STATUS, 3, 200);
        assertEquals("write control ee", last());

        // 0x0102 seconds is 258 s and id 0x01020304 is 16909060; status 4 with no alert running
        // goes straight to red.
        notify(CHARACTERISTIC_STATUS, status(4, 200, 0x0102, 0x01020304));
        assertEquals("write control b1", last());
        assertEquals("16909060", appState().alert.getAlertId());
        assertEquals("RED", cloud.getUser("5559203").runningAlert().level);
        // 258 s since the press gives 258 000 ms, again with two seconds of slack.
        long pressedBefore = appState().alert.getReceivedByPhoneAt().getMillis()
                - appState().alert.getButtonPressedAt().getMillis();
        assertTrue(pressedBefore >= 258_000 && pressedBefore < 260_000);
        // The same alert sent again is only acknowledged again.
        steps.clear();
        notify(CHARACTERISTIC_STATUS, status(4, 200, 0, 0x01020304));
        assertEquals(Arrays.asList("write control b1"), steps);
        // Still one alert in the cloud after the repeat.
        assertEquals(1, cloud.getUser("5559203").alerts.size());
    }

    @Test
    public void manualCheckInIsSentAcknowledgedAndConfirmedOnHome() throws Exception {
        HomeActivity home = home("5559204", true);
        // Battery 180 at connect and firmware 2.0.1 from the query answer are what the check-in
        // below reports.
        connect(new byte[]{0, (byte) 180});
        notify(CHARACTERISTIC_QUERY_RESPONSE, 3, 0, 2, 0, 1);

        // With the cloud down a manual check-in (value 2) is still acknowledged, with cf, and home
        // tells the user the cloud is down.
        cloud.down = true;
        notify(CHARACTERISTIC_CHECKIN, 2);
        assertEquals("write control cf", last());
        assertEquals(View.VISIBLE, home.statePopup.getVisibility());
        assertEquals(app.getString(R.string.home_lordavan_cloud_down), home.statePopupTextView.getText().toString());

        cloud.down = false;
        // Once the cloud is up the same check-in is stored, marked manual, and acknowledged with
        // c1.
        notify(CHARACTERISTIC_CHECKIN, 2);
        JsonObject checkin = cloud.getUser("5559204").checkins.get(0);
        assertTrue(checkin.get("manual").getAsBoolean());
        assertEquals(180, checkin.get("battery").getAsInt());
        assertEquals("2.0.1", checkin.get("firmware").getAsString());
        assertEquals("write control c1", last());
        assertEquals(app.getString(R.string.checkin_success_message), home.statePopupTextView.getText().toString());
        // Six seconds later home is back to its normal state and the popup has faded out.
        host.advance(Duration.ofSeconds(6));
        assertEquals(StateKey.NORMAL, home.stateContext.getCurrentActiveState().getKey());
        assertEquals(0f, home.statePopup.getAlpha(), 0f);
    }

    @Test
    public void automaticCheckInsStoreBatteryReadingsAndForgetMeUnpairs() throws Exception {
        HomeActivity home = home("5559205", true);
        connect(new byte[]{0, (byte) 185});
        steps.clear();
        // Five automatic check-ins (value 1); the app writes nothing back for them.
        for (int i = 0; i < 5; i++) {
            notify(CHARACTERISTIC_CHECKIN, 1);
        }
        List<JsonObject> checkins = cloud.getUser("5559205").checkins;
        assertEquals(5, checkins.size());
        assertFalse(checkins.get(4).get("manual").getAsBoolean());
        assertTrue(steps.isEmpty());
        // Storage answers null with fewer than five readings, so each check-in stored one reading,
        // 185 from the connect status.
        assertEquals(Integer.valueOf(185), new BatteryStorage(app, appState().device).getAverageBattery(5));
        // That average counts as a battery to replace: a notification with id 40 and a popup line
        // are shown.
        assertTrue(appState().device.batteryNeedsReplacement());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification low = shadowOf(notifications).getNotification(40);
        assertEquals(app.getString(R.string.notification_title_battery_needs_replacement),
                low.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The battery needs replacing. Last check-in less than a minute ago.",
                home.statePopupTextView.getText().toString());

        // Check-in value 3 makes the app drop the link and close it.
        notify(CHARACTERISTIC_CHECKIN, 3);
        assertFalse(appState().device.isConnectedToDevice());
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void bluetoothTurnedOnReconnectsThePairedButton() throws Exception {
        home("5559206", true);
        // Counts the links the app has opened to the paired button; launching home opened one,
        // which is the one checked as closed below.
        List<BluetoothGatt> links = shadowOf(adapter.getRemoteDevice(ID)).getBluetoothGatts();
        int before = links.size();
        // Turning on opens nothing; only STATE_ON opens a new link and closes the previous one.
        bluetooth(BluetoothAdapter.STATE_TURNING_ON);
        assertEquals(before, links.size());
        bluetooth(BluetoothAdapter.STATE_ON);
        assertEquals(before + 1, links.size());
        assertTrue(shadowOf(links.get(before - 1)).isClosed());
    }

    @Test
    public void aButtonNotYetBondedConnectsOnceItHasBonded() throws Exception {
        BluetoothDevice button = pairingFrom("5559207");
        // The scan finds a button that has not bonded, and no link is opened.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(button, -50, new byte[0]);
        frames();
        List<BluetoothGatt> links = shadowOf(button).getBluetoothGatts();
        assertTrue(links.isEmpty());
        // The bond broadcast opens the single link.
        bonded(button);
        assertEquals(1, links.size());
        // A later bonding, of this or any other device, connects nothing more.
        bonded(button);
        assertEquals(1, links.size());
    }

    /** A signed-in user starts pairing a new button from home; the button in range is named as the app looks for. */
    private BluetoothDevice pairingFrom(String phone) throws Exception {
        signedIn(phone).setShouldRunThroughHomeIntro(false);
        shadowOf(adapter).setEnabled(true);
        // Pairing is started through a Router on the launched screen.
        new Router((BaseActivity) host.launch()).pairNewLordavan();
        frames();
        BluetoothDevice button = adapter.getRemoteDevice(ID);
        shadowOf(button).setName("Lordavan 9");
        return button;
    }

    private void bonded(BluetoothDevice device) {
        // Reports a change from bonding to bonded for this device.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        frames();
    }

    private void bluetooth(int state) {
        // Sends the adapter's state change broadcast with only the new state.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        frames();
    }

    @Test
    public void lowBatteryModeFollowsTheAverageOfTheLatestFiveReadingsOfTheDevice() {
        DeviceModel device = appState().device;
        // Readings are kept per device id, so one is set before storing.
        device.setDeviceId(ID);
        BatteryStorage storage = new BatteryStorage(app, device);
        // Four readings are fewer than five, so there is no five-reading average yet.
        lowBattery(storage, false, 100, 100, 100, 100);
        assertNull(storage.getAverageBattery(5));
        // The latest five are 190, 191, 191, 191, 192: 955 / 5 = 191, not low.
        lowBattery(storage, false, 190, 191, 191, 191, 192);
        // 191 + 191 + 191 + 192 + 189 = 954, truncated to 190: low.
        lowBattery(storage, true, 189);
        // The flag stays until a reading of a new battery.
        lowBattery(storage, true, 203);
        // 204 is taken as a new battery and clears the flag, where 203 was not.
        lowBattery(storage, false, 204);

        // Under another device id the same storage has no readings.
        device.setDeviceId("AA:BB:CC:DD:EE:00");
        assertNull(storage.getMostRecentReading());
    }

    private void lowBattery(BatteryStorage storage, boolean expected, int... levels) {
        for (int level : levels) {
            storage.addNew(level);
        }
        // The flag is recomputed only here, after all the levels are stored.
        storage.updateLowBatteryMode();
        assertEquals(expected, appState().device.batteryNeedsReplacement());
    }

    /** A signed-in user with the button paired and Bluetooth on; home is up and the service runs. */
    private HomeActivity home(String phone, boolean buttonTestDone) throws Exception {
        AppState state = signedIn(phone);
        state.setShouldRunThroughHomeIntro(!buttonTestDone);
        // With a device id stored the app treats the button as paired and, once frames run, opens
        // a link to it.
        state.device.setDeviceId(ID);
        shadowOf(adapter).setEnabled(true);
        HomeActivity home = (HomeActivity) host.launch();
        frames();
        return home;
    }

    /** The button comes into range with this status value, and the link comes up. */
    private void connect(byte[] status) {
        // Takes the latest link the app opened to the button, so home() must have run first.
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(ID)).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        expose(status);
        linkUp();
    }

    private void linkUp() {
        // Goes through the callback set on the link, which after expose() is the recording
        // wrapper.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED);
        frames();
    }

    /** The button's GATT profile, as its firmware offers it, and a record of what the app does. */
    private void expose(byte[] status) {
        // Four characteristics, those that notify with a config descriptor; the check-in value
        // starts as a single 0.
        profile = new BluetoothGattService(Profile.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(CHARACTERISTIC_STATUS, PROPERTY_READ | PROPERTY_NOTIFY).setValue(status);
        characteristic(Profile.CHARACTERISTIC_CONTROL, PROPERTY_WRITE);
        characteristic(CHARACTERISTIC_QUERY_RESPONSE, PROPERTY_WRITE | PROPERTY_NOTIFY);
        characteristic(CHARACTERISTIC_CHECKIN, PROPERTY_READ | PROPERTY_NOTIFY).setValue(new byte[]{0});
        shadowOf(gatt).addDiscoverableService(profile);

        // The app's own callback is kept, and each event is recorded first and then forwarded to
        // it.
        final BluetoothGattCallback appCallback = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                appCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                steps.add("discover");
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                // Only writes that enable notifications count as subscriptions; other descriptor
                // writes pass through unrecorded.
                if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, d.getValue())) {
                    steps.add("subscribe " + name(d.getCharacteristic()));
                }
                appCallback.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Writes are recorded with their first byte in two hex digits, for example 0xA1 as
                // a1.
                steps.add(String.format("write %s %02x", name(c), c.getValue()[0]));
                appCallback.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                steps.add("read " + name(c));
                appCallback.onCharacteristicRead(g, c, value, status);
            }

            // Notifications are forwarded without a record, so steps hold only what the app itself
            // does.
            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                appCallback.onCharacteristicChanged(g, c);
            }
        });
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties, 0);
        // Notifying characteristics get the config descriptor, and the link is told to allow
        // notifications on them; gatt must be set first.
        if ((properties & PROPERTY_NOTIFY) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(Profile.DESCRIPTOR_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
        }
        profile.addCharacteristic(characteristic);
        return characteristic;
    }

    private static String name(BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        // Any other UUID is named control.
        return uuid.equals(CHARACTERISTIC_STATUS) ? "status" : uuid.equals(CHARACTERISTIC_CHECKIN) ? "checkin"
                : uuid.equals(CHARACTERISTIC_QUERY_RESPONSE) ? "query" : "control";
    }

    /** Status, battery, seconds since the press (little-endian), alert id (big-endian). */
    private static byte[] status(int status, int battery, int seconds, int id) {
        // Ten bytes. For status(1, 200, 300, 256): 1, 200, then 300 = 0x012C as 2C 01 00 00, then
        // 256 as 00 00 01 00.
        return new byte[]{(byte) status, (byte) battery, (byte) seconds, (byte) (seconds >> 8),
                (byte) (seconds >> 16), (byte) (seconds >> 24), (byte) (id >> 24), (byte) (id >> 16),
                (byte) (id >> 8), (byte) id};
    }

    /** The button notifies a new value of one of its characteristics. */
    private void notify(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = profile.getCharacteristic(uuid);
        characteristic.setValue(value);
        // Calls the link's callback directly, as a notification from the button would, and
        // frames() lets the app's reaction run.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        frames();
    }

    private void notify(UUID uuid, int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Values above 127, such as 200, are narrowed to the byte with the same unsigned
            // value.
            value[i] = (byte) bytes[i];
        }
        notify(uuid, value);
    }

    /** Lets the clock run on by a few frames, so work waiting for the next frame is done too. */
    private void frames() {
        // Ten frames of AlertTest.FRAME each.
        for (int i = 0; i < 10; i++) {
            host.advance(AlertTest.FRAME);
        }
    }

    private String last() {
        // Throws when nothing has been recorded.
        return steps.get(steps.size() - 1);
    }
}
