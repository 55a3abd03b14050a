/*
 * Finds and bonds with one BLE device whose name starts with "Lordavan", holds a link to it, and
 * turns its characteristic values into app state changes, events and acknowledgements. A scan
 * hands the first matching device to connectToDevice. If the device is already bonded, it connects
 * at once; otherwise it bonds first and pairingReceiver connects afterwards. connect() opens the
 * GATT link and builds a StateMachine over it. gattCallback drives that machine with start() and
 * advance() as operations complete, and routes successful reads and all notifications by UUID to
 * the status, check-in or query-response handlers. Those handlers read and write the shared
 * AppState and reply through sendAck.
 */
package com.lordavan.lordavan1.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.lordavan.lordavan1.activities.onboarding.HomeIntroEvent;
import com.lordavan.lordavan1.data.BatteryStorage;
import com.lordavan.lordavan1.eventbus.BleCheckInEvent;
import com.lordavan.lordavan1.eventbus.BleEscalateEmergencyEvent;
import com.lordavan.lordavan1.eventbus.BleStartRedEmergencyEvent;
import com.lordavan.lordavan1.eventbus.BleStartYellowEmergencyEvent;
import com.lordavan.lordavan1.eventbus.OnboardingEvent;
import com.lordavan.lordavan1.eventbus.PairingDeviceEvent;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.services.BackgroundService;
import com.lordavan.lordavan1.utils.AppHelper;
import com.lordavan.lordavan1.utils.EventHelper;
import com.lordavan.lordavan1.utils.LordavanLog;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Initiates connection state machine and keeps track of the device
 * Starts scanning, connecting, and communication
 */
public class Controller {

    private final String TAG = "BLE-CONTROLLER";

    private BackgroundService service;
    private BluetoothAdapter bluetoothAdapter;
    private AppState appState;
    /**
     * Set by connectToDevice and cleared by the next connect(), so post-pairing mode is enabled
     * only on the first StateMachine built after a scan picks a device.
     */
    private boolean enablePostPairingMode;
    /**
     * Holds the most recently constructed Controller, since every constructor call overwrites it.
     * It is null until one is built.
     */
    private static Controller instance = null;
    /**
     * Rebuilt by every connect(). sendAck and gattCallback reach the device only through it.
     */
    private StateMachine machine;
    private BluetoothGatt mGatt;

    /**
     * Values of the check-in characteristic's first byte, read as a signed 8-bit integer in
     * processCheckinCharacteristic. Any other value is ignored there.
     */
    private static final int CHECKIN_AUTOMATIC = 1;
    private static final int CHECKIN_MANUAL = 2;
    private static final int CHECKIN_FORGET_ME = 3;

    private BatteryStorage batteryStorage;

    public Controller(BackgroundService service, AppState appState) {
        this.service = service;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.appState = appState;
        instance = this;

        // Battery history is tied to the device object held at construction time.
        this.batteryStorage = new BatteryStorage (service, appState.device);
    }

    public void connect() {
        // Requires appState.device to hold an address, which leScanCallback stores before
        // connectToDevice runs. getRemoteDevice throws IllegalArgumentException if the stored
        // string is not a valid Bluetooth address.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(appState.device.getDeviceId());
        // A link from an earlier connect() is released before it is replaced.
        if (mGatt != null) {
            mGatt.close();
        }
        // autoConnect is true, so the system keeps waiting for the device in the background rather
        // than giving up after one direct attempt.
        mGatt = device.connectGatt(this.service, true, gattCallback);
        // The machine is built before connecting, so gattCallback finds it ready when the first
        // connection-state change arrives.
        this.machine = new StateMachine(mGatt);

        if (enablePostPairingMode) {
            LordavanLog.log(TAG, "Enabled postPairing mode of StateMachine");
            this.machine.enablePostPairingMode();
            enablePostPairingMode = false;
        }

        if (mGatt == null) {
            LordavanLog.log(TAG, "Did not receive gatt from connectGatt call.");
        } else {
            LordavanLog.log(TAG, "connect() called");
            mGatt.connect();
        }
    }

