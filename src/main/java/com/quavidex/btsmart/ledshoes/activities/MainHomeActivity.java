/*
 * Hosts three bottom tabs as fragments in one activity, swapping them through switchCenter and
 * adjusting the title bar for each one. At start it reads the launch key and selects tab 0. It
 * registers a receiver for phone-state and "random" actions, and an accelerometer listener that
 * sends a broadcast when the phone is shaken. When the network is up and the app-wide flag allows,
 * it runs one update check through the Baidu update SDK, whose result can open an update dialog
 * activity and later install or download a package. BLE connection events pass through showDiaLog,
 * which updates the shared connected-MAC list in mBleManager and shows a connection dialog that a
 * handler closes two seconds later. A static instance pointer lets other classes reach the live
 * activity; onDestroy clears it and releases the receiver and the sensor listener.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import butterknife.Bind;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.entity.TabEntity;
import com.quavidex.btsmart.ledshoes.fragment.MusicFragment;
import com.quavidex.btsmart.ledshoes.fragment.PopularTextFragment;
import com.quavidex.btsmart.ledshoes.fragment.SettingFragment;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.utils.ToastUtil;
import com.quavidex.btsmart.ledshoes.utils.ViewUtil;
import com.quavidex.btsmart.ledshoes.widget.BleConnectedDialog;
import com.quavidex.btsmart.ledshoes.widget.ClassEvent;
import com.quavidex.btsmart.ledshoes.widget.TitleBar;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainHomeActivity extends BaseHomeActivity {
    private static final String TAG = "MainHomeActivity";
    /**
     * Set in initAllMembersData and cleared in onDestroy if it still points at the destroyed
     * instance.
     */
    private static MainHomeActivity mInstances = null;
    private BleConnectedDialog mBleDialog;
    @Bind(R.id.main_bottombar_container)
    CommonTabLayout mTabBottomLayout;
    private Fragment mCurFragment;
    private MusicFragment mMusicFragment;
    private PopularTextFragment mPopularFragment;
    private SettingFragment mSettingFragment;
    /**
     * Back-press window in milliseconds: a second back press within this time of the first one
     * finishes the activity.
     */
    int waitTime = 2000;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always fall outside the window.
     */
    long touchTime = 0;
    private String mConnectMac;
    /**
     * Static, so it is shared by every instance. It is set on the first ringing broadcast and
     * cleared at idle, so repeated ringing broadcasts for one call trigger the alert only once.
     */
    private static boolean incomingFlag = false;
    private static String incoming_number = null;
    private PhoneStatReceiver phoneStatReceiver;
    private TitleBar.ImageAction action;
    private RemoteViews remoteViews;
    private Notification notify;
    private String apkPath;
    /**
     * Launch key from the intent, 1 when absent; 0 makes showDiaLog count connection events
     * silently until every saved device has reported once.
     */
    private int mStartKey;
    /**
     * Number of connection events counted while mStartKey is 0; reset to 0 when that counting
     * ends.
     */
    private int mStartKeyid;
    private AppUpdateInfoForInstall appUpdateInfoForInstall;

    public static MainHomeActivity getInstances() {
        return mInstances;
    }

    /**
     * 设置连接设备的MAC地址
     */
    public void setConnectMac(String isConnectMac) {
        this.mConnectMac = isConnectMac;
    }

    private NotificationManager mNotifyMgr;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mInstances = this;

        // An intent without "start_key" gets 1, which skips the silent startup counting in
        // showDiaLog.
        mStartKey = getIntent().getIntExtra("start_key", 1);
        initBottomTab();
        // Selecting tab 0 before switching keeps the tab bar and the shown fragment in step, since
        // setCurrentTab is not followed by a manual switch here.
        mTabBottomLayout.setCurrentTab(0);
        switchCenterWithTitle(PopularTextFragment.class);
        registerBroadcast();
        // The app-wide flag is cleared right after the check starts, so later creations of this
        // activity in the same process skip the update check.
        if (isNetworkConnected() && CorApp.UPDATE_IS_UPDATE) {
            BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());
            CorApp.UPDATE_IS_UPDATE = false;
        }
    }

    //判断网络是否连接
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; getActiveNetworkInfo returns
        // null when there is no active network.
        return ni != null && ni.isConnectedOrConnecting();
    }

    private AppUpdateInfo appUpdateInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 carries the update dialog's choice: 1 installs the package the SDK already
        // has, 2 starts a silent download. When the choice is 1, appUpdateInfoForInstall must be
        // non-null; the check callback assigns it.
        if (requestCode == Constants.UPDATE_REQUEST_CODE) {
            if (resultCode == Constants.UPDATE_RESULT_CODE_ONE) {
                BDAutoUpdateSDK.cpUpdateInstall(this, appUpdateInfoForInstall.getInstallPath());
            } else if (resultCode == Constants.UPDATE_RESULT_CODE_TWO) {
                BDAutoUpdateSDK.silenceUpdateAction(this);
                ToastUtil.showShortTextToast(getString(R.string.update_loading));
            }
        }
        Log.e(TAG, "onActivityResult: ");
        // REQUESTCODE (11) is a separate request from the update one; only an OK result refreshes
        // the firmware details shown by the PopularTextFragment singleton.
        if (REQUESTCODE == requestCode && resultCode == RESULT_OK) {
            PopularTextFragment.getInstances().setFirmwareInfos();
        }
    }

    private final int UPDATE_NOTIFY_ID = 2;// 升级Notification的ID
    /**
     * Names this activity, so tapping the update notification relaunches it through a
     * launcher-style intent.
     */
    private String UPDATE_NOTIFY_CLASS = "com.quavidex.btsmart.ledshoes.activities.MainHomeActivity";

    /**
     * Posts the ongoing update notification with a size label and a progress bar. It reads
     * appUpdateInfo, which the check callback assigns only when the versions differ, and it sets
     * the remoteViews and notify fields that the download callback and loadConfirm later change
     * and post again.
     */
    public void sendNotify() {
        mNotifyMgr = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(getPackageName(), UPDATE_NOTIFY_CLASS);
        intent.setComponent(cn);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        remoteViews = new RemoteViews(getPackageName(), R.layout.lay_update_notify);
        DecimalFormat df = new DecimalFormat("#.00");// 设置小数位
        // Bytes to megabytes with two decimals: 5,242,880 / 1,048,576 = 5.0, shown as "5.00MB".
        // Because "#" is optional, 524,288 bytes (0.5) is shown as ".50MB".
        remoteViews.setTextViewText(R.id.textView2, df.format(appUpdateInfo.getAppSize() / (1024.0 * 1024)) + "MB");

        notify = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_logo).setTicker(getResources().getString(R.string.update_loading))
                .setWhen(System.currentTimeMillis()).setContent(remoteViews).setContentIntent(pendingIntent).build();
        // FLAG_NO_CLEAR keeps the notification from being swiped away or cleared with the rest;
        // only cancel with UPDATE_NOTIFY_ID removes it.
        notify.flags |= Notification.FLAG_NO_CLEAR;
        this.mNotifyMgr.notify(UPDATE_NOTIFY_ID, notify);
    }

    private String UPDATE_INSTALL = "install";

    /**
     * Tracks a download in Constants.isDownload: true from start and on every progress report,
     * false on complete, fail or stop. It changes the RemoteViews and Notification built in
     * sendNotify, so sendNotify must run before any progress report.
     */
    private class MyCPUpdateDownloadCallback implements CPUpdateDownloadCallback {
        @Override
        public void onDownloadComplete(String filePath) {
            Constants.isDownload = false;
            apkPath = filePath;
        }

        @Override
        public void onFail(Throwable error, String message) {
            ToastUtil.showShortTextToast(getString(R.string.update_load_fail));
            Constants.isDownload = false;
            mNotifyMgr.cancel(UPDATE_NOTIFY_ID);
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
            Constants.isDownload = true;
            // The bar's maximum is 100 and the SDK's percent is the progress; the notification is
            // posted again because RemoteViews changes reach the shade only when it is re-posted.
            remoteViews.setProgressBar(R.id.pb_update, 100, percent, false);
            mNotifyMgr.notify(UPDATE_NOTIFY_ID, notify);
        }

        @Override
        public void onStart() {
            Constants.isDownload = true;
        }

        @Override
        public void onStop() {
            Constants.isDownload = false;
            // loadConfirm installs whatever path onDownloadComplete last stored in apkPath.
            loadConfirm();
        }
    }

    private void loadConfirm() {
        // The "install" action string is the same one NotifyReciver checks, so tapping the
        // notification reaches that receiver once it is registered.
        Intent buttonIntent = new Intent(UPDATE_INSTALL);
        PendingIntent pendButtonIntent = PendingIntent.getBroadcast(this, 0, buttonIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.lay_notify, pendButtonIntent);

        // Hides the progress area and shows the OK label, turning the notification into an install
        // prompt.
        remoteViews.setViewVisibility(R.id.lay_progressbar, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.tv_ok, View.VISIBLE);

        mNotifyMgr.notify(UPDATE_NOTIFY_ID, notify);
        installApk();
    }

    /**
     * On an "install" broadcast it removes the update notification and starts installing the
     * downloaded package.
     */
    class NotifyReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (UPDATE_INSTALL.equals(intent.getAction())) {
                mNotifyMgr.cancel(UPDATE_NOTIFY_ID);
                installApk();
            }
        }
    }

    /**
     * Hands the downloaded file path to the SDK installer; both loadConfirm and NotifyReciver
     * install this way.
     */
    private void installApk() {
        BDAutoUpdateSDK.cpUpdateInstall(MainHomeActivity.this, apkPath);
    }

    public String getVersion() {
        // Stays "" when the package lookup fails. That empty name differs from any name the SDK
        // reports, so the update dialog then opens.
        String versionName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {
        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
            Log.e(TAG, "AppUpdateInfo: " + info);
            Log.e(TAG, "AppUpdateInfoForInstall: " + infoForInstall);
            appUpdateInfoForInstall = infoForInstall;
            // Any string difference in the version name counts as an update, whether the reported
            // version is older or newer. appUpdateInfoForInstall is stored in both cases, and
            // isUpApp records the outcome.
            if (!info.getAppVersionName().equals(getVersion())) {
                appUpdateInfo = info;
                Intent it = new Intent(MainHomeActivity.this, TestUpdateDialogActivity.class);
                it.putExtra("info", appUpdateInfo);
                startActivity(it);
                isUpApp = true;
            } else {
                isUpApp = false;
            }
        }
    }

    private void registerBroadcast() {
        phoneStatReceiver = new PhoneStatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // PhoneStatReceiver acts on "random" and on phone-state changes; other actions in this
        // filter reach it without matching either branch.
        intentFilter.addAction("random");
        intentFilter.addAction("senve_color");
        registerReceiver(phoneStatReceiver, intentFilter);
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // SENSOR_DELAY_UI sets the rate; onDestroy removes this listener again.
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    private long shakeTime = 0;

    /**
     * A jolt past 17 m/s² on any axis, at most once a second, sends the "random" broadcast while
     * the shake switch is on.
     */
    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] v = event.values;
            long currentTime = System.currentTimeMillis();
            // Gravity alone is about 9.8 m/s², so a phone at rest does not pass. For example,
            // values {3, 18, 9} pass on the y axis, but if the last shake was 800 ms earlier, 800
            // > 1000 fails and nothing is sent.
            if (Constants.SHAKE_RANDOM.equals(CorApp.shakeType) && currentTime - shakeTime > 1000
                    && (Math.abs(v[0]) > 17 || Math.abs(v[1]) > 17 || Math.abs(v[2]) > 17)) {
                shakeTime = currentTime;
                sendBroadcast(new Intent(Constants.RANDOM));
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An older instance destroyed after a newer one was created must not clear the newer one's
        // pointer.
        if (mInstances == this) {
            mInstances = null;
        }
        if (phoneStatReceiver != null) {
            unregisterReceiver(phoneStatReceiver);
        }
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(shakeListener);
    }

    private void initBottomTab() {
        // Array order sets the tab positions (0 mode, 1 music, 2 setting), and onTabSelect relies
        // on that order; both arrays must be the same length.
        final int[] mIconUnselectIds = {R.drawable.tab_mode_unselect, R.drawable.tab_music_unselect, R.drawable.tab_setting_unselect};
        final int[] mIconSelectIds = {R.drawable.tab_mode_select, R.drawable.tab_music_select, R.drawable.tab_setting_select};
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < mIconSelectIds.length; i++) {
            mTabEntities.add(new TabEntity(mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabBottomLayout.setTabData(mTabEntities);
        mTabBottomLayout.setOnTabSelectListener(mOnTabSelectListener);
    }

    public void updateMainTopTitle(String title) {
        int currentTab = mTabBottomLayout.getCurrentTab();
        // Only tab 0 takes titles from outside; the music and setting tabs keep their fixed
        // titles.
        if (currentTab == 0) {
            getTopTitleBar().setTitle(title);
        }
    }

    private OnTabSelectListener mOnTabSelectListener = new OnTabSelectListener() {

        @Override
        public void onTabSelect(int position) {
            if (position == 0) {
                switchCenterWithTitle(PopularTextFragment.class);
            } else if (1 == position) {
                switchCenterWithTitle(MusicFragment.class);
            } else if (2 == position) {
                switchCenterWithTitle(SettingFragment.class);
            }
        }

        @Override
        public void onTabReselect(int position) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10,000 ms gives 10,000 − 0 ≥ 2,000, so the toast shows and
            // touchTime becomes 10,000. A press at 11,500 gives 1,500 < 2,000, so the activity
            // finishes. Both branches consume the key.
            if ((currentTime - touchTime) >= waitTime) {
                ToastUtil.showShortTextToast(R.string.double_click_exit);
                touchTime = currentTime;
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void switchCenterWithTitle(Class<? extends Fragment> clazz) {
        // switchCenter runs first so that mCurFragment already points to the new fragment when the
        // title logic below checks it.
        switchCenter(clazz);
        getTopTitleBar().setVisibility(View.VISIBLE);
        // The previous microphone action is removed on every switch, so it does not stay on other
        // tabs or appear twice on the music tab.
        if (null != action) {
            getTopTitleBar().removeAction(action);
        }

        if (mCurFragment instanceof MusicFragment) {
            getTopTitleBar().setTitle(R.string.txt_main_tab_music);
            action = new TitleBar.ImageAction(R.drawable.ic_microphone) {
                @Override
                public void performAction(View view) {
                    Intent intent = new Intent(MainHomeActivity.this, AudioRecordActivity.class);
                    startActivity(intent);
                }
            };
            getTopTitleBar().addAction(action);
        } else if (mCurFragment instanceof PopularTextFragment) {
            // The popular tab has no title bar at all; the other two tabs show it again at 390.
            getTopTitleBar().setVisibility(View.GONE);
        } else if (mCurFragment instanceof SettingFragment) {
            getTopTitleBar().setTitle(R.string.txt_main_tab_setting);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the tab title after returning from another activity, such as the recorder,
        // without rebuilding the title action.
        if (mCurFragment instanceof MusicFragment) {
            getTopTitleBar().setTitle(R.string.txt_main_tab_music);
        } else if (mCurFragment instanceof PopularTextFragment) {
            getTopTitleBar().setVisibility(View.GONE);
        } else if (mCurFragment instanceof SettingFragment) {
            getTopTitleBar().setTitle(R.string.txt_main_tab_setting);
        }
    }

    private void switchCenter(Class<? extends Fragment> clazz) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragments are tagged by class name, so each class has one instance that is reused,
        // including one the FragmentManager restored.
        Fragment userFragment = fm.findFragmentByTag(clazz.getName());
        if (userFragment == null) {
            try {
                userFragment = clazz.newInstance();
                // The typed fields are set only when a fragment is newly created here, not when it
                // is found by tag.
                if (userFragment instanceof MusicFragment) {
                    mMusicFragment = (MusicFragment) userFragment;
                }
                if (userFragment instanceof PopularTextFragment) {
                    mPopularFragment = (PopularTextFragment) userFragment;
                }
                if (userFragment instanceof SettingFragment) {
                    mSettingFragment = (SettingFragment) userFragment;
                }

            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        // The old fragment is hidden rather than removed, so its view and state survive tab
        // switches.
        if (mCurFragment != null && mCurFragment != userFragment) {
            ft.hide(mCurFragment);
        }
        if (!userFragment.isAdded()) {
            ft.add(R.id.main_fragment, userFragment, clazz.getName());
        } else {
            ft.show(userFragment);
        }
        // commitAllowingStateLoss lets a switch happen even after the state has been saved; such a
        // transaction may then be missing when the state is restored.
        ft.commitAllowingStateLoss();
        mCurFragment = userFragment;
    }

    @Override
    protected void onBleConnectStatus(DeviceEntity connectStatus) {
        // Status 2 first sends the stored brightness to both shoes and then goes through
        // showDiaLog; status 4 only goes through showDiaLog; other statuses are ignored.
        if (getInstances() != null) {
            if (connectStatus.getStatus() == 2) {
                BleManager.getInstance().setBrightness(DeviceEntity.SHOE_DOUBLE, mBleManager.getBrightness());
                getInstances().showDiaLog(connectStatus);
            } else if (connectStatus.getStatus() == 4) {
                getInstances().showDiaLog(connectStatus);
            }
        }
    }

    /**
     * Startup mode (mStartKey 0) counts events and records status-2 MACs without any dialog. With
     * 2 saved devices, the second event makes mStartKeyid equal 2, which switches to normal mode.
     * In normal mode a MAC already in the connected list returns early, so a repeated status 2 for
     * it shows nothing. Otherwise, each saved device with that MAC replaces the dialog, and a
     * status-2 MAC is then added.
     */
    public void showDiaLog(DeviceEntity connectStatus) {
        Log.e(TAG, "" + connectStatus.getStatus());
        ArrayList<DeviceEntity> macAddressJsonData = SharePreferecnceUtil.getMacAddressJsonData(this);
        if (0 == mStartKey) {
            mStartKeyid++;
            if (2 == connectStatus.getStatus() && !mBleManager.getMainConnectedMacLists().contains(connectStatus.getMacAddress())) {
                mBleManager.getMainConnectedMacLists().add(connectStatus.getMacAddress());
            }
            if (macAddressJsonData.size() == mStartKeyid) {
                mStartKey = 1;
                mStartKeyid = 0;
            }
        } else {
            if (2 != connectStatus.getStatus()) {
                // A status other than 2 first removes the MAC, so the early return below cannot
                // skip a status change for a device listed as connected.
                mBleManager.delEleInLists(mBleManager.getMainConnectedMacLists(), connectStatus.getMacAddress());
            }
            ArrayList<String> connectedMacLists = mBleManager.getMainConnectedMacLists();
            for (String connectedMacList : connectedMacLists) {
                if (connectedMacList.equals(connectStatus.getMacAddress())) {
                    return;
                }
            }
            for (DeviceEntity deviceEntity : macAddressJsonData) {
                if (deviceEntity.getMacAddress().equals(connectStatus.getMacAddress()) && macAddressJsonData.size() > 0) {
                    int whichShoe = deviceEntity.getWhichShoe();
                    // Closing first clears mBleDialog, so OpenBleDialog always builds a new dialog
                    // here instead of ignoring the call.
                    closeBle();
                    OpenBleDialog(whichShoe, connectStatus.getStatus());
                }
            }
            if (2 == connectStatus.getStatus() && !mBleManager.getMainConnectedMacLists().contains(connectStatus.getMacAddress())) {
                mBleManager.getMainConnectedMacLists().add(connectStatus.getMacAddress());
            }
        }

    }


    /**
     * Static, so the update outcome is shared across instances of this activity.
     */
    private static boolean isUpApp;

    public boolean isUpApp() {
        return isUpApp;
    }

    public void setUpApp(boolean upApp) {
        isUpApp = upApp;
    }

    public void OpenBleDialog(int shoe, int status) {
        // A dialog that is still open blocks new ones. The earlier pending close is dropped, so
        // the new dialog gets its own full 2,000 ms before the handler closes it.
        if (null == mBleDialog) {
            mBleDialog = new BleConnectedDialog(this, shoe, status, null);
            mHandler.removeMessages(OPENBLEDIALOG);
            mHandler.sendEmptyMessageDelayed(OPENBLEDIALOG, 2000);
        }
    }

    protected void closeBle() {
        if (mBleDialog != null) {
            mBleDialog.dialog.dismiss();
            mBleDialog = null;
        }
    }

    /**
     * Created on the main thread with the field initialisers, so its messages run there. It closes
     * the dialog for any message, whatever its what value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeBle();
        }
    };
    /**
     * Used as the message what value for the delayed dialog close; REQUESTCODE reuses 11 as an
     * activity request code, in a separate namespace.
     */
    private int OPENBLEDIALOG = 11;

    private int REQUESTCODE = 11;

    public class PhoneStatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("random")) {
                mBleManager.setShakeData();
            }

            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // 根据电话状态进行相应操作
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // The flag is cleared even when the call setting is off, so the next
                        // ringing starts a new alert.
                        if (incomingFlag) {
                            incomingFlag = false;
                            if (SharePreferecnceUtil.getCall(MainHomeActivity.this)) {
                                // With the call setting on, the shoes are told the call ended when
                                // the phone returns to idle after ringing.
                                mBleManager.setCallPhone(false);
                                incomingFlag = false;
                            }
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        incoming_number = intent.getStringExtra("incoming_number");

                        if (!incomingFlag) {
                            incomingFlag = true;
                            if (SharePreferecnceUtil.getCall(MainHomeActivity.this)) {
                                // The alert runs 150 ms later on the main thread through handler,
                                // and only if the call setting is on.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PopularTextFragment.getInstances().setBitmap(16);
                                    }
                                }, 150);
                            }
                        }

                        break;
                }
            }

        }
    }

    /**
     * 再次渲染
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent classEvent) {
        // Walks the content view tree and updates its text for the current language, on the main
        // thread as the subscription requires.
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }


    /**
     * Created with the activity on the main thread; it runs the delayed incoming-call alert.
     */
    private Handler handler = new Handler();
}
