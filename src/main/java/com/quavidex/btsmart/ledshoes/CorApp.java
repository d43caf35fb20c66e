package com.quavidex.btsmart.ledshoes;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The application: holds the open activities and the settings kept in memory, and starts the
 * BleManager.
 */
public class CorApp extends Application {
    private static CorApp instance;
    /**
     * True until the first update check of this process.
     */
    public static boolean UPDATE_IS_UPDATE = true;
    /**
     * One of the Constants.SHAKE_* values, loaded from the stored setting.
     */
    public static String shakeType;
    private final ArrayList<Activity> mActivities = new ArrayList<>();

    public static CorApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for any code that runs later in this method.
        instance = this;
        shakeType = SharePreferecnceUtil.getShakeType();
        // The language chosen on the language screen (0 Chinese, 1 English) holds after a restart.
        int language = SharePreferecnceUtil.getlanguage();
        // Any other stored value leaves the system language as it is.
        if (language == 0 || language == 1) {
            Configuration config = getResources().getConfiguration();
            config.locale = language == 0 ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        // Runs before any screen's onCreate, where BaseHomeActivity reads BleManager.getInstance.
        BleManager.init(this);
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }
}