    public void disconnect() {
        // mGatt is closed but not cleared, so a later connect() calls close() on it again before
        // replacing it.
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
        }
    }

    public static Controller instance() {
        return instance;
    }

    /**
     * Send acknowledgement to the device
     *
     * @param value the message to send (see AckValue)
     */
    public void sendAck(final AckValue value) {
        // Acks requested before the first connect(), when no machine exists yet, are dropped
        // without notice.
        if (machine != null) {
            machine.acknowledge(value);
        }
    }

    /**
     * Starts scanning for devices
     */
    public void startScanning() {
        // Results arrive in leScanCallback, which stops the scan itself on the first matching
        // device.
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    /**
     * Stops scanning for devices
     */
    public void stopScanning() {
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    /**
     * Connects to the device using BluetoothGatt
     *
     * @param device the device to connect to
     */
    private void connectToDevice(final BluetoothDevice device) {
        LordavanLog.log(TAG, "Connecting to device");

        // Consumed by the next connect(), which comes either directly from the bonded branch below
        // or later from pairingReceiver.
        enablePostPairingMode = true;

        // The bond check, receiver registration and connect run on the service's main thread
        // rather than on the thread that delivered the scan result.
        Handler handler = new Handler(service.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                int bondState = device.getBondState();
                LordavanLog.log(TAG, "connectToDevice(), bondState = %d", bondState);
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    EventHelper.post(new PairingDeviceEvent(PairingDeviceEvent.CONNECTED_DEVICE));
                    connect();
                } else {
                    // The receiver is registered before createBond so that the bond-state
                    // broadcasts are not missed. connect() then waits until that receiver sees
                    // bonding complete.
                    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                    service.registerReceiver(pairingReceiver, filter);
                    device.createBond();
                }
            }
        });
    }

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            LordavanLog.log(TAG, "Found new device leScan, device name = %s", device.getName());
            // Only devices whose name starts with "Lordavan" are taken, and scanning stops at the
            // first one so it is used once.
            if (device.getName() != null && device.getName().startsWith("Lordavan")) {
                stopScanning();
                // The address is stored before connecting because connect() looks the device up
                // again from appState rather than using this object.
                appState.device.setDeviceId(device.getAddress());
                connectToDevice(device);
            } else {
                LordavanLog.log(TAG, "Skipping found device...");
            }
        }
    };

    private final BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Missing extras default to BluetoothDevice.ERROR, which matches neither check
                // below.
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                final int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                LordavanLog.log(TAG, String.format("BroadcastReceiver called, state = %s, previousState = %s", state, previousState));
                // Only a BONDING to BONDED change leads to connect. Other changes, such as a bond
                // falling back to BOND_NONE, are ignored and leave the receiver registered.
                if (state == BluetoothDevice.BOND_BONDED && previousState == BluetoothDevice.BOND_BONDING) {
                    // Registered for this one bonding, so it stops listening once it has bonded.
                    service.unregisterReceiver(this);
                    EventHelper.post(new PairingDeviceEvent(PairingDeviceEvent.CONNECTED_DEVICE));
                    connect();
                }
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LordavanLog.log(TAG, "onConnectionStateChange() status = %d, newState = %d", status, newState);

            // Failure statuses are only logged, and the machine is neither started nor advanced.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    LordavanLog.log(TAG, "Successfully connected");
                    // The machine starts only on a successful connection. A successful disconnect
                    // changes no state here.
                    machine.start();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    LordavanLog.log(TAG, "Successfully disconnected");
                }
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                LordavanLog.log(TAG, "Connection failure. Status = " + status + "\n\n");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Advances regardless of the discovery status, unlike reads below.
            machine.advance();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            LordavanLog.log(TAG, String.format("onCharacteristicRead, char = %s, status = %d", characteristic.getUuid().toString(), status));
            // A failed read neither processes the value nor advances the machine.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                processCharacteristicValue(characteristic);
                machine.advance();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            LordavanLog.log(TAG, "onCharacteristicChanged");
            // Notifications update state but never advance the machine; only completed discovery,
            // reads, writes and descriptor writes do.
            processCharacteristicValue(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LordavanLog.log(TAG, "onCharacteristicWrite, status = %d", status);
            // A completed write to the control characteristic clears the machine's acknowledgement
            // before advancing, while other writes only advance. The status is not checked, so a
            // failed write advances too.
            if (characteristic.getUuid().equals(Profile.CHARACTERISTIC_CONTROL)) {
                machine.clearAcknowledgment();
            }
            machine.advance();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LordavanLog.log(TAG, String.format("onDescriptorWrite, status = %d", status));
            // Advances regardless of the write status.
            machine.advance();
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // don't do anything
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // don't do anything
        }
    };

    private void processCharacteristicValue(BluetoothGattCharacteristic characteristic) {
        // Dispatch is by UUID alone, so the same handlers serve both read results and
        // notifications.
        if (characteristic.getUuid().equals(Profile.CHARACTERISTIC_STATUS)) {
            LordavanLog.log(TAG, "Reading CHARACTERISTIC_STATUS");
            processStatusCharacteristic(characteristic);
        } else if (characteristic.getUuid().equals(Profile.CHARACTERISTIC_CHECKIN)) {
            LordavanLog.log(TAG, "Reading CHARACTERISTIC_CHECKIN");
            processCheckinCharacteristic(characteristic);
        } else if (characteristic.getUuid().equals(Profile.CHARACTERISTIC_QUERY_RESPONSE)) {
            LordavanLog.log(TAG, "Reading CHARACTERISTIC_QUERY_RESPONSE");
            processQueryResponseCharacteristic(characteristic);
        } else {
            LordavanLog.log(TAG, "Unknown characteristic %s", characteristic.toString());
        }
    }

    private void processQueryResponseCharacteristic(BluetoothGattCharacteristic characteristic) {
        LordavanLog.log(TAG, "Processing query response characteristic");
        // getIntValue returns null when the value has no byte 0, so an empty value is ignored.
        // Only a first byte of 3 leads to firmware parsing.
        Integer command = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 0);
        if (command != null && command == 3) {
            processFirmwareVersion(characteristic.getValue());
        }
    }

    private void processCheckinCharacteristic(BluetoothGattCharacteristic characteristic) {
        LordavanLog.log(TAG, "Processing checkin characteristic");
        Integer checkinType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 0);

        // Check-ins are ignored unless the device is marked connected. Type values other than the
        // three constants have no effect.
        if (checkinType != null && appState.device.isConnectedToDevice()) {
            if (checkinType == CHECKIN_MANUAL) {
                EventHelper.post(new BleCheckInEvent(true));
            } else if (checkinType == CHECKIN_AUTOMATIC) {
                EventHelper.post(new BleCheckInEvent(false));
                // Records the level last taken from the status characteristic, not a value carried
                // by this check-in.
                saveBatteryReadingToStorage();
            } else if (checkinType == CHECKIN_FORGET_ME) {
                // Forget-me drops both the stored address and the link; nothing here starts a new
                // scan.
                appState.device.clearDeviceId();
                disconnect();
            }
        }
    }

    private void processStatusCharacteristic(BluetoothGattCharacteristic characteristic) {
        LordavanLog.log(TAG, "Processing status characteristic");
        // Any status value counts as contact, even one too short for the battery or alert fields.
        appState.device.updateLastTimeConnected();
        processBatteryLevel(characteristic);

        // Alert handling runs only outside pairing mode, while the battery level above is updated
        // in both.
        if (!appState.device.isInPairingMode()) {
            processAlertState(characteristic);
        }
    }

    private void processFirmwareVersion(byte[] value) {
        // Needs byte 0, the command, plus four version bytes.
        if (!hasLength(value, 5)) {
            LordavanLog.log(TAG, "Firmware version response too short");
            return;
        }
        // Bytes 1 to 4 pack big-endian, most significant first. Example: value[1..4] = 00 01 02 03
        // gives 0x00010203.
        long firmware = ((long) (value[1] & 0xFF) << 8 | (long) (value[2] & 0xFF)) << 8 | (long) (value[3] & 0xFF);
        firmware = firmware << 8 | (long) value[4] & 0xFF;
        // intValueExact throws ArithmeticException when value[1] is 0x80 or more, because the
        // packed number then exceeds Integer.MAX_VALUE.
        int packedVersion = new BigDecimal(firmware).intValueExact();
        // major takes the top 16 bits, and minor and patch take one byte each. So 0x00010203 gives
        // "1.2.3", and a value[1] of 0x01 would add 256 to major.
        int major = packedVersion >> 16;
        int minor = (packedVersion >> 8) & 0xFF;
        int patch = packedVersion & 0xFF;
        String version = major + "." + minor + "." + patch;

        appState.device.setFirmwareVersion(version);
    }

    private void processBatteryLevel(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (!hasLength(value, 2)) {
            LordavanLog.log(TAG, "Status value too short for battery level");
            return;
        }
        // %02x on a byte prints its unsigned two-digit hex, so the result is 0 to 255. For
        // example, 0x64 gives "64" and 100, and 0xFF gives "ff" and 255 rather than -1.
        int batteryLevel = Integer.parseInt(String.format("%02x", value[1]), 16);
        appState.device.setBatteryLevel(batteryLevel);
    }

    /**
     * Add current battery reading 
     */
    private void saveBatteryReadingToStorage(){
        int batteryLevel = appState.device.getBatteryLevel();

        LordavanLog.log(TAG, "saveBatteryReadingToStorage = %d", batteryLevel);
        batteryStorage.addNew(batteryLevel);
        batteryStorage.updateLowBatteryMode();
    }

    private static boolean hasLength(byte[] value, int length) {
        // A null value counts as too short.
        return value != null && value.length >= length;
    }

    /**
     * Has no length check of its own and relies on processAlertState having required 10 bytes.
     */
    private int getElapsedSeconds(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // Bytes 2 to 5 are little-endian, least significant first. Example: value[2..5] = 10 0E 00
        // 00 gives 0x00000E10 = 3600. intValueExact throws ArithmeticException when value[5] is
        // 0x80 or more.
        long time = ((long) (value[5] & 0xFF) << 8 | (long) (value[4] & 0xFF)) << 8 | (long) (value[3] & 0xFF);
        time = time << 8 | (long) value[2] & 0xFF;
        return new BigDecimal(time).intValueExact();
    }

    private String getAlertId(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // Bytes 6 to 9 are big-endian, the opposite order to the elapsed seconds. Example:
        // value[6..9] = 00 00 01 00 gives "256". Held in a long, the id is always 0 to 4294967295,
        // so it cannot overflow.
        long alertId = ((long) (value[6] & 0xFF) << 8 | (long) (value[7] & 0xFF)) << 8 | (long) (value[8] & 0xFF);
        alertId = alertId << 8 | (long) value[9] & 0xFF;
        return Long.toString(alertId);
    }

    private void processAlertState(BluetoothGattCharacteristic characteristic) {
        // A value with no byte 0 yields null and is ignored.
        final Integer statusValue = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 0);
        if (statusValue == null) {
            return;
        }
        final int status = statusValue;
        // The two monitor statuses need only byte 0. Every other status needs at least 10 bytes,
        // because getAlertId reads up to byte 9 and getElapsedSeconds up to byte 5. A short value
        // for those statuses is dropped before any branch runs.
        if (status != LordavanStatus.Y_MONITOR && status != LordavanStatus.R_MONITOR && !hasLength(characteristic.getValue(), 10)) {
            LordavanLog.log(TAG, "Status value too short for alert data");
            return;
        }
        String idText;
        String oldID;

        // Each status is tested by its own if. Within one status, the order pairing, onboarding,
        // home intro, then live alert decides which case handles it, and only the last reads the
        // alert id or changes appState.alert.
        if (status == LordavanStatus.Y_ALERT) {

            // idle -> pending, if pairing mode, make exception
            if (appState.device.isInPairingMode()) {
                EventHelper.post(new PairingDeviceEvent(PairingDeviceEvent.YELLOW));
            } else if (appState.isInOnboarding()) {
                EventHelper.post(new OnboardingEvent(1));
            } else if (!appState.isInOnboarding() && appState.shouldRunThroughHomeIntro()) {
                EventHelper.post(new HomeIntroEvent());
                sendAck(AckValue.MSG_CLEARALERT);
            } else {
                // idle -> pending, if alert id is new
                idText = getAlertId(characteristic);
                oldID = appState.alert.getAlertId();
                // A new alert needs an idle state and an id that differs from the stored one. The
                // same id arriving again after going idle is handled further down, where it only
                // clears the device.
                if (appState.alert.isIdle() && !oldID.equals(idText)) {
                    // The press time is derived from the device's elapsed-seconds field through
                    // AppHelper, while the receive time comes from the phone's clock.
                    Date buttonPressedAt = AppHelper.getDateTimeFromSeconds(getElapsedSeconds(characteristic));
                    appState.alert.setAlertId(idText);
                    appState.alert.setButtonPressedAt(buttonPressedAt);
                    appState.alert.setReceivedByPhoneAt(new Date());
                    EventHelper.post(new BleStartYellowEmergencyEvent());
                    sendAck(AckValue.MSG_YPHONEACK);
                } else if (oldID.equals(idText) && (appState.alert.isYellowPending() || appState.alert.isYellowRetrying())) {
                    // pending -> pending
                    sendAck(AckValue.MSG_YPHONEACK);
                } else if (oldID.equals(idText) && appState.alert.isIdle()) {
                    // yellow confirmed on device -> idle
                    sendAck(AckValue.MSG_CLEARALERT);
                }
            }

        }

        if (status == LordavanStatus.Y_NOTIFY) {

            // yellow confirmed on server
            idText = getAlertId(characteristic);
            oldID = appState.alert.getAlertId();
            // The cloud ack depends only on the yellow alert being confirmed. The ids are compared
            // only in the idle branch.
            if (appState.alert.isYellowConfirmed()) {
                sendAck(AckValue.MSG_YCLOUDACK);
            } else if (idText.equals(oldID) && appState.alert.isIdle()) {
                // acknowledgement not received, yellow now idle
                sendAck(AckValue.MSG_CLEARALERT);
            }
        }

        // Monitor states get a clear only when the phone's alert is idle; otherwise no reply is
        // sent.
        if (status == LordavanStatus.Y_MONITOR && appState.alert.isIdle()) {

            // yellow resetting, acknowledgment mode -> idle
            sendAck(AckValue.MSG_CLEARALERT);
        }

        if (status == LordavanStatus.R_ALERT) {

            // state = 4, red alert sent. A red alert trumps a pending yellow alert.
            if (appState.device.isInPairingMode()) {
                EventHelper.post(new PairingDeviceEvent(PairingDeviceEvent.RED));
            } else if (appState.isInOnboarding()) {
                EventHelper.post(new OnboardingEvent(2));
            } else if (!appState.isInOnboarding() && appState.shouldRunThroughHomeIntro()) {
                EventHelper.post(new HomeIntroEvent());
                sendAck(AckValue.MSG_CLEARALERT);
            } else {
                // idle -> pending, if alert id is new
                idText = getAlertId(characteristic);
                oldID = appState.alert.getAlertId();
                if (appState.alert.isIdle() && !oldID.equals(idText)) {
                    Date buttonPressedAt = AppHelper.getDateTimeFromSeconds(getElapsedSeconds(characteristic));
                    appState.alert.setAlertId(idText);
                    appState.alert.setButtonPressedAt(buttonPressedAt);
                    appState.alert.setReceivedByPhoneAt(new Date());
                    EventHelper.post(new BleStartRedEmergencyEvent());
                    sendAck(AckValue.MSG_RPHONEACK);
                } else if (appState.alert.isYellow() && (oldID.equals(idText) || oldID.equals("0"))) {
                    // transition yellow -> red UNLESS new alert started before yellow was confirmed
                    appState.alert.setButtonPressedAt(new Date());
                    appState.alert.setReceivedByPhoneAt(new Date());
                    EventHelper.post(new BleEscalateEmergencyEvent());
                    sendAck(AckValue.MSG_RPHONEACK);
                } else if (oldID.equals(idText) && appState.alert.isRed()) {
                    // pending -> pending
                    sendAck(AckValue.MSG_RPHONEACK);
                } else if (oldID.equals(idText) && appState.alert.isIdle()) {
                    // red confirmed on device -> idle
                    sendAck(AckValue.MSG_CLEARALERT);
                }
            }

        }

        if (status == LordavanStatus.R_NOTIFY) {

            // red confirmed on server
            idText = getAlertId(characteristic);
            oldID = appState.alert.getAlertId();
            // The red cloud ack depends only on the alert being red. The ids are compared only in
            // the idle branch.
            if (appState.alert.isRed()) {
                sendAck(AckValue.MSG_RCLOUDACK);
            } else if (appState.alert.isIdle() && idText.equals(oldID)) {
                // acknowledgement not received, red now idle
                sendAck(AckValue.MSG_CLEARALERT);
            }
        }

        if (status == LordavanStatus.R_MONITOR && appState.alert.isIdle()) {

            // red resetting, acknowledgment mode -> idle
            sendAck(AckValue.MSG_CLEARALERT);

        }
    }
}
