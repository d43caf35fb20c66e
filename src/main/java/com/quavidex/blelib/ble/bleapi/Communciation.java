package com.quavidex.blelib.ble.bleapi;

/**
 * A device's communication channel of type T, kept per device address.
 */
public interface Communciation<T> {

    T getCommunicationChannel(String macAddr);

    void commucateInitAall();

    void commucateInit(String macAddr);

    /**
     * In BlePublicApi, false after discovery drops the link.
     */
    boolean getCommunication(String macAddr);

    boolean isCommunicte(String macAddr);
}
