/*
 * Drives a Bluetooth LE connection through a fixed list of GATT steps, issuing one operation at a
 * time. start() resets the index to 0 and runs the first step. Each later step runs only when
 * advance() is called, so the caller must call it after the previous asynchronous GATT operation
 * completes. currentStepIndex also holds the run state: -1 means idle, and finish() sets it. A
 * value passed to acknowledge() is written at once when idle, or otherwise by the Acknowledge step
 * at the end of the regular list; enablePostPairingMode() must be called before start() to use the
 * shorter list that ends in ClearAlertAndReset.
 */
package com.lordavan.lordavan1.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.lordavan.lordavan1.utils.LordavanLog;

public class StateMachine {
    private String TAG = "BLE-MACHINE";
    private BluetoothGatt gatt;
    private AckValue ackValue;
    /**
     * Index into getSteps(), or -1 when idle. It starts at 0 rather than -1, so before the first
     * start() a call to acknowledge() only stores its value and does not write it.
     */
    private int currentStepIndex;

    /**
     * Selects postPairingSteps over regularSteps. The ClearAlertAndReset step clears it again, so
     * the next run uses the regular list.
     */
    private boolean postPairing;
    private enum Steps {
        DiscoverServices, SubscribeToStatusNotifications, SubscribeToQueryResponseNotifications, SubscribeToCheckinNotifications,
        RequestFirmwareVersion, RequestStatus, RequestCheckin, Acknowledge, ClearAlertAndReset
    };
    /**
     * DiscoverServices must come first because every characteristic lookup below goes through the
     * discovered service.
     */
    private Steps[] regularSteps = {
        Steps.DiscoverServices,
                Steps.SubscribeToStatusNotifications, Steps.SubscribeToQueryResponseNotifications, Steps.SubscribeToCheckinNotifications,
                Steps.RequestFirmwareVersion, Steps.RequestStatus, Steps.RequestCheckin, Steps.Acknowledge
    };
    private Steps[] postPairingSteps = {
            Steps.DiscoverServices, Steps.SubscribeToStatusNotifications, Steps.SubscribeToQueryResponseNotifications,
            Steps.SubscribeToCheckinNotifications, Steps.RequestFirmwareVersion, Steps.ClearAlertAndReset
    };


    public StateMachine(BluetoothGatt gatt) {
        this.gatt = gatt;
    }


    private  Steps[] getSteps() {
        return postPairing ? postPairingSteps : regularSteps;
    }

    public void start() {
        currentStepIndex = 0;
        processCurrentStep();
    }

    public void finish() {
        LordavanLog.log(TAG, "Finished processing"); // reached end
        currentStepIndex = -1;
    }

    public void enablePostPairingMode() {
        postPairing = true;
    }

    /**
     * Only stores the value; a second call before the write replaces the first value, so only the
     * latest one is sent.
     */
    public void acknowledge(AckValue value) {
        ackValue = value;
        if (value != null) LordavanLog.log(TAG, "Scheduled to acknowledge: %s", value);
        else LordavanLog.log(TAG, "Scheduled to acknowledge: NULL");
        // If we've reached end of process, then start acknowledging, otherwise, others will process acknowledgment
        if (currentStepIndex == -1) { // nothing going on, so safe to acknowledge right away
            writePendingValue();
        } else
            LordavanLog.log(TAG, "Waiting to acknowledge, stepIndex = %d", currentStepIndex);
    }

    public void clearAcknowledgment() {
        ackValue = null;
    }

