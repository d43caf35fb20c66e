/*
 * Robolectric tests of BleApi and BleManager against a StandInShoe at Home.MAC: each test
 * connects, acts, then checks the frames the shoe received on FFE1, FFE2 or FFE3 and the
 * broadcasts the application sent. broadcasts() picks recorded broadcasts by action, and framed()
 * fills in the checksum byte so expected frames can be written without it. Further tests cover an
 * address that was never connected and two static helpers.
 */
package com.quavidex.blelib.ble.bleapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavidex.btsmart.ledshoes.ble.BleApi;
import com.quavidex.btsmart.ledshoes.ble.BleConstants;
import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.ble.Protocol;
import com.quavidex.btsmart.ledshoes.ble.ProtocolBtLight;
import com.quavidex.btsmart.ledshoes.Home;
import com.quavidex.stubs.shoe.StandInShoe;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlePublicApiTest {
    private static final String MAC = Home.MAC;
    /**
     * An address with no StandInShoe behind it and never passed to connect.
     */
    private static final String UNKNOWN = "AA:BB:CC:DD:EE:09";
    private Application app;
    private BleApi api;
    private StandInShoe shoe;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Home.phone(true);
        api = Home.api();
        shoe = new StandInShoe("LED shoe", MAC);
    }

    /**
     * Robolectric records every broadcast the application sends; this keeps those with the given
     * action, in the order they were sent.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /**
     * Sets the last byte to the negated sum of every byte between the first and the last, so those
     * bytes plus the checksum add to zero modulo 256; for {0xac, 2, 1, ?} the sum is 3 and the
     * last byte becomes -3. The array is changed in place and returned.
     */
    private static byte[] framed(byte[] frame) {
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) -sum;
        return frame;
    }

    @Test
    public void connectAndDisconnectAreBroadcast() {
        assertTrue(api.connect(MAC, false));
        Home.settle();
        assertEquals(BlePublicApi.STATE_COMMUNICATION_SUCCESS, api.getConnectState(MAC));
        assertTrue(api.isCommunicte(MAC));
        api.disconnect(MAC);
        Home.settle();
        StringBuilder states = new StringBuilder();
        for (Intent intent : broadcasts(BlePublicApi.ACTION_CONNECT_STATE_CHANGED)) {
            assertEquals(MAC, intent.getStringExtra(BlePublicApi.EXTRA_MAC));
            states.append(intent.getIntExtra(BlePublicApi.EXTRA_STATE, -1));
        }
        // All state broadcasts from the connect and disconnect, read in order, must spell exactly
        // this sequence, so an extra, missing or reordered state fails.
        assertEquals("125684", states.toString());
        assertFalse(shoe.isConnected());
    }

    @Test
    public void pictureReachesShoeWholeThenItsMode() {
        api.connect(MAC, false);
        Home.settle();
        // Bytes 0, 7, 14 and so on, so a shifted or dropped byte changes the comparison.
        byte[] picture = new byte[37];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) (i * 7);
        }
        BleManager.getInstance().setFontModeTypes(picture, 2, 4, 1, 3, 50);
        Home.settle();
        List<byte[]> packets = shoe.received(StandInShoe.FFE1);
        assertEquals(4, packets.size());
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (byte[] packet : packets.subList(0, 3)) {
            sent.write(packet, 0, packet.length);
        }
        // Expected 41-byte frame: 0xa2 at index 0, index 1 left 0, 38 at index 2, the 37 picture
        // bytes at 3 to 39, and the checksum at 40 from framed().
        byte[] frame = new byte[41];
        frame[0] = (byte) 0xa2;
        frame[2] = 38;
        System.arraycopy(picture, 0, frame, 3, picture.length);
        assertArrayEquals(framed(frame), sent.toByteArray());
        // The picture frame is split over the first three packets and the third carries only its
        // final byte; the fourth packet is the separate mode frame sent after the picture.
        assertEquals(1, packets.get(2).length);
        assertArrayEquals(framed(new byte[]{(byte) 0xa1, 6, 4, 1, 3, 5, (byte) 0xff, 0}), packets.get(3));
    }

    @Test
    public void certificationIsAnsweredByTheShoe() {
        api.connect(MAC, false);
        // ProtocolBtLight sends the certification from a timer thread half a second after connecting.
        Home.until(() -> !broadcasts(BleConstants.HEARTOR_CERTIFICATION).isEmpty());
        boolean sent = false;
        for (byte[] frame : shoe.received(StandInShoe.FFE2)) {
            // Same rule as framed(): 2 + 1 = 3, so the checksum is -3.
            sent |= Arrays.equals(new byte[]{(byte) 0xac, 2, 1, -3}, frame);
        }
        assertTrue(sent);
        assertEquals(1, broadcasts(BleConstants.HEARTOR_CERTIFICATION).get(0).getIntExtra(BleConstants.HEARTOR_CERTIFICATION_ARG, -1));
    }

    @Test
    public void customSlotIsAnsweredOnceWhole() {
        api.connect(MAC, false);
        Home.settle();
        assertTrue(BleManager.getInstance().setCustomMode(2, 3, 4, 1, 2, new byte[30]));
        Home.settle();
        // Two packets reach FFE3 for the one slot, yet only one EARTOR_MESSAGE broadcast follows,
        // carrying 3, the same value as setCustomMode's second argument.
        assertEquals(2, shoe.received(StandInShoe.FFE3).size());
        List<Intent> answers = broadcasts(BleConstants.EARTOR_MESSAGE);
        assertEquals(1, answers.size());
        assertEquals(3, answers.get(0).getByteExtra(BleConstants.EARTOR_MESSAGE_DATA, (byte) -1));
    }

    @Test
    public void unknownShoeIsIdleAndGetsNothing() {
        api.connect(MAC, false);
        Home.settle();
        ArrayList<byte[]> data = new ArrayList<>();
        data.add(new byte[]{1});
        assertEquals(BlePublicApi.STATE_CONNECT_IDLE, api.getConnectState(UNKNOWN));
        assertFalse(api.isCommunicte(UNKNOWN));
        assertNull(api.getWriteCharateristic(UNKNOWN, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.COLOR_CHARATERISTIC_WRITE));
        // The characteristic belongs to the connected shoe, but the unknown address still makes
        // writeData return false.
        assertFalse(api.writeData(UNKNOWN, api.getWriteCharateristic(MAC, ProtocolBtLight.LIGHT_SERVICE, ProtocolBtLight.COLOR_CHARATERISTIC_WRITE), data));
        // Counted before the call so the check shows that setBrightness for the unknown address
        // added no frame on FFE2.
        int before = shoe.received(StandInShoe.FFE2).size();
        BleManager.getInstance().setBrightness(UNKNOWN, 9);
        Home.settle();
        assertEquals(before, shoe.received(StandInShoe.FFE2).size());
    }

    @Test
    public void outOfRangeMessageIsNullAndIntToByteKeepsTheLowByte() {
        // Indexes outside 0 to values().length - 1 give null rather than an exception.
        assertNull(Protocol.Message.valueOf(-1));
        assertNull(Protocol.Message.valueOf(Protocol.Message.values().length));
        // 300 is 0x12c; only the low byte 0x2c is kept.
        assertEquals((byte) 0x2c, ProtocolBtLight.IntToByte(300));
    }
}
