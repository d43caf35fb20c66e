/*
 * Stores the app's settings and cached lists in two private Android SharedPreferences files, one
 * holding JSON-serialized device, firmware and recent-music data and the other holding per-feature
 * flags and values. Every setter builds an Editor and calls commit(), so the write is done before
 * the method returns and a getter called right after sees the new value. List data goes out as a
 * JSONArray string of each entity's JSON and comes back by parsing that string and handing each
 * element to the entity's own parser. Some methods take a Context from the caller while others
 * reach the application context through CorApp.getInstance(), which must already exist when they
 * are called.
 */
package com.quavidex.btsmart.ledshoes.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.entity.FirmwareInfo;
import com.quavidex.btsmart.ledshoes.entity.MusicInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>类描述:缓存偏好设置
 */
public class SharePreferecnceUtil {
    // SHARE_PREFERENCE 偏好设置名称
    private static final String SHARE_PREFERENCE_BTSMART = "SHARE_PREFERENCE_BT_LEDSHOES";
    /**
     * Second preferences file: every flag, brightness, shake, language and per-MAC value below
     * lives here, while device, firmware and recent-music JSON stay in the first file, so moving a
     * key between files hides values saved earlier.
     */
    private static final String SHARE_PREFERENCE_BTSMART2 = "SHARE_PREFERENCE_BTSMART";


    /**
     * Replaces the whole stored device list in one write; a null list stores "" and an empty list
     * stores "[]", and both read back through getMacAddressJsonData as an empty list.
     */
    public static void setMacAddressJsonData(Context context, ArrayList<DeviceEntity> lists) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String tmpSaveData = "";