    /**
     * Issues the operation for the step at currentStepIndex and returns without advancing. Moving
     * on is left to the caller's next advance().
     */
    private void processCurrentStep() {
        // Example: the regular list has 8 steps, so after Acknowledge at index 7 the next
        // advance() reaches 8 and the run ends here.
        if (currentStepIndex >= getSteps().length) { // we've literally reached the end
            LordavanLog.log(TAG, "Attempting to process unspecified step = %d", currentStepIndex);
            finish();
            return;
        } else if (currentStepIndex == -1) { // nothing is scheduled
            LordavanLog.log(TAG, "Nothing to process, step = %d", currentStepIndex);
            return;
        }

        LordavanLog.log(TAG, "Processing current step %s", getSteps()[currentStepIndex].toString());
        Steps step = getSteps()[currentStepIndex];

        switch(step) {
            case DiscoverServices:
                gatt.discoverServices();
                break;
            case SubscribeToStatusNotifications:
                enableNotifications(getStatusChar());
                break;
            case SubscribeToQueryResponseNotifications:
                enableNotifications(getQueryResponseChar());
                break;
            case SubscribeToCheckinNotifications:
                enableNotifications(getCheckinChar());
                break;
            case RequestFirmwareVersion:
                // Writes a one-byte value to the query-response characteristic, the same one
                // subscribed to in the previous step.
                byte[] value = { 0x03 };
                BluetoothGattCharacteristic queryResponseChar = getQueryResponseChar();
                queryResponseChar.setValue(value);
                gatt.writeCharacteristic(queryResponseChar);
                break;
            case RequestStatus:
                gatt.readCharacteristic(getStatusChar());
                break;
            case RequestCheckin:
                gatt.readCharacteristic(getCheckinChar());
                break;
            // Writing the ack does not call finish(), so the index stays at 7 until the next
            // advance() ends the run. With no pending ack, the run ends at once.
            case Acknowledge:
                if (ackValue != null) {
                    writePendingValue();
                } else
                    finish(); // nothing to do
                break;
            // Sets and writes the clear-alert value without waiting for another advance(), then
            // ends the run in the same call.
            case ClearAlertAndReset:
                ackValue = AckValue.MSG_CLEARALERT;
                writePendingValue();
                postPairing = false; // reset mode
                finish();
                break;
            default:
                LordavanLog.log(TAG, String.format("Unknown step = %s", step.toString()));
        }
    }

    /**
     * When setCharacteristicNotification returns false, no descriptor is written and this step
     * issues no GATT operation.
     */
    private void enableNotifications(BluetoothGattCharacteristic characteristic) {
        if (gatt.setCharacteristicNotification(characteristic, true)) { // characteristic should support notification
            BluetoothGattDescriptor notifyDescriptor = characteristic.getDescriptor(Profile.DESCRIPTOR_CONFIG);

            notifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(notifyDescriptor);
        }
    }


    /**
     * Sends ackValue as one byte to the control characteristic, then clears it so the same value
     * is not written twice. If gatt is null, the value is kept for a later call.
     */
    public void writePendingValue() {
        if (ackValue == null) {
            LordavanLog.log(TAG, "Writing pending ACK value - nothing to write");
            return;
        } else if (gatt != null) {
            LordavanLog.log(TAG, "Writing pending ACK value = %s", ackValue.getDisplayName());
            BluetoothGattCharacteristic control = getControlChar();
            control.setValue(new byte[] { ackValue.getValue() });
            gatt.writeCharacteristic(control);
            clearAcknowledgment(); // reset
        }
    }


    /**
     * Does nothing while idle, so calls after finish() never restart the list; only start() does.
     */
    public void advance() {
        if (currentStepIndex != -1) {
            currentStepIndex = currentStepIndex + 1;
            processCurrentStep();
        }
    }


    /**
     * Android returns services here only after discovery has completed, which the DiscoverServices
     * step starts.
     */
    private BluetoothGattService getNotifyService() {
        return gatt.getService(Profile.SERVICE);
    }

    private BluetoothGattCharacteristic getStatusChar() {
        return getNotifyService().getCharacteristic(Profile.CHARACTERISTIC_STATUS);
    }

    private BluetoothGattCharacteristic getQueryResponseChar() {
        return getNotifyService().getCharacteristic(Profile.CHARACTERISTIC_QUERY_RESPONSE);
    }
    private BluetoothGattCharacteristic getControlChar() {
        return getNotifyService().getCharacteristic(Profile.CHARACTERISTIC_CONTROL);
    }
    private BluetoothGattCharacteristic getCheckinChar() {
        return getNotifyService().getCharacteristic(Profile.CHARACTERISTIC_CHECKIN);
    }
}
