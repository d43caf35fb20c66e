/*
 * Exercises SqlUtil's device records in one pass: inserts, a duplicate insert, each update helper
 * with its matching query, then delete. The profile part writes a row straight into profilelist
 * through DatabaseHelper and reads and deletes it through SqlUtil, and the test ends by checking
 * that light.db exists on disk.
 */
package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.quavidex.btsmart.ledshoes.db.DatabaseHelper;
import com.quavidex.btsmart.ledshoes.entity.DeviceInfo;
import com.quavidex.btsmart.ledshoes.utils.SqlUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceRecordsJobTest {

    @Test
    public void deviceAndProfileRowsRoundTripInLightDb() {
        SqlUtil.insertDevice(new DeviceInfo(Home.MAC, 0, "LED shoe L", 1, 0, 2, "0,0", "FF", ""));
        // A second insert with the same MAC leaves one row and keeps the first name, so inserting
        // does not replace an existing device.
        SqlUtil.insertDevice(new DeviceInfo(Home.MAC, 0, "again", 0, 0, 0, "0,0", "FF", ""));
        assertEquals(1, SqlUtil.queryDeviceList(new ArrayList<DeviceInfo>()).size());
        assertEquals("LED shoe L", SqlUtil.queryDevice(Home.MAC).getName());

        SqlUtil.updateName(Home.MAC, "Left");
        SqlUtil.updateBright(Home.MAC, 120);
        SqlUtil.updateProfile(Home.MAC, 3);
        SqlUtil.updateRGB(Home.MAC, "ff0000");
        SqlUtil.updateXY(Home.MAC, "1,2");
        assertEquals("Left", SqlUtil.queryDevice(Home.MAC).getName());
        assertEquals(120, SqlUtil.queryDeviceBright(Home.MAC));
        assertEquals(3, SqlUtil.queryDeviceProfile(Home.MAC));
        assertEquals("ff0000", SqlUtil.queryDeviceRgb(Home.MAC));
        assertEquals("1,2", SqlUtil.queryXY(Home.MAC));

        SqlUtil.deleteDevice(Home.MAC);
        // After delete both the existence check and the row query report nothing.
        assertFalse(SqlUtil.queryDeviceExist(Home.MAC));
        assertNull(SqlUtil.queryDevice(Home.MAC));

        Application app = RuntimeEnvironment.getApplication();
        ContentValues profile = new ContentValues();
        profile.put("name", "party");
        profile.put("rgb", "00ff00");
        // Only name and rgb are given; queryRgb finds the row by name.
        DatabaseHelper.getInstance(app).getWritableDatabase().insert("profilelist", null, profile);
        assertEquals("00ff00", SqlUtil.queryRgb("party"));
        SqlUtil.deleteProfile("party");
        assertNull(SqlUtil.queryRgb("party"));
        assertTrue(app.getDatabasePath("light.db").exists());
    }
}
