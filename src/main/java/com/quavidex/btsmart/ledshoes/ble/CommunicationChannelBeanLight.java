/*
 * Bundles the GATT characteristics used to talk to one light device: the colour and channel
 * characteristics fixed at construction, and a custom one added afterwards through its setter.
 */
package com.quavidex.btsmart.ledshoes.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public class CommunicationChannelBeanLight {


    private final BluetoothGattCharacteristic mBluetoothGattCharacteristic;

    private final BluetoothGattCharacteristic mChannelWriteCharacteristic;

    /**
     * This is not final and not set by the constructor, so getCustomWriteCharacteristic returns
     * null until setCustomWriteCharacteristic is called; CommunciationImpLight sets it before
     * storing the bean.
     */
    private BluetoothGattCharacteristic mCustomWriteCharacteristic;

    public BluetoothGattCharacteristic getCustomWriteCharacteristic() {
        return mCustomWriteCharacteristic;
    }

    public BluetoothGattCharacteristic getChannelWriteCharacteristic() {
        return mChannelWriteCharacteristic;
    }

    public CommunicationChannelBeanLight(BluetoothGattCharacteristic bluetoothGattCharacteristic, BluetoothGattCharacteristic channelWriteCharac) {
        mBluetoothGattCharacteristic = bluetoothGattCharacteristic;
        mChannelWriteCharacteristic = channelWriteCharac;
    }

    public BluetoothGattCharacteristic getBluetoothGattCharacteristic() {
        return mBluetoothGattCharacteristic;
    }


    public void setCustomWriteCharacteristic(BluetoothGattCharacteristic customWriteCharac) {
        mCustomWriteCharacteristic = customWriteCharac;
    }
}
