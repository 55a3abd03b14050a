/*
 * Persists the paired device's id, registration and deactivation flags, firmware version, battery
 * data and last connection time. Each setter commits immediately. Pairing mode is the exception:
 * it is kept only in memory as a Boolean that is null until set, and it is not cleared by
 * AppState.clear except through the new instance clear creates. Whether a device counts as
 * connected is derived solely from the stored id. updateLastTimeConnected stamps the current clock
 * in epoch milliseconds.
 */
package com.lordavan.lordavan1.models;

import android.content.SharedPreferences;

import java.util.Date;

public class DeviceModel extends BasePersistentModel {

    private Boolean isInPairingMode;
    private final String IsDeactivatedKey = "IsDeactivated";
    private final String IsRegisteredKey = "IsRegistered";
    private final String DeviceIdKey = "DeviceId";
    private final String FirmwareVersionKey = "DeviceFirmwareVersion";
    private final String BatteryLevelKey = "DeviceBatteryLevel";
    private final String BatteryNeedsReplacementKey = "BatteryNeedsReplacement";
    private final String LastTimeConnectedKey = "LastTimeConnected";

    /**
     * May return null before setInPairingMode is called. Unboxing it in a condition would then
     * throw NullPointerException.
     */
    public Boolean isInPairingMode() {
        return isInPairingMode;
    }

    public void setInPairingMode(Boolean inPairingMode) {
        isInPairingMode = inPairingMode;
    }

    public DeviceModel(SharedPreferences prefs, SharedPreferences.Editor editor) {
        super(prefs, editor);
    }

    public boolean isDeactivated() {
        return prefs.getBoolean(IsDeactivatedKey, false);
    }

    public void setDeactivated(boolean deactivated) {
        editor.putBoolean(IsDeactivatedKey, deactivated);
        editor.commit();
    }

    public boolean isRegistered() {
        return prefs.getBoolean(IsRegisteredKey, false);
    }

    public void setRegistered(boolean registered) {
        editor.putBoolean(IsRegisteredKey, registered);
        editor.commit();
    }

    public String getDeviceId() {
        // Null means an id was never stored. After clearDeviceId it returns "" instead.
        return prefs.getString(DeviceIdKey, null);
    }

    public void setDeviceId(String deviceId) {
        editor.putString(DeviceIdKey, deviceId);
        editor.commit();
    }

    public void clearDeviceId() {
        // Stores "" rather than removing the key. isConnectedToDevice treats both "" and null as
        // no device.
        setDeviceId("");
    }

    public boolean isConnectedToDevice() {
        // For example, stored "" returns false, never-set null returns false, and any non-empty id
        // returns true.
        return (getDeviceId() != null) && !getDeviceId().isEmpty();
    }

    public String getFirmwareVersion() {
        return prefs.getString(FirmwareVersionKey, "");
    }

    public void setFirmwareVersion(String firmwareVersion) {
        editor.putString(FirmwareVersionKey, firmwareVersion);
        editor.commit();
    }

    public int getBatteryLevel() {
        // Returns 0 when no level has been stored, which cannot be told apart from a stored 0.
        return prefs.getInt(BatteryLevelKey, 0);
    }

    public void setBatteryLevel(int deviceBatteryLevel) {
        editor.putInt(BatteryLevelKey, deviceBatteryLevel);
        editor.commit();
    }

    public boolean batteryNeedsReplacement() {
        return prefs.getBoolean(BatteryNeedsReplacementKey, false);
    }

    public void setBatteryNeedsReplacement(boolean batteryNeedsReplacement) {
        editor.putBoolean(BatteryNeedsReplacementKey, batteryNeedsReplacement);
        editor.commit();
    }

    public void updateLastTimeConnected() {
        editor.putLong(LastTimeConnectedKey, new Date().getTime());
        editor.commit();
    }

    public Date getLastTimeConnected() {
        // With no stored value this yields a Date at the start of the epoch, not null.
        long time = prefs.getLong(LastTimeConnectedKey, 0);
        return new Date(time);
    }
}
