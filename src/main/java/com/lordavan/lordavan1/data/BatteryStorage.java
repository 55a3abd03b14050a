package com.lordavan.lordavan1.data;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordavan.lordavan1.eventbus.LowBatteryEvent;
import com.lordavan.lordavan1.eventbus.SystemContextChangedEvent;
import com.lordavan.lordavan1.models.DeviceModel;
import com.lordavan.lordavan1.utils.EventHelper;

import java.util.Date;
import java.util.List;

/**
 * Keeps a rolling log of battery readings per device and derives whether the battery needs
 * replacing.
 */
public class BatteryStorage {

    private static BatteryStorage instance;

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private DeviceBatteryDao deviceBatteryDao;
    private DeviceModel deviceModel;

    private final int READING_COUNT          = 5;
    private final int LOW_BATTERY            = 190;
    private final int NEW_BATTERY            = 204;

    /**
     * Constructor
     * @param context Context of the application
     * @param deviceModel deviceModel to be accessing the storage.
     */
    public BatteryStorage(Context context, DeviceModel deviceModel) {
        SQLiteOpenHelper helper = new DaoMaster.DevOpenHelper(context, "devicebattery-db", null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        deviceBatteryDao = daoSession.getDeviceBatteryDao();
        this.deviceModel = deviceModel;
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore both arguments, so
     * a different deviceModel passed later is never used.
     */
    public static BatteryStorage instance(Context context, DeviceModel deviceModel) {
        if(instance == null) {
            instance = new BatteryStorage(context, deviceModel);
        }
        return instance;
    }

    /**
     * Add a new battery reading for the current device
     * @param batteryLevel Battery level as an int
     */
    public void addNew(int batteryLevel) {
        DeviceBattery devicebattery = new DeviceBattery();
        devicebattery.setBatteryLevel(batteryLevel);
        devicebattery.setDate(new Date());
        devicebattery.setDeviceID(deviceModel.getDeviceId());

        // The row goes to the DeviceID given by the model at insert time, so readings stay
        // separated per device.
        deviceBatteryDao.insert(devicebattery);
    }

    /**
     * Updates the battery replacement flag of the device model from the stored readings.
     */
    public void updateLowBatteryMode() {
        Integer batteryAverageValue = getAverageBattery(READING_COUNT);
        Integer mostRecentReading = getMostRecentReading();

        // A fresh reading at or above NEW_BATTERY clears the flag before the average is checked,
        // so one high reading overrides a low average.
        if(mostRecentReading != null && mostRecentReading >= NEW_BATTERY) {
            deviceModel.setBatteryNeedsReplacement(false);
            EventHelper.post(new SystemContextChangedEvent());
        } else if(batteryAverageValue != null && batteryAverageValue <= LOW_BATTERY) {
            deviceModel.setBatteryNeedsReplacement(true);
            EventHelper.post(new LowBatteryEvent());
            EventHelper.post(new SystemContextChangedEvent());
        }
    }

    /**
     * Returns the most recent battery reading as returned by the bluetooth device
     * @return null if no reading available, otherwise the reading value
     */
    public Integer getMostRecentReading() {
        // With a count of 1 the average is the latest reading itself, or null when none is stored.
        return getAverageBattery(1);
    }

    /**
     * Calculates the average battery level of the latest batteryCount readings
     * @param batteryCount Battery readings to calculate the average on
     * @return null if fewer readings are available, otherwise the average value
     */
    public Integer getAverageBattery(int batteryCount) {
        Integer averageValue;

        // Newest rows first by Id, limited to batteryCount, for the current device only.
        List<DeviceBattery> list = deviceBatteryDao.queryBuilder().limit(batteryCount).where(
                    DeviceBatteryDao.Properties.DeviceID.eq(deviceModel.getDeviceId())
                ).orderDesc(
                        DeviceBatteryDao.Properties.Id
                ).list();

        // A count of zero or less never takes this branch and divides by zero below.
        if(list.size() < batteryCount)
            averageValue = null;
        else {
            int sum = 0;
            for(DeviceBattery deviceBattery : list) {
                sum += deviceBattery.getBatteryLevel();
            }
            // Integer division truncates; readings 190, 191, 191, 191, 192 sum to 955 and give
            // 191.
            averageValue = sum / batteryCount;
        }

        return averageValue;
    }

    public void clearAll() {
        deviceBatteryDao.deleteAll();
    }
}
