/*
 * Collects constants and a few mutable static values shared by the app: preference keys,
 * two-character on/off strings, playback modes, tab indices, request and result codes, and
 * broadcast action names. The three playback actions are built from the package name that
 * CorApp.getInstance() gives when this class is first loaded.
 */
package com.quavidex.btsmart.ledshoes.utils;

import android.graphics.Bitmap;

import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.entity.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    public static final boolean DEBUG = true;
    public static final int LEVEL = 1;
    public static final int INTERVAL = 2;
    public static final int SPEED = 0;

    public static final String VERSIONNAME = "versionname";
    public static final String BGIMAGE = "bgimg";
    public static final String RANDOM = "random";
    public static final String SEVEN_COLOR = "senve_color";
    
    /**
     * Kept as two-character hex text, not as ints.
     */
    public static final String OFF = "00";
    public static final String ON = "FF";
    /**
     * Values of PlayService.mode.
     */
    public static final int MODLE_ORDER = 0;
    /**
     * MODLE_SINGLE replays the same track when one ends, but next and previous still step as in
     * MODLE_ORDER.
     */
    public static final int MODLE_RANDOM = 1;
    public static final int MODLE_SINGLE = 2;
    /**
     * Mutable static flags shared across the app, unlike the final values around them.
     */
    public static boolean isSuperBack = true;

    public static final String UPDATE_INTENT = "update_intent";
    
    /**
     * Computed once when the class loads, so the CorApp instance must exist by then; the three
     * actions below depend on it.
     */
    public static final String PackageName = CorApp.getInstance().getPackageName();
    
    /**
     * PlayService sends this whenever playback starts, pauses or a track fails to load.
     */
    public static final String BROADCAST_UPDATAUI = PackageName + ".updateUI";
    /**
     * PlayService pauses on ISRECORD_REC and resumes on ISPLAYING only if that pause stopped
     * playback.
     */
    public static final String ISRECORD_REC = PackageName + ".isrecrodflash";
    public static final String ISPLAYING = PackageName + ".isplayingflash";
    
    public static final String TABLE_PLAYLIST = "playlist";
    public static final String DB_TABLE_RECENTLY = "recently";
    
    public static Boolean SET_VAR = false;
    public static final int DOODLE_STORE_SIZE = 30;

    /**
     * Mutable shared list; any code can change its contents.
     */
    public static List<MusicInfo> mLocationMusicInfo = new ArrayList<MusicInfo>();
    public static final int TAB_1 = 0;
    public static final int TAB_2 = 1;
    public static final int TAB_3 = 2;
    public static final int TAB_4 = 3;
    public static final int TAB_5 = 4;
    public static final int UPDATE_REQUEST_CODE = 0;
    public static final int UPDATE_RESULT_CODE_ONE = 1;
    public static final int UPDATE_RESULT_CODE_TWO = 2;
    public static Bitmap img;
    public static boolean isDownload;
    public static final int XXHANDLER_UPDATE_DOODLE_THUMB = 0x01;
    /**
     * 1 and 0 serve as yes and no flag values.
     */
    public static final int LIGHGT_AUTO_ON_CONNECTED_YES = 0x01;
    public static final int LIGHGT_AUTO_ON_CONNECTED_NO = 0x00;
    public static final int LIGHGT_AUTO_OFF_DISCONNECTED_YES = 0x01;
    public static final int LIGHGT_AUTO_OFF_DISCONNECTED_NO = 0x00;
    public static final String SHAKE_ONOFF = "com.quavidex.btsmartlight.shake.onoff";
    public static final String SHAKE_RANDOM = "com.quavidex.btsmartlight.shake.random";
    public static final String SHAKE_SEVEN = "com.quavidex.btsmartlight.shake.seven";
    public static final String SHAKE_NONE = "com.quavidex.btsmartlight.shake.none";

    public static final int REQUESTCODE_DEVICESETTING_ACTIVITY = 100;
    
    public static final String ACTION_UPDATE_DEVICE = "com.quavidex.btsmartlight.action.update.device";
    
    public final static String KEY_DEVICESCANBEAN = "KEY_DEVICESCANBEAN";

	public static final String INTENT_PROFILE_NAME = "com.quavidex.btsmartlight.intent.profile.name";
	public static final String INTENT_PROFILE_LIGHT_NAME = "com.quavidex.btsmartlight.intent.profile.light.name";
	public static final String INTENT_PROFILE_LIGHT_CHOSED = "com.quavidex.btsmartlight.intent.profile.light.chosed";
    
    public final static int REQUESTCODE_PROFILE = 10001;
    public final static int RESULTCODE_PROFILE = 10002;
    
    public static boolean isCheckedPrivate = false;

}