        if (lists != null) {
            JSONArray jsonArray = new JSONArray();
            for (DeviceEntity itemInfo : lists) {
                // setConnectHistoryEntity runs on each entity before its JSON is taken, so
                // whatever that call sets on the entity is part of what gets stored.
                itemInfo.setConnectHistoryEntity();
                jsonArray.put(itemInfo.getObjJSONData());
            }
            tmpSaveData = jsonArray.toString();
        }
        // The key constant is declared further down the class; static final String constants can
        // be used above their declaration.
        editor.putString(MAC_ADDRESS_JSON, tmpSaveData);
        editor.commit();
    }

    /**
     * Always returns a non-null list, possibly empty; a missing or empty stored string skips
     * parsing entirely.
     */
    public static ArrayList<DeviceEntity> getMacAddressJsonData(Context context) {
        ArrayList<DeviceEntity> lists = new ArrayList<DeviceEntity>();
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART, Context.MODE_PRIVATE);
        String data = sp.getString(MAC_ADDRESS_JSON, "");
        if (!StringUtil.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int index = 0; index < jsonArray.length(); index++) {
                    // optJSONObject yields null for an element that is not a JSON object rather
                    // than throwing, and that null is passed to parseData as is.
                    JSONObject jsonObject = jsonArray.optJSONObject(index);
                    lists.add(DeviceEntity.parseData(jsonObject));
                }
            } catch (JSONException e) {
                // A malformed stored string makes the JSONArray constructor throw before anything
                // is added, so the empty list is returned; the error is only printed.
                e.printStackTrace();
            }
        }
        return lists;
    }

    //客户端自动连接，蓝牙断开之后的开关灯开关
    private static final String PREFERENCE_LED_AUTO_ON_CONNECTED = "PREFERENCE_LED_AUTO_ON_CONNECTED";
    /**
     * Both auto flags read as true until a setter has stored false for them.
     */
    private static final String PREFERENCE_LED_AUTO_OFF_DISCONNECTED = "PREFERENCE_LED_AUTO_OFF_DISCONNECTED";

    public static boolean getLedAutoOnConnnected(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getBoolean(PREFERENCE_LED_AUTO_ON_CONNECTED, true);
    }

    public static void setLedAutoOnConnnected(Context context, boolean on) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREFERENCE_LED_AUTO_ON_CONNECTED, on);
        editor.commit();
    }

    public static boolean getLedAutoOffDisConnnected(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getBoolean(PREFERENCE_LED_AUTO_OFF_DISCONNECTED, true);
    }

    public static void setLedAutoOffDisConnnected(Context context, boolean on) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREFERENCE_LED_AUTO_OFF_DISCONNECTED, on);
        editor.commit();
    }

    //判断是否开启来电提醒
    private static final String CALL = "call";

    /**
     * Reads true until setCall(false) has been stored, so the call reminder counts as on for a
     * fresh preferences file.
     */
    public static boolean getCall(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getBoolean(CALL, true);
    }

    public static void setCall(Context context, boolean on) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(CALL, on);
        editor.commit();
    }

    // 判断鞋子左右是否取反
    private static final String RIGHT_INVERSION = "right_inversion";

    /**
     * Left and right inversion are separate keys that both default to false; neither setter
     * touches the other, so swapping both sides needs two calls.
     */
    public static boolean getRightInversion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getBoolean(RIGHT_INVERSION, false);
    }

    public static void setRightInversion(Context context, boolean isInversion) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(RIGHT_INVERSION, isInversion);
        editor.commit();
    }

    private static final String LIFT_INVERSION = "lift_inversion";

    public static boolean getLiftInversion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getBoolean(LIFT_INVERSION, false);
    }

    public static void setLiftInversion(Context context, boolean isInversion) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(LIFT_INVERSION, isInversion);
        editor.commit();
    }

    //记录的亮度
    private static final String PROFILE_RGB_BRIGHT = "PROFILE_RGB_BRIGHT";

    /**
     * Kept as a free-form string, "" when never saved; whatever setRGBBright was given comes back
     * unchanged, with no parsing or checks here.
     */
    public static String getRGBBright() {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getString(PROFILE_RGB_BRIGHT, "");
    }

    public static void setRGBBright(String rgb) {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PROFILE_RGB_BRIGHT, rgb);
        editor.commit();
    }

    //关多彩鞋的灯效开关
    public static Boolean getLightSwitch(String mac) {
        // Per-device key made by prefixing the MAC string with "LIGHT", so each address has its
        // own switch; the same MAC spelling must be used for set and get, since "AA:BB" and
        // "aa:bb" give different keys. Defaults to true and is returned boxed as Boolean.
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getBoolean("LIGHT" + mac, true);
    }

    public static void setLightSwitch(String mac, boolean isOn) {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("LIGHT" + mac, isOn);
        editor.commit();
    }

    /**
     * Same per-MAC pattern with the prefix "CLOCKOPEN" and default true; the close value uses
     * "CLOCKCLOSE", so the two values for one device are independent.
     */
    public static Boolean getClockOpen(String mac) {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getBoolean("CLOCKOPEN" + mac, true);
    }

    public static void setClockOpen(String mac, boolean isOn) {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("CLOCKOPEN" + mac, isOn);
        editor.commit();
    }

    public static Boolean getClockClose(String mac) {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getBoolean("CLOCKCLOSE" + mac, true);
    }

    public static void setClockClose(String mac, boolean isOn) {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("CLOCKCLOSE" + mac, isOn);
        editor.commit();
    }

    //摇一摇切换随机、顺序
    private static final String SHARE_SHAKE_TYPE = "SHARE_SHAKE_TYPE";

    /**
     * Falls back to the random shake-type string when no type has been saved; any other string
     * passed to setShakeType is stored without checks.
     */
    public static String getShakeType() {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getString(SHARE_SHAKE_TYPE, "com.quavidex.btsmartlight.shake.random");
    }

    public static void setShakeType(String shaketype) {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SHARE_SHAKE_TYPE, shaketype);
        editor.commit();
    }

    private static final String ISCHECK = "isCheck";

    /**
     * Writes the same ISCHECK key that isChecked reads, so the two form a pair despite their
     * names.
     */
    public static void setRGBSpeed(boolean isCheck) {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(ISCHECK, isCheck);
        editor.commit();
    }

    /**
     * Reads true until setRGBSpeed(false) has been called.
     */
    public static boolean isChecked() {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getBoolean(ISCHECK, true);
    }

    private static final String PROGRESS = "progress";

    /**
     * Returns 0 when no int has been stored under this key.
     */
    public static int getProgress() {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getInt(PROGRESS, 0);
    }

    //多言语
    private static final String LANGUGAGE = "langugage";

    /**
     * Returns 5 when no language has been stored; otherwise the int given to setlanguage comes
     * back unchanged.
     */
    public static int getlanguage() {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        return sp.getInt(LANGUGAGE, 5);
    }

    public static void setlanguage(int type) {
        SharedPreferences sp = CorApp.getInstance().getApplicationContext().getSharedPreferences(SHARE_PREFERENCE_BTSMART2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(LANGUGAGE, type);
        editor.commit();
    }

    /**
     * Keeps only one recent track: each call overwrites the previous JSON, and a null item stores
     * "" so getRecentMusic then returns null.
     */
    public static void setRecentMusic(MusicInfo itemInfo) {
        SharedPreferences sp = setShareName(SHARE_PREFERENCE_BTSMART);
        SharedPreferences.Editor editor = sp.edit();
        String tmpSaveData = "";
        if (itemInfo != null) {
            tmpSaveData = itemInfo.getObjJSONRecentData().toString();
        }
        editor.putString(RECENT_MUSIC_JSON, tmpSaveData);
        editor.commit();
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not valid JSON;
     * otherwise it returns whatever RecentparseData builds from the object.
     */
    public static MusicInfo getRecentMusic() {
        SharedPreferences sp = setShareName(SHARE_PREFERENCE_BTSMART);
        String data = sp.getString(RECENT_MUSIC_JSON, "");
        MusicInfo item = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                item = MusicInfo.RecentparseData(jsonObject);
                return item;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Despite its name this only looks up a preferences file by name in the application context;
     * nothing is written.
     */
    private static SharedPreferences setShareName(String name) {
        return getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Used by setShareName; the other context-free methods call CorApp.getInstance() directly, so
     * all of them need the application instance to exist.
     */
    private static Context getApplicationContext() {
        return CorApp.getInstance().getApplicationContext();
    }

    /**
     * Keys in the first preferences file; changing any of these strings leaves data saved under
     * the old key unread.
     */
    private static final String MAC_ADDRESS_JSON = "mac_address_json";
    private static final String FIRMWAREINFO_JSON = "firmwareinfo_json";
    private static final String RECENT_MUSIC_JSON = "recent_music_json";

    /**
     * Same whole-list overwrite as setMacAddressJsonData but with no per-item preparation call:
     * null stores "", otherwise each FirmwareInfo's JSON goes into one array.
     */
    public static void setFirmwareinfoJsonData(Context context, ArrayList<FirmwareInfo> lists) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String tmpSaveData = "";

        if (lists != null) {
            JSONArray jsonArray = new JSONArray();
            for (FirmwareInfo itemInfo : lists) {
                jsonArray.put(itemInfo.getObjJSONData());
            }
            tmpSaveData = jsonArray.toString();
        }
        editor.putString(FIRMWAREINFO_JSON, tmpSaveData);
        editor.commit();
    }

    /**
     * Mirrors getMacAddressJsonData: the result is never null and is empty when nothing is stored
     * or the string does not parse as an array.
     */
    public static ArrayList<FirmwareInfo> getFirmwareinfoJsonData(Context context) {
        ArrayList<FirmwareInfo> lists = new ArrayList<FirmwareInfo>();
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_BTSMART, Context.MODE_PRIVATE);
        String data = sp.getString(FIRMWAREINFO_JSON, "");
        if (!StringUtil.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(index);
                    lists.add(FirmwareInfo.parseData(jsonObject));
                }
            } catch (JSONException e) {
                // If the exception is thrown partway through the loop, the items added before it
                // stay in the returned list, so a caller can get a shorter list than was saved.
                e.printStackTrace();
            }
        }
        return lists;
    }
}
