/*
 * Reads Bluetooth, airplane mode, network and GPS state from Android system services and stores
 * the results in a PhoneModel. refreshPhoneStatus writes all four flags and then may post a
 * SystemContextChangedEvent through EventHelper, which NotificationUtil answers by refreshing its
 * status notification. The static checks can also be called on their own with any Context.
 */
package com.lordavan.lordavan1.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.lordavan.lordavan1.eventbus.SystemContextChangedEvent;
import com.lordavan.lordavan1.models.PhoneModel;

public class PhoneManager {


    private Context context;
    private PhoneModel phoneModel;

    public PhoneManager(Context context, PhoneModel phoneModel) {
        this.context = context;
        this.phoneModel = phoneModel;
    }

    public void refreshPhoneStatus(boolean notifyAboutChange) {
        boolean isBluetoothOff = isBluetoothOff();
        boolean isAirplaneModeOn = isAirplaneModeOn(context);
        boolean isDataOff = isDataOff(context);
        boolean isGpsOff = isGpsOff(context);

        phoneModel.setBluetoothOff(isBluetoothOff);
        phoneModel.setAirplaneOn(isAirplaneModeOn);
        phoneModel.setDataOff(isDataOff);
        phoneModel.setGpsOff(isGpsOff);

        // Posts whenever at least one flag is in its off state and the caller asked for it, even
        // if nothing changed since the last call; when all four are fine, no event is posted.
        if ((isBluetoothOff || isAirplaneModeOn || isDataOff || isGpsOff) && notifyAboutChange) {
            notifyAboutChange();
        }
    }

    private void notifyAboutChange() {
        EventHelper.post(new SystemContextChangedEvent());
    }

    public static boolean isBluetoothOff() {
        // getDefaultAdapter returns null on devices without Bluetooth, which count as off.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter == null || !bluetoothAdapter.isEnabled();
    }

    /**
     * A missing setting reads as the default 0, which means off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Any Wi-Fi or mobile network that is connected or connecting counts as online, and a null
     * NetworkInfo counts as not connected. Example: Wi-Fi connecting with no mobile network gives
     * false.
     */
    public static boolean isDataOff(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean internetConnection = (wifi != null && wifi.isConnectedOrConnecting()) || (mobile != null && mobile.isConnectedOrConnecting());

        return !internetConnection;
    }

    /**
     * Only the GPS provider is checked, so network-based location being on does not change the
     * result.
     */
    public static boolean isGpsOff(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return !manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * enable() only starts switching Bluetooth on, so isBluetoothOff called right after may still
     * return true.
     */
    public static void turnBluetoothOn() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null && !btAdapter.isEnabled()) {
            btAdapter.enable();
        }
    }
}
