/*
 * Routes channel requests to the light implementation and adds a connection check in front of it.
 */
package com.quavidex.btsmart.ledshoes.ble;

import android.util.Log;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;

public class CommunciationAllImp  {

    private static final String TAG = "CommunciationAllImp";
    CommunciationImpLight mCommunciationImpLight;
    BleApi mBleApi;

    public CommunciationAllImp(BleApi bleApi) {
        mBleApi = bleApi;
        mCommunciationImpLight = new CommunciationImpLight(bleApi);
    }

    /**
     * Only a ProtocolBtLight gets a channel, looked up by MAC in the light implementation; any
     * other protocol, including null, gets null.
     */
    public synchronized Object getCommunicationChannel(String macAddr, Protocol protocol) {
        if (macAddr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");
        }
        if (protocol instanceof ProtocolBtLight) {
            return mCommunciationImpLight.getCommunicationChannel(macAddr);
        }
        return null;
    }

    public void commucateInitAall() {
    }

    public void commucateInit(String macAddr) {

    }

    public boolean getCommunication(String macAddr) {
        return mCommunciationImpLight.getCommunication(macAddr);
    }

    public boolean isCommunicte(String macAddr) {

        // adapter state 0 = on, connect state 8 = connected
        if (mBleApi.getBleAdapterState() != 0 || mBleApi.getConnectState(macAddr) != BlePublicApi.STATE_COMMUNICATION_SUCCESS) {
            return false;
        }
        return mCommunciationImpLight.isCommunicte(macAddr);
    }
}
