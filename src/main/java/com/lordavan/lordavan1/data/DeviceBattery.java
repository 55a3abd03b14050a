/*
 * Plain entity that DeviceBatteryDao reads from and writes to the DEVICE_BATTERY table; every
 * field is boxed, so a NULL column maps to null.
 */
package com.lordavan.lordavan1.data;

import java.util.Date;

/**
 * One battery reading of one device, kept in the DEVICE_BATTERY table.
 */
public class DeviceBattery {

    /**
     * Null until the row is inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    private Integer batteryLevel;
    /**
     * Stored as epoch milliseconds in the DATE column.
     */
    private Date date;
    private String deviceID;

    public DeviceBattery() {
    }

    public DeviceBattery(Long id, Integer batteryLevel, Date date, String deviceID) {
        this.id = id;
        this.batteryLevel = batteryLevel;
        this.date = date;
        this.deviceID = deviceID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
