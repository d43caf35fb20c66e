/*
 * Exercises DiscoverBleDeviceAdapter directly, with no scan running. The first test feeds new,
 * remembered and busy entries and reads the selection back through macs(). The second checks that
 * giving the adapter its own rows again keeps them, and that a text filter narrows the list.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import static org.junit.Assert.assertEquals;

import com.quavidex.btsmart.ledshoes.Home;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The connect list's selection: at most two shoes, remembered ones apart from new ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverBleDeviceAdapterTest {

    /**
     * Joins selected MACs in order with no separator, so "BC" means B then C. An empty selection
     * gives "".
     */
    private static String macs(DiscoverBleDeviceAdapter adapter) {
        StringBuilder macs = new StringBuilder();
        for (DeviceEntity entity : adapter.getExistSelectedDataInLists()) {
            macs.append(entity.getMacAddress());
        }
        return macs.toString();
    }

    @Test
    public void selectsAtMostTwoAndKeepsRememberedApartFromNew() {
        DiscoverBleDeviceAdapter adapter = new DiscoverBleDeviceAdapter(RuntimeEnvironment.getApplication());
        DeviceEntity a = new DeviceEntity("A", "A"), b = new DeviceEntity("B", "B"), c = new DeviceEntity("C", "C");
        DeviceEntity remembered = new DeviceEntity("H", "H", "", DeviceEntity.SHOE_LEFT), busy = new DeviceEntity("D", "D");
        remembered.setConnectHistoryEntity();
        busy.setStatus(1);
        adapter.setOriginalData(new ArrayList<>(Arrays.asList(a, b, c, remembered, busy)));
        // -1 before any pick. The test later sees 0 while new shoes are picked and 1 once a
        // remembered one is.
        assertEquals(-1, adapter.getSelectedType());

        // Picking A, B, C and then D leaves "BC". The third pick drops the oldest one, A, and D,
        // marked with status 1, is not taken at all.
        for (DeviceEntity entity : new DeviceEntity[]{a, b, c, busy}) {
            adapter.selectItem2Connecting(entity);
        }
        assertEquals("BC", macs(adapter));
        assertEquals(0, adapter.getSelectedType());
        // Picking a selected entry again unselects it.
        adapter.selectItem2Connecting(b);
        assertEquals("C", macs(adapter));

        // A remembered shoe replaces the selected new ones instead of joining them.
        adapter.selectItem2Connecting(remembered);
        assertEquals("H", macs(adapter));
        assertEquals(1, adapter.getSelectedType());
    }

    @Test
    public void keepsItsRowsWhenGivenThemAgainAndWhenFiltered() {
        DiscoverBleDeviceAdapter adapter = new DiscoverBleDeviceAdapter(RuntimeEnvironment.getApplication());
        adapter.setOriginalData(new ArrayList<>(Arrays.asList(new DeviceEntity("LED shoe L", "A"), new DeviceEntity("Phone", "B"))));
        // Handing back the list from getData must leave both rows in place.
        adapter.setData(adapter.getData());
        assertEquals(2, adapter.getCount());

        // Filter results are computed off the main thread and published later, hence the wait.
        // "JTS;LED shoe" keeps the LED shoe L row, MAC A, and drops Phone.
        adapter.getFilter().filter("JTS;LED shoe");
        Home.until(() -> adapter.getCount() != 2);
        assertEquals(1, adapter.getCount());
        assertEquals("A", adapter.getItem(0).getMacAddress());
    }
}
