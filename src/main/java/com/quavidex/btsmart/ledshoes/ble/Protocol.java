package com.quavidex.btsmart.ledshoes.ble;

import android.os.Handler;

/**
 * 协议转换接口
 */
public interface Protocol {
    enum Message {

        HEARTOR_STATUS, EARTOR_MESSAGE, HANDLER_DATA, HEARTOR_CERTIFICATION, PRIVATE_DATA;

        /**
         * Cached once, so valueOf(int) does not copy the array on every call.
         */
        private static final Message[] values = values();

        /**
         * Maps an ordinal back to its constant; out-of-range values give null rather than
         * throwing. Reordering the constants changes these mappings.
         */
        public static Message valueOf(int value) {
            if (value < 0 || value >= values.length) {
                return null;
            } else {
                return values[value];
            }
        }

    }

    /**
     * 设置bleapi
     */
    void setBleApi(BleApi bleapi);

    /**
     * hander中转包数据
     */
    void setHandler(Handler handler);

    /**
     * when Ble send cmd to Peripheral done. Called by Ble
     * PLEASE DO NOT CALL IT yourself
     *
     * @param status write result
     */
    void reliableWriteDataCallback(String macAddr, byte[] val, int status);

    /**
     * when Ble send cmd to Peripheral done. Called by Ble
     * PLEASE DO NOT CALL IT yourself
     */
    void writeDataCallback(String macAddr, byte[] val);

    /**
     * when Ble receive data. call it.
     * PLEASE DO NOT CALL IT yourself
     */
    void praseData(String macAddr, byte[] val);

    /**
     * DO NOT CALL IT yourself
     */
    void sendCmdAfterConnected(String macAddr);

}
