/*
 * Describes one device entry: an ID, the device type, model, name and DeviceID strings, and a
 * LastLoginAt timestamp. DeviceListEntity collects these entries into a list.
 */
package com.taltator.norravia.core.model;

public class ManageDevicesItem {

    /** ID */
    private String ID;
    /** 设备操作系统类型 */
    private String DeviceType;
    /** 设备型号 */
    private String DeviceModel;
    /**
     * DeviceName has no field comment, and like the other strings it is null when absent.
     */
    private String DeviceName;
    /** DeviceID */
    private String DeviceID;
    /** 设备最后一次登录的时间戳 */
    private long LastLoginAt;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String DeviceType) {
        this.DeviceType = DeviceType;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String DeviceModel) {
        this.DeviceModel = DeviceModel;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String DeviceName) {
        this.DeviceName = DeviceName;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }

    /**
     * The value is returned as a long with no conversion, so its unit is whatever was stored.
     */
    public long getLastLoginAt() {
        return LastLoginAt;
    }

    public void setLastLoginAt(long LastLoginAt) {
        this.LastLoginAt = LastLoginAt;
    }
}
