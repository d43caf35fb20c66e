/*
 * Encodes LED-shoe control commands into checksummed byte frames, writes them to a connected
 * device over BLE through BleApi, and turns frames the device sends back into broadcast Intents.
 * Short commands go out as one write. Font and custom-pattern frames are cut into 20-byte chunks,
 * and each chunk is sent only after writeDataCallback sees the previous chunk acknowledged. The
 * chunk position for each device MAC is tracked in two DeviceData lists, one for fonts and one for
 * custom modes. A connection triggers a delayed certification command.
 */
package com.quavidex.btsmart.ledshoes.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.quavidex.btsmart.ledshoes.entity.DeviceData;
import com.quavidex.btsmart.ledshoes.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ProtocolBtLight implements Protocol {
    BleApi mBleApi;

    private Handler mHandler;
    private static final String TAG = "Protocol";
    private int mPagenum;
    /**
     * First-byte headers that tell the device which kind of frame follows; praseData matches
     * incoming frames against replyh and against literal header values.
     */
    private byte modeh = (byte) 0xA1;
    private byte fonth = (byte) 0xA2;
    private byte replyh = (byte) 0xA3;
    private byte spectrumh = (byte) 0xA4;
    private byte shakeh = (byte) 0xA5;
    private byte callh = (byte) 0xA6;
    private byte end = (byte) 0x5b;
    /**
     * -1 means no chunk has been acknowledged yet; new font transfer entries start from this
     * value.
     */
    private int mOldmPagenum = -1;
    private byte[] mFontData;
    /**
     * Chunk length for multi-packet transfers; the last chunk of a frame may be shorter.
     */
    private static final int SUBPACKAGE_SIZE = 20;
    private byte[] mPackageData;
    /**
     * Chunked-transfer state per device: the full frame, chunk count, current and previous chunk
     * index, and the last chunk sent. The font list and the custom list are kept apart so each
     * callback advances the right transfer.
     */
    ArrayList<DeviceData> mPackageDatas = new ArrayList<DeviceData>();
    ArrayList<DeviceData> mPackageDatasCustom = new ArrayList<DeviceData>();
    /**
     * Standard 16-bit UUIDs expanded with the Bluetooth base UUID; the service ffe0 and its three
     * write characteristics ffe1 to ffe3.
     */
    public static final UUID LIGHT_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID COLOR_CHARATERISTIC_WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHANNEL_HARATERISTIC_WRITE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID CUSTOM_HARATERISTIC_WRITE = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
    /**
     * Selectors that sendCommandData maps to the color, channel or custom write characteristic.
     */
    public static final int WRITE_COLOR = 0;
    public static final int WRITE_CHANNEL = 1;
    public static final int WRITE_CUSTOM = 2;
    public static final int NUMBER_OF_BYTES_3 = 3;

    public ProtocolBtLight() {

    }

    public ProtocolBtLight(BleApi bleApi) {
        mBleApi = bleApi;
    }

    /**
     * Daemon timer, so pending tasks do not keep the process alive; its tasks run on the timer's
     * own thread, not on the Android main thread.
     */
    private final Timer scan_timer = new Timer(true);

    @Override
    public void sendCmdAfterConnected(String addr) {
        // The 500 ms delay gives the link time to settle before the first certification frame is
        // written.
        scan_timer.schedule(new ProtocolBtLight.DelaySendCmdAfterConnected(addr), 500);

    }

    private class DelaySendCmdAfterConnected extends TimerTask {
        String addr;

        public DelaySendCmdAfterConnected(String addr) {
            this.addr = addr;
        }

        @Override
        public void run() {
            // Sends frame 0xAC with flag 1 on the channel characteristic.
            setCertification(addr, (byte) 0x01);
        }
    }

    @Override
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    void sendBroadcast(Intent intent) {
        mBleApi.sendBroadcast(intent);
    }


    @Override
    public void reliableWriteDataCallback(String macAddr, byte[] data, int status) {
        // Only logs; reading data[0] assumes a non-empty array.
        Log.i("Protocol", "reliableWriteDataCallback =" + status);
        Log.i("Protocol", "reliableWriteDataCallback:" + data[0]);
    }


    @Override
    public void setBleApi(BleApi bleApi) {
        mBleApi = bleApi;
    }

    /**
     * Sorts an incoming frame by its first byte and reads its value from data[2], so frames need
     * at least three bytes. Exactly one Intent is broadcast per call. If no header matches, that
     * Intent has no action and no extras.
     */
    @Override
    public void praseData(String macAddr, byte[] data) {
        Log.e("Protocol", "prasedata:" + byteArrayToString(data));
        Log.e("Protocol", "mHandler:" + mHandler);
        final Intent intent = new Intent();
        if (data != null) {
            if (data[0] == replyh) {
            }
            // 0xAF: forwards the raw byte at index 2 as the message value.
            if (data[0] == (byte) 0xaf) {
                intent.putExtra("eartor_message_data", data[2]);
                intent.setAction(BleConstants.EARTOR_MESSAGE);
            }
            if (data[0] == (byte) 0xab) {
                int arg = 0;
                // Values other than 0, 1 and 2 leave arg at 0, so they report the same result as
                // 0.
                if (data[2] == 0x01)
                    arg = 1;
                else if (data[2] == 0x00)
                    arg = 0;
                else if (data[2] == 0x02) {
                    arg = 2;
                }
                intent.putExtra("heartor_certification_arg", arg);
                intent.putExtra("heartor_certification_mac", macAddr);
                intent.setAction(BleConstants.HEARTOR_CERTIFICATION);
            }
        }

        if (data != null) {
            if (data[0] == (byte) 0xad) {
                if (data[2] == 0x01) {
                    // Sets certification on the shared BleManager and the global isCheckedPrivate
                    // flag before broadcasting, so listeners see the updated state.
                    BleManager.getInstance().setCertification(true);
                    Constants.isCheckedPrivate = true;
                    intent.setAction(BleConstants.PRIVATE_DATA);
                    Log.e("cxj", "sendBroadcast: " + Constants.isCheckedPrivate);
                } else if (data[2] == 0x00) {
                    Constants.isCheckedPrivate = false;
                    intent.putExtra("private_data_data", data[2]);
                    intent.setAction(BleConstants.PRIVATE_DATA);
                    Log.e("cxj", "sendBroadcast: " + Constants.isCheckedPrivate);
                }
            }
        }


        // Runs for every call, including when data is null or unmatched.
        sendBroadcast(intent);
    }

    /**
     * Drives the chunked transfers. The BLE stack reports each completed write, and a chunk counts
     * as acknowledged only when the reported bytes equal the stored subdata. On the last chunk the
     * entry is reset to -1 and its data is cleared; otherwise the index advances by one and the
     * next chunk is sent. Comparing pagenum with oldmPagenum stops a repeated callback from
     * sending the same chunk twice.
     */
    @Override
    public void writeDataCallback(String macAddr, byte[] data) {
        Log.i("Protocol", "writeDataCallback: " + byteArrayToString(data));
        Log.i("Protocol", "macAddr: " + macAddr);
        Log.i("Protocol", "mPackageDatas: " + mPackageDatas.size());
        for (int i = 0; i < mPackageDatas.size(); i++) {
            DeviceData deviceData = mPackageDatas.get(i);
            Log.i("Protocol", "mPackageDatas: " + deviceData.toString());
            if (deviceData.getMac().equals(macAddr)) {

                if (deviceData.getSubdata() != null && Arrays.equals(data, deviceData.getSubdata())) {

                    // Final chunk acknowledged, for example pagenum 2 with packs 3. Clearing
                    // subdata here makes the advance check below fail, so nothing more is sent.
                    if (deviceData.getPagenum() >= deviceData.getPacks() - 1) {
                        deviceData.setPagenum(-1);
                        deviceData.setOldmPagenum(-1);
                        // Only the font transfer notifies BleManager when it completes; the custom
                        // loop below does not.
                        BleManager.getInstance().setModeTypes(macAddr);

                        deviceData.setSubdata(null);
                        deviceData.setData(null);
                    }
                }
                Log.i("Protocol", "mOldmPagenum: " + deviceData.getOldmPagenum());
                Log.i("Protocol", "mPagenum: " + deviceData.getPagenum());
                if (deviceData.getSubdata() != null && deviceData.getPagenum() != deviceData.getOldmPagenum() && Arrays.equals(data, deviceData.getSubdata())) {
                    // Advances from chunk k to k+1 only while k is below packs - 1. setFonts then
                    // reads pagenum to find the new offset.
                    if (deviceData.getPagenum() >= 0 && deviceData.getPagenum() < deviceData.getPacks() - 1) {
                        deviceData.setOldmPagenum(deviceData.getPagenum());
                        deviceData.setPagenum(deviceData.getPagenum() + 1);
                        setFonts(macAddr, deviceData.getData());
                    }

                }
            }
        }
        // Same state machine for custom-mode transfers, which resend through the custom
        // characteristic.
        for (int i = 0; i < mPackageDatasCustom.size(); i++) {
            DeviceData deviceData = mPackageDatasCustom.get(i);
            Log.i("Protocol", "mPackageDatas: " + deviceData.toString());
            if (deviceData.getMac().equals(macAddr)) {

                if (deviceData.getSubdata() != null && Arrays.equals(data, deviceData.getSubdata())) {

                    if (deviceData.getPagenum() >= deviceData.getPacks() - 1) {
                        deviceData.setPagenum(-1);
                        deviceData.setOldmPagenum(-1);

                        deviceData.setSubdata(null);
                        deviceData.setData(null);
                    }
                }
                Log.i("Protocol", "mOldmPagenum: " + deviceData.getOldmPagenum());
                Log.i("Protocol", "mPagenum: " + deviceData.getPagenum());
                if (deviceData.getSubdata() != null && deviceData.getPagenum() != deviceData.getOldmPagenum() && Arrays.equals(data, deviceData.getSubdata())) {
                    if (deviceData.getPagenum() >= 0 && deviceData.getPagenum() < deviceData.getPacks() - 1) {
                        deviceData.setOldmPagenum(deviceData.getPagenum());
                        deviceData.setPagenum(deviceData.getPagenum() + 1);
                        setFonts(macAddr, deviceData.getData(), WRITE_CUSTOM);
                    }

                }
            }
        }

    }


    /**
     * Lowercase hex without zero padding, each value followed by two spaces; {0x0A, 0xFF} gives "a
     * ff  ".
     */
    private String byteArrayToString(byte[] b) {
        String s = "";
        for (int i = 0; i < b.length; i++) {
            s += Integer.toHexString(((int) b[i]) & 0xFF) + "  ";
        }
        return s;
    }

    /**
     * Round-trips through hex text. 5 becomes "5" and then 0x05; 300 becomes "12c" and then (byte)
     * 0x2C. For a negative n the hex text is above the int range, so Integer.valueOf throws
     * NumberFormatException.
     */
    public static byte IntToByte(int i) {
        return stringToByte(IntToHex(i));
    }

    public static String IntToHex(int n) {
        return Integer.toHexString(n);
    }

    public static byte stringToByte(String hexString) {
        int j = Integer.valueOf(hexString, 16);
        return (byte) j;

    }

    /**
     * Used for single-byte-length frames. It overwrites index 1 with the count of bytes after the
     * length byte, including the checksum, and then fills in the checksum. The caller's array is
     * changed in place and returned.
     */
    private byte[] sendCommand(String macAddr, byte[] command, int opration) {
        command[1] = (byte) ((command.length - 2));
        setAndcheck(command);
        sendCommandData(macAddr, command, opration);
        return command;
    }

    // Last byte: two's complement of the sum of all bytes between header and checksum
    private void setAndcheck(byte[] command) {
        int allnum = 0;
        for (int i = 1; i < command.length - 1; i++) {
            allnum = allnum + command[i];
        }
        // Example: {0xAC, 0x02, 0x01, ?} sums to 3, so the checksum is (byte) -3 = 0xFD. Bytes 1
        // through the end then add to 0 mod 256.
        byte allbyte = (byte) (allnum & 0xFF);
        byte allzero = (byte) (0 - allbyte);
        command[command.length - 1] = allzero;
    }

    private void sendCommandData(String macAddr, byte[] command, int opration) {
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        list.add(command);
        Log.e(TAG, "sendCommandData: " + byteArrayToString(command));
        sendCommandData(macAddr, list, opration);
    }

    /**
     * bgc stays null when no channel bean exists for the MAC or opration is not one of the three
     * selectors; writeData is still called in that case.
     */
    private boolean sendCommandData(String macAddr, ArrayList<byte[]> list, int opration) {
        BluetoothGattCharacteristic bgc = null;
        // The cast requires the channel registered for this MAC to be a
        // CommunicationChannelBeanLight.
        CommunicationChannelBeanLight beanLight = (CommunicationChannelBeanLight) mBleApi.mCommunciation.getCommunicationChannel(macAddr, this);
        if (beanLight != null) {
            if (opration == WRITE_CHANNEL)
                bgc = beanLight.getChannelWriteCharacteristic();
            else if (opration == WRITE_COLOR)
                bgc = beanLight.getBluetoothGattCharacteristic();
            else if (opration == WRITE_CUSTOM)
                bgc = beanLight.getCustomWriteCharacteristic();
        }
        return mBleApi.writeData(macAddr, bgc, list);
    }

    public void setModeType(String macAddr, int position, byte r1, byte speed, byte clen) {
        // 8-byte frame with length 6: position, r1, speed and the fixed bytes 0x05 and 0xFF.
        // Position passes through IntToByte.
        byte[] command = new byte[]{modeh, (byte) 0x00, IntToByte(position), r1, speed, (byte) 0x05, (byte) 0xFF, (byte) 0x00};
        sendCommand(macAddr, command, WRITE_COLOR);

    }

    /**
     * Starts a chunked font upload. Frame layout: 0xA2, a two-byte big-endian length, the data,
     * then the checksum. Any earlier entry for the MAC is dropped and a fresh one starts at chunk
     * 0.
     */
    public void setAllFonts(String macAddr, byte[] data) {
        mPagenum = 0;
        for (int i = 0; i < mPackageDatas.size(); i++) {
            if (mPackageDatas.get(i).getMac().equals(macAddr)) {
                mPackageDatas.remove(i);
            }
        }
        mPackageDatas.add(new DeviceData(macAddr, mPagenum, mOldmPagenum));
        // Four extra bytes: the header, two length bytes and the checksum.
        byte[] bytes = new byte[data.length + 4];
        System.arraycopy(data, 0, bytes, 3, data.length);
        bytes[0] = fonth;
        Log.e("Protocol", "bytes.length:" + (data.length + 1));
        // The length counts the data plus the checksum. Example: 37 data bytes give length 38,
        // stored as 0x00 0x26, in a 41-byte frame. If the length is too large, the new entry stays
        // without data and nothing is sent.
        if (data.length + 1 < 0xfe01) {
            bytes[1] = (byte) ((data.length + 1) >> 8 & 0xFF);
            bytes[2] = (byte) ((data.length + 1) & 0xFF);
            Log.e("Protocol", "bytes1.length:" + bytes[1]);
            Log.e("Protocol", "bytes2.length:" + bytes[2]);
            setAndcheck(bytes);
            for (DeviceData packageData : mPackageDatas) {
                if (packageData.getMac().equals(macAddr)) {
                    packageData.setData(bytes);
                    int subtotal = bytes.length
                            / SUBPACKAGE_SIZE;
                    int remain = bytes.length
                            % SUBPACKAGE_SIZE;
                    // Ceiling division: 41 bytes make 3 packs, sent as 20, 20 and 1 bytes.
                    int packs = remain == 0 ? subtotal : subtotal + 1;
                    packageData.setPacks(packs);
                }
            }
            Log.e("cxj",byteArrayToString(bytes) );
            // Sends only chunk 0; writeDataCallback sends the rest.
            setFonts(macAddr, bytes);
        }
    }

    /**
     * Sends the chunk at index pagenum of the font entry for macAddr, taking bytes from offset
     * pagenum * 20. When fewer than 20 bytes remain, the chunk is trimmed. Example: a 41-byte
     * frame at pagenum 2 sends 1 byte. The chunk is stored as subdata so the write callback can
     * recognise it.
     */
    public void setFonts(String macAddr, byte[] data) {
        byte[] subpackage = new byte[SUBPACKAGE_SIZE];
        for (DeviceData packageData : mPackageDatas) {
            if (packageData.getMac().equals(macAddr)) {
                if (packageData.getPagenum() * SUBPACKAGE_SIZE
                        + SUBPACKAGE_SIZE > data.length) {
                    subpackage = new byte[data.length
                            - packageData.getPagenum() * SUBPACKAGE_SIZE];
                    Log.e(TAG,
                            "setSubPackage: "
                                    + (data.length - packageData.getPagenum()
                                    * SUBPACKAGE_SIZE));
                }
                System.arraycopy(data, packageData.getPagenum() * SUBPACKAGE_SIZE,
                        subpackage, 0, subpackage.length);
                packageData.setSubdata(subpackage);
                sendCommandData(macAddr, subpackage, WRITE_COLOR);
            }
        }
    }

    public void setSpectrumData(String macAddr, byte[] data) {
        // Layout: 0xA4, length, 0x01, 0x00, the data, then the checksum; the length is data.length
        // + 3.
        byte[] bytes = new byte[data.length + 5];
        bytes[0] = spectrumh;
        bytes[2] = 0x01;
        System.arraycopy(data, 0, bytes, 4, data.length);
        sendCommand(macAddr, bytes, WRITE_CHANNEL);

    }

    public void setShakeData(String macAddr) {
        // Four-byte frames like this one have length 2: header, length, one value, checksum.
        byte[] bytes = new byte[]{shakeh, 0x00, 0x01, 0x00};
        sendCommand(macAddr, bytes, WRITE_CHANNEL);
    }

    public void setCallPhone(String macAddr, byte state) {
        byte[] bytes = new byte[]{callh, 0x00, state, 0x00};
        sendCommand(macAddr, bytes, WRITE_CHANNEL);
    }

    public void setBrightness(String macAddr, byte brightValue) {
        // 0xA8 carries the brightness value as its single payload byte.
        byte[] bytes = new byte[]{(byte) 0xa8, 0x00, brightValue, 0x00};
        sendCommand(macAddr, bytes, WRITE_CHANNEL);
    }

    public void setDeleteCustom(String macAddr, int position) {
        // 0xB0 with the position as its single payload byte.
        byte[] command = new byte[]{(byte) 0xb0, (byte) 0x00, IntToByte(position), (byte) 0x00};
        sendCommand(macAddr, command, WRITE_CHANNEL);

    }

    /**
     * Starts a chunked upload on the custom characteristic. Layout: 0xAE, a two-byte length,
     * position, color, r1, speed, 0x05, the bitmap, 0xFF, then the checksum.
     */
    public void setCustomMode(String macAddr, int position, int color, byte r1, byte speed, byte[] bmp) {
        Log.e("Protocol", "setCustomMode:" + byteArrayToString(bmp));
        byte[] command = new byte[]{(byte) 0xae, (byte) 0, (byte) 0, IntToByte(position), IntToByte(color), r1, speed, (byte) 0x05};
        // Two extra bytes: the 0xFF marker and the checksum.
        byte[] newcommand = new byte[command.length + bmp.length + 2];
        System.arraycopy(command, 0, newcommand, 0, command.length);
        Log.e("Protocol", "setCustomMode1:" + byteArrayToString(newcommand));
        System.arraycopy(bmp, 0, newcommand, command.length, bmp.length);
        Log.e("Protocol", "setCustomMode2:" + byteArrayToString(newcommand));
        newcommand[newcommand.length - 2] = (byte) 0xff;
        mPagenum = 0;
        for (int i = 0; i < mPackageDatasCustom.size(); i++) {
            if (mPackageDatasCustom.get(i).getMac().equals(macAddr)) {
                mPackageDatasCustom.remove(i);
            }
        }
        // Starts the chunk index at 0 with the previous index at -1, the same start state that
        // setAllFonts gives font entries.
        mPackageDatasCustom.add(new DeviceData(macAddr, mPagenum, -1));
        // The length excludes the header and the two length bytes. Example: a 10-byte bitmap gives
        // a 20-byte frame with length 17 (0x00 0x11), sent as one pack.
        if (newcommand.length - 3 < 0xfe01) {
            newcommand[1] = (byte) (((newcommand.length - 3) >> 8) & 0xFF);
            newcommand[2] = (byte) ((newcommand.length - 3) & 0xFF);
            Log.e("Protocol", "bytes1.length:" + newcommand[1]);
            Log.e("Protocol", "bytes2.length:" + newcommand[2]);
            setAndcheck(newcommand);
            for (DeviceData packageData : mPackageDatasCustom) {
                if (packageData.getMac().equals(macAddr)) {
                    packageData.setData(newcommand);
                    int subtotal = newcommand.length
                            / SUBPACKAGE_SIZE;
                    int remain = newcommand.length
                            % SUBPACKAGE_SIZE;
                    int packs = remain == 0 ? subtotal : subtotal + 1;
                    packageData.setPacks(packs);
                }
            }
            // The three-argument setFonts reads the custom list, so the custom and font transfers
            // do not share an entry.
            setFonts(macAddr, newcommand, WRITE_CUSTOM);
        }
    }

    /**
     * Same chunking as setFonts, but the state comes from mPackageDatasCustom and the write goes
     * to the characteristic chosen by opration.
     */
    public void setFonts(String macAddr, byte[] data, int opration) {
        byte[] subpackage = new byte[SUBPACKAGE_SIZE];
        for (DeviceData packageData : mPackageDatasCustom) {
            if (packageData.getMac().equals(macAddr)) {
                if (packageData.getPagenum() * SUBPACKAGE_SIZE
                        + SUBPACKAGE_SIZE > data.length) {
                    subpackage = new byte[data.length
                            - packageData.getPagenum() * SUBPACKAGE_SIZE];
                    Log.e(TAG,
                            "setSubPackage: "
                                    + (data.length - packageData.getPagenum()
                                    * SUBPACKAGE_SIZE));
                }
                System.arraycopy(data, packageData.getPagenum() * SUBPACKAGE_SIZE,
                        subpackage, 0, subpackage.length);
                packageData.setSubdata(subpackage);
                sendCommandData(macAddr, subpackage, opration);

            }
        }
    }

    public void setCertification(String macAddr, byte flag) {
        // 0xAC with a one-byte flag; sent 500 ms after connection with flag 1.
        byte[] command = new byte[]{(byte) 0xac, 0x00, flag, 0x00};
        sendCommand(macAddr, command, WRITE_CHANNEL);
    }

    public void setCertification(String macAddr, byte flag, byte[] passwords) {
        // 0xAA frame: flag, the password bytes and the checksum. sendCommand sets the length to
        // passwords.length + 2.
        byte[] command = new byte[passwords.length + 4];
        command[0] = (byte) 0XAA;
        command[2] = flag;
        System.arraycopy(passwords, 0, command, 3, passwords.length);
        Log.e("Protocol", "writeDataCallback3: " + byteArrayToString(command));
        sendCommand(macAddr, command, WRITE_CHANNEL);
    }


}
