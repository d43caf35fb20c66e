/*
 * Checks two switches on the settings tab against a connected StandInShoe. Turning off
 * light-on-connect is saved to preferences, and the reconnected shoe then gets a 0xa8 frame with
 * 0. Turning on privacy sends 0xac with 1, and the switch falls back off when the shoe answers
 * 0xab with 0.
 */
package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.fragment.SettingFragment;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.stubs.shoe.StandInShoe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void lightOnConnectSwitchPersistsAndDarkensTheReconnectedShoe() {
        StandInShoe shoe = Home.connectedShoe();
        MainHomeActivity home = Home.home();
        SettingFragment settings = Home.tab(home, SettingFragment.class);
        assertTrue(Home.shows(settings.getView(), "Connected(1)"));

        // The click turns the switch off, as the preference read after it shows; so it was on
        // before.
        settings.getView().findViewById(R.id.cb_open).performClick();
        assertFalse(SharePreferecnceUtil.getLedAutoOnConnnected(home));
        shoe.drop();
        Home.settle();
        // Clearing the FFE2 log drops frames from the first connection, so Home.got only sees what
        // the reconnect sent.
        shoe.received(StandInShoe.FFE2).clear();
        BleManager.getInstance().connect2DeviceNotAutoConnect(Home.MAC);
        Home.settle();
        assertTrue(Home.got(shoe, 0xa8, 0));
    }

    @Test
    public void privacyCertifiesAndAnswerZeroTurnsTheSwitchBackOff() {
        StandInShoe shoe = Home.connectedShoe();
        CompoundButton privacy = Home.tab(Home.home(), SettingFragment.class).getView().findViewById(R.id.cb_private);
        // Same reset, so only the privacy exchange is checked.
        shoe.received(StandInShoe.FFE2).clear();

        privacy.performClick();
        Home.settle();
        assertTrue(Home.got(shoe, 0xac, 1));
        assertTrue(privacy.isChecked());
        // A shoe that refuses answers 0xAB with 0.
        Home.api().prasedata(Home.MAC, new byte[]{(byte) 0xab, 0x02, 0x00, (byte) 0xfe});
        // The frame goes straight into the app's parser as if sent from Home.MAC. Its last byte,
        // 0xfe, is (byte) -(2 + 0), the same check-byte form gotBrightness in BleManagerTest
        // expects.
        Home.settle();
        assertFalse(privacy.isChecked());
    }
}
