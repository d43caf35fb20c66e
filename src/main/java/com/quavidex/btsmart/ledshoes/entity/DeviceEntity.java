/*
 * Describes one scanned or remembered Bluetooth shoe device, and carries it between Android
 * components as a Parcelable and into storage as JSON. Identity rests only on the MAC address:
 * equals and hashCode ignore name, signal and state. The status int drives isConnecting,
 * isConnected and isDisconnecting. The Parcel form and the JSON form each copy a fixed subset of
 * fields, so the writer and reader of each pair must change together.
 */
package com.quavidex.btsmart.ledshoes.entity;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEntity implements Parcelable{
    public static final int SHOE_LEFT = 0;
    public static final int SHOE_RIGHT = 1;
    public static final int SHOE_DOUBLE = 2;
    String macAddress;          //mac地址
    String deviceName;         // 设备名称
    String serialNumber = "";   //设备序列号
    int rssi;                // 信号强度
    /**
     * 0 matches none of the three state checks; 1 means connecting, 2 connected and 3
     * disconnecting.
     */
    int status = 0;
    /**
     * Starts at -1, outside SHOE_LEFT, SHOE_RIGHT and SHOE_DOUBLE, until a constructor or setter
     * assigns a side.
     */
    int whichShoe = -1;//左脚 右脚
    /**
     * Only the value 1 makes isConnectHistory true, and setConnectHistoryEntity writes exactly
     * that value.
     */
    int connectHistory = 0;

    public DeviceEntity() {
    }

    public DeviceEntity(BluetoothDevice bluetoothDevice, int rssi, String sn) {
        this.macAddress = bluetoothDevice.getAddress();
        this.deviceName = bluetoothDevice.getName();
        this.rssi = rssi;
        this.serialNumber = sn;
    }

    /**
     * The scan record is not read here, so serialNumber keeps its empty default and whichShoe
     * stays -1.
     */
    public DeviceEntity(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        this.macAddress = bluetoothDevice.getAddress();
        this.deviceName = bluetoothDevice.getName();
        this.rssi = rssi;
    }

    /**
     * Reads in the exact order writeToParcel writes, three strings then four ints; reordering
     * either side shifts every later field.
     */
    protected DeviceEntity(Parcel in) {
        macAddress = in.readString();
        deviceName = in.readString();
        serialNumber = in.readString();
        rssi = in.readInt();
        status = in.readInt();
        whichShoe = in.readInt();
        connectHistory = in.readInt();
    }

    public DeviceEntity(String name, String mac) {
        this.deviceName = name;
        this.macAddress = mac;
    }

    public DeviceEntity(String name, String mac,String serialNumber, int whichShoe) {
        this.deviceName = name;
        this.macAddress = mac;
        this.serialNumber = serialNumber;
        this.whichShoe = whichShoe;
    }

    /**
     * rssi and status are not written, so a device restored through parseData comes back with rssi
     * 0 and status 0.
     */
    public JSONObject getObjJSONData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", deviceName);
            jsonObject.put("mac", macAddress);
            jsonObject.put("serialNumber", serialNumber);
            jsonObject.put("whichShoe", whichShoe);
            jsonObject.put("connectHistory", connectHistory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The opt getters do not throw on a missing key: absent strings become empty and absent ints
     * become 0. An object without whichShoe therefore parses as SHOE_LEFT rather than -1.
     */
    public static DeviceEntity parseData(JSONObject jsonObject) {
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.setDeviceName(jsonObject.optString("name"));
        deviceEntity.setMacAddress(jsonObject.optString("mac"));
        deviceEntity.setSerialNumber(jsonObject.optString("serialNumber"));
        deviceEntity.setWhichShoe(jsonObject.optInt("whichShoe"));
        deviceEntity.setConnectHistory(jsonObject.optInt("connectHistory"));
        return deviceEntity;
    }

    public boolean isConnected() {
        return (status == 2);
    }

    public boolean isConnecting() {
        return (status == 1);
    }

    public boolean isDisconnecting() {
        return (status == 3);
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWhichShoe() {
        return whichShoe;
    }

    public void setWhichShoe(int whichShoe) {
        this.whichShoe = whichShoe;
    }

    public int getConnectHistory() {
        return connectHistory;
    }

    public void setConnectHistory(int connectHistory) {
        this.connectHistory = connectHistory;
    }

    public boolean isConnectHistory() {
        return (connectHistory == 1);
    }

    public void setConnectHistoryEntity() {
        this.connectHistory = 1;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here defines the Parcel layout that the protected constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeString(deviceName);
        dest.writeString(serialNumber);
        dest.writeInt(rssi);
        dest.writeInt(status);
        dest.writeInt(whichShoe);
        dest.writeInt(connectHistory);
    }

    public static final Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel in) {
            return new DeviceEntity(in);
        }

        @Override
        public DeviceEntity[] newArray(int size) {
            return new DeviceEntity[size];
        }
    };


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceEntity that = (DeviceEntity) o;

        // With a null MAC the entity equals only itself, and hashCode then returns 0, which keeps
        // the two methods consistent for hashed collections.
        return macAddress != null && macAddress.equals(that.macAddress);
    }

    @Override
    public int hashCode() {
        return macAddress != null ? macAddress.hashCode() : 0;
    }

}
