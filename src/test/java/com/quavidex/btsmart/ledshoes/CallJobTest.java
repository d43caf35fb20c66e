/*
 * Drives the incoming-call feature through Robolectric's TelephonyManager shadow: a ringing state
 * plus a phone-state broadcast must make the connected shoe show Character.bitmap(16), read back
 * with PopularJobTest.shown, and an idle state plus the same broadcast must then produce the frame
 * Home.got checks with 0xa6 and 0.
 */
package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.widget.Character;
import com.quavidex.stubs.shoe.StandInShoe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallJobTest {

    @Test
    public void ringingSendsTheCallPictureAndHangUpTurnsItOff() {
        StandInShoe shoe = Home.connectedShoe();
        MainHomeActivity home = Home.home();
        TelephonyManager telephony = home.getSystemService(TelephonyManager.class);
        // No 0xa2 frame before the call, so the picture checked later can only come from the
        // ringing broadcast.
        assertFalse(Home.got(shoe, 0xa2, -1));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        home.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Home.settle();
        assertArrayEquals(Character.bitmap(16), PopularJobTest.shown(shoe, 8, 2));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        home.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Home.settle();
        assertTrue(Home.got(shoe, 0xa6, 0));
    }
}
