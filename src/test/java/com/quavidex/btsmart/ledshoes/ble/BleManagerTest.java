/*
 * Tests the BleManager singleton against StandInShoe objects. setUp adds an observer to the shared
 * instance each time; it puts CONNECT_STATUS notices into events and every other notice into
 * scans. The tests check that brightness commands are routed by shoe side, that remembered shoes
 * are replaced by MAC, that scans list remembered shoes first, and which statuses connecting and
 * disconnecting report.
 */
package com.quavidex.btsmart.ledshoes.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.entity.ObserverEntity;
import com.quavidex.btsmart.ledshoes.Home;
import com.quavidex.stubs.shoe.StandInShoe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
    private static final String LEFT = Home.MAC, RIGHT = Home.RIGHT;
    private final List<DeviceEntity> events = new ArrayList<>();
    private final List<ArrayList<DeviceEntity>> scans = new ArrayList<>();
    private BleManager manager;

    @SuppressWarnings("unchecked")
    @Before
    public void setUp() {
        Home.phone(true);
        Home.settle();
        manager = BleManager.getInstance();
        // Any message other than CONNECT_STATUS is cast unchecked to a device list, which the
        // annotation silences.
        manager.addObserver((o, arg) -> {
            ObserverEntity entity = (ObserverEntity) arg;
            if (BleManager.Message.valueOf(entity.type) == BleManager.Message.CONNECT_STATUS) {
                events.add((DeviceEntity) entity.obj);
            } else {
                scans.add((ArrayList<DeviceEntity>) entity.obj);
            }
        });
    }

    /**
     * Searches the FFE2 log for a frame with 0xa8 first, the level third, and a fourth byte of
     * (byte) -(2 + level). For level 30 that is (byte) -32, 0xe0.
     */
    private static boolean gotBrightness(StandInShoe shoe, int bright) {
        for (byte[] frame : shoe.received(StandInShoe.FFE2)) {
            if (frame[0] == (byte) 0xa8 && frame[2] == bright && frame[3] == (byte) -(2 + bright)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void commandsReachTheShoesTheirSideAddresses() {
        StandInShoe left = Home.connected("LED shoe L", LEFT, DeviceEntity.SHOE_LEFT);
        StandInShoe right = Home.connected("LED shoe R", RIGHT, DeviceEntity.SHOE_RIGHT);
        assertEquals(2, manager.getConnectedNum());

        // SHOE_LEFT and SHOE_RIGHT reach only their own shoe, and SHOE_DOUBLE reaches both.
        // getBrightness then returns the last value sent, 32.
        manager.setBrightness(DeviceEntity.SHOE_LEFT, 30);
        manager.setBrightness(DeviceEntity.SHOE_RIGHT, 31);
        manager.setBrightness(DeviceEntity.SHOE_DOUBLE, 32);
        Home.settle();

        assertTrue(gotBrightness(left, 30));
        assertFalse(gotBrightness(left, 31));
        assertTrue(gotBrightness(right, 31));
        assertFalse(gotBrightness(right, 30));
        assertTrue(gotBrightness(left, 32) && gotBrightness(right, 32));
        assertEquals(32, manager.getBrightness());
    }

    @Test
    public void rememberedShoesAreReplacedByMac() {
        // Three adds, two MACs. The third shares LEFT's MAC, so it replaces entry 0 in place with
        // SHOE_RIGHT. That leaves R, stored as SHOE_LEFT, at index 1.
        manager.addMacAddrJsonData(new DeviceEntity("L", LEFT, "", DeviceEntity.SHOE_LEFT));
        manager.addMacAddrJsonData(new DeviceEntity("R", RIGHT, "", DeviceEntity.SHOE_LEFT));
        manager.addMacAddrJsonData(new DeviceEntity("L", LEFT, "", DeviceEntity.SHOE_RIGHT));

        ArrayList<DeviceEntity> remembered = manager.getConnectHistoryLists();
        assertEquals(2, manager.getConnectHistoryCount());
        assertEquals(LEFT, remembered.get(0).getMacAddress());
        assertEquals(DeviceEntity.SHOE_RIGHT, remembered.get(0).getWhichShoe());
        assertEquals(DeviceEntity.SHOE_LEFT, remembered.get(1).getWhichShoe());
        assertTrue(remembered.get(1).isConnectHistory());
    }

    @Test
    public void scanListsFoundShoesAfterRememberedOnes() {
        manager.addMacAddrJsonData(new DeviceEntity("LED shoe R", RIGHT, "", DeviceEntity.SHOE_RIGHT));
        // The first scan notice already lists the remembered RIGHT before any shoe is in range.
        // LEFT, created afterwards, is listed behind it.
        manager.startScanDevice(false);
        assertEquals(RIGHT, scans.get(0).get(0).getMacAddress());
        new StandInShoe("LED shoe L", LEFT);
        Home.settle();
        ArrayList<DeviceEntity> last = scans.get(scans.size() - 1);
        assertEquals(2, last.size());
        assertEquals(DeviceEntity.SHOE_RIGHT, last.get(0).getWhichShoe());
        assertEquals("LED shoe L", last.get(1).getDeviceName());
    }

    @Test
    public void connectAndDisconnectReachObservers() {
        // Connecting reports status 1 first and 2 last, and the manager sends its current
        // brightness to the shoe.
        StandInShoe shoe = Home.connected("LED shoe L", LEFT, DeviceEntity.SHOE_LEFT);
        assertEquals(LEFT, events.get(0).getMacAddress());
        assertEquals(1, events.get(0).getStatus());
        assertEquals(2, events.get(events.size() - 1).getStatus());
        assertTrue(gotBrightness(shoe, manager.getBrightness()));

        // drop() cuts the link from the shoe's side. The manager reports 4 and counts no shoes.
        shoe.drop();
        Home.settle();
        assertEquals(4, events.get(events.size() - 1).getStatus());
        assertEquals(0, manager.getConnectedNum());

        // A user disconnect darkens the shoe first ("light off when disconnected" is on by default).
        manager.connect2DeviceNotAutoConnect(LEFT);
        Home.settle();
        assertEquals(1, manager.getConnectedNum());
        ArrayList<DeviceEntity> selected = new ArrayList<>();
        selected.add(new DeviceEntity("LED shoe L", LEFT));
        // A fresh DeviceEntity with the same MAC is enough to pick the shoe. Brightness 0 reaches
        // it before the link closes, and status 4 is reported again.
        manager.disconnectDirectLists(selected);
        Home.settle();
        assertTrue(gotBrightness(shoe, 0));
        assertEquals(4, events.get(events.size() - 1).getStatus());
        assertFalse(shoe.isConnected());
    }
}
