/*
 * Keeps one CommunicationChannelBeanLight per device MAC address in a HashMap. getCommunication
 * looks up three write characteristics of the light service, turns on notification for each, and
 * stores them under the MAC. commucateInit and commucateInitAall remove one entry or all entries.
 * isCommunicte reports true only while the device is connected and its entry exists. Map access
 * goes through synchronized methods, so concurrent callers see each put and remove as a whole.
 */
package com.quavidex.btsmart.ledshoes.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;
import com.quavidex.blelib.ble.bleapi.Communciation;

import java.util.HashMap;
import java.util.Map;

public class CommunciationImpLight implements Communciation<CommunicationChannelBeanLight> {

    private static final String TAG = "Communciation";
    /**
     * Keyed by MAC address; a second put for the same MAC replaces the earlier channel.
     */
    private Map<String, CommunicationChannelBeanLight> communicationChannelMap = new HashMap<>();
    BleApi mBleApiBtLight;

    public CommunciationImpLight(BleApi bleApiBtLight) {
        mBleApiBtLight = bleApiBtLight;
    }

    private synchronized void addCommunicationChannel(String macAddr, CommunicationChannelBeanLight communicationChannel) {
        // Null keys and values are refused, so get(null) finds nothing and remove(null) leaves the
        // map unchanged.
        if (macAddr == null || communicationChannel == null) {
            Log.e(TAG, "addCommunicationChannel addr == null || channel == null");
            return;
        }
        communicationChannelMap.put(macAddr, communicationChannel);
    }

    public synchronized void removeCommunicationChannel(String macAddr) {
        if (macAddr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");
        }
        communicationChannelMap.remove(macAddr);
    }

    @Override
    public synchronized CommunicationChannelBeanLight getCommunicationChannel(String macAddr) {
        if (macAddr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");
        }
        return communicationChannelMap.get(macAddr);
    }

    public synchronized void removeAllCommunicationChannel() {
        communicationChannelMap.clear();
    }

    @Override
    public void commucateInitAall() {
        removeAllCommunicationChannel();
    }

    @Override
    public void commucateInit(String macAddr) {
        removeCommunicationChannel(macAddr);
    }

    @Override
    public boolean getCommunication(String macAddr) {
        // The three lookup-and-notify pairs run one after another on the same device; only the
        // first notification result is kept, and it is only logged.
        BluetoothGattCharacteristic bluetoothGattCharacteristic = mBleApiBtLight.getWriteCharateristic(macAddr, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.COLOR_CHARATERISTIC_WRITE);
        boolean isSetNotificationTrue = mBleApiBtLight.setCharateristicNotification(macAddr, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.COLOR_CHARATERISTIC_WRITE);
        BluetoothGattCharacteristic channelWriteCharac = mBleApiBtLight.getWriteCharateristic(macAddr, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.CHANNEL_HARATERISTIC_WRITE);
        mBleApiBtLight.setCharateristicNotification(macAddr, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.CHANNEL_HARATERISTIC_WRITE);
        BluetoothGattCharacteristic customWriteCharac = mBleApiBtLight.getWriteCharateristic(macAddr, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.CUSTOM_HARATERISTIC_WRITE);
        mBleApiBtLight.setCharateristicNotification(macAddr, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.CUSTOM_HARATERISTIC_WRITE);
        Log.e(TAG, "getCommunication: " + isSetNotificationTrue);
        CommunicationChannelBeanLight channelBeanLight = new CommunicationChannelBeanLight(bluetoothGattCharacteristic, channelWriteCharac);
        channelBeanLight.setCustomWriteCharacteristic(customWriteCharac);
        addCommunicationChannel(macAddr, channelBeanLight);
        // Returns true in every case, whatever the lookups and notification calls gave back.
        return true;
    }

    @Override
    public boolean isCommunicte(String macAddr) {
        // adapter state 0 = on, connect state 8 = connected
        if (mBleApiBtLight.getBleAdapterState() == 0 && mBleApiBtLight.getConnectState(macAddr) == BlePublicApi.STATE_COMMUNICATION_SUCCESS) {
            // A channel exists only between a getCommunication for this MAC and the next
            // commucateInit or commucateInitAall, so a connected device that was never set up
            // still gives false.
            return getCommunicationChannel(macAddr) != null;
        }
        return false;
    }
}
