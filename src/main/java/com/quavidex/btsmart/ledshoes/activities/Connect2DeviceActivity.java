/*
 * Lists nearby Bluetooth LE devices, lets the user pick some, and then either connects them one
 * after another or disconnects them, keeping the confirm button's label and enabled state in step
 * with the selection. Scanning starts in onStart, on pull-down refresh and after permission or
 * settings results, and it stops in onPause; scan results come in through onScanResultLists and
 * per-device state through onBleConnectStatus. The connect run uses a background thread that holds
 * LOCK, starts one connection and waits on LOCK until the main thread notifies it, then moves to
 * the next device. When no device was saved before the run, the run ends in ConnectDialogActivity,
 * whose result decides which shoe each device is. Dialogs handle Bluetooth being off and, from API
 * 23, location being off.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.adapter.DiscoverBleDeviceAdapter;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.utils.ToastUtil;
import com.quavidex.btsmart.ledshoes.widget.BleDialog;
import com.quavidex.btsmart.ledshoes.widget.ListViewScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public class Connect2DeviceActivity extends BaseHomeActivity {

    /**
     * Intent extra key for KEY_CONNECTED or KEY_COMMON; when it is missing, KEY_COMMON is used,
     * and in that mode leaving the screen first opens MainHomeActivity.
     */
    public static final String START_KEY = "start_key";
    @Bind(R.id.lv_device)
    ListViewScrollView mListView;
    @Bind(android.R.id.empty)
    TextView mTvEmpty;
    @Bind(R.id.btn_sure)
    Button mBtnConnectDevice;
    @Bind(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * Holds the most recently created instance; it is set in initAllMembersData and cleared in
     * onDestroy if it still points at the destroyed one.
     */
    public static Connect2DeviceActivity mInstances;
    private boolean isFinish;
    /**
     * Set when a device connects while none is saved yet. It makes the connect run end in
     * ConnectDialogActivity, turns home and back presses into a wake-up of the connect thread
     * instead of leaving, and stops onBleConnectStatus from flipping the shoe side.
     */
    private boolean statactiviy;
    @Bind(R.id.iv_scan_loading)
    ImageView mIvScanLoading;
    /**
     * Built once in initRotateAnim and reused for every scan spinner.
     */
    private RotateAnimation mRotateAnim;

    public void setCurConnectMac(String curConnectMac) {
        mCurConnectMac = curConnectMac;
    }

    public String getCurConnectMac() {
        return mCurConnectMac;
    }

    /**
     * MAC address the connect thread is currently waiting on; it is written on that thread and
     * read on the main thread by onBleConnectStatus and onDestroy.
     */
    private String mCurConnectMac;
    private int mStartKey;
    private DiscoverBleDeviceAdapter mAdapter;
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter mBluetoothAdapter;
    private BleDialog bleDialog;
    private boolean mUnBind;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 0;
    private DeviceConnectReceiver mDeviceConnectReceiver;
    /**
     * Monitor the connect thread waits on; each notify from the main thread lets the thread move
     * on to the next device.
     */
    private static final String LOCK = "lock";
    public static final int KEY_CONNECTED = 0;
    public static final int KEY_COMMON = 1;
    public static final int SELECT_MAX = 2;
    /**
     * Request code for ConnectDialogActivity, whose result carries a DeviceEntity with the chosen
     * shoe side.
     */
    private static final int REQUEST_CODE_FOOD = 100;
    /**
     * Entry saved for a second device connected in a run; onActivityResult later gives it the side
     * opposite to the one the dialog returns.
     */
    private DeviceEntity mUpdateWhichShoe;
    /**
     * Set by the connect thread before each attempt and cleared by the first matching status 2 or
     * 4 callback, so each attempt notifies LOCK only once from there.
     */
    private boolean isFlagConnectOnce = false;

    @Override
    protected void SwipeBackFinish() {
        this.initSwipeBackFinish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_connect_2_device;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mInstances = this;
        // initRotateAnim must run before any scan starts, because startLoadingImage plays
        // mRotateAnim.
        initBle();
        initRotateAnim();
        initPull2RefreshScrollView();
        // An intent that was not built by startActivity(Context, int) gets KEY_COMMON here.
        mStartKey = getIntent().getIntExtra(START_KEY, KEY_COMMON);
        getTopTitleBar().setTitle(R.string.connect_device);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        mAdapter = new DiscoverBleDeviceAdapter(this);
        mListView.setEmptyView(mTvEmpty);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        // Registered once here and unregistered in onDestroy.
        registerConnectStateReceiver();
    }


    @Override
    public boolean isSupportSwipeBack() {
        return Constants.isSuperBack;
    }

    private void initRotateAnim() {
        // Turns 0 to 359 degrees around the view's centre (0.5 of its own width and height); with
        // the linear interpolator and infinite repeat, each turn takes 1200 ms at constant speed.
        mRotateAnim = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        mRotateAnim.setInterpolator(lir);
        mRotateAnim.setRepeatCount(RotateAnimation.INFINITE);
        mRotateAnim.setFillAfter(true);
        mRotateAnim.setDuration(1200);
    }

    private void initPull2RefreshScrollView() {
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // During a connect run the refresh ends at once instead of rescanning, so the
                // devices being connected keep their state.
                if (!isConnecting) {
                    resetStatus(true);
                    // Closes the spinner after 4 s even if no scan result arrives; isDestory stops
                    // it from touching the view after destruction.
                    mPullToRefreshScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestory) {
                                mPullToRefreshScrollView.onRefreshComplete();
                            }
                        }
                    }, 4 * 1000);
                } else {
                    mPullToRefreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    /**
     * Clears the selection, disables the button and restarts scanning; isRefresh is passed
     * straight to mBleManager.startScanDevice.
     */
    private void resetStatus(boolean isRefresh) {
        mAdapter.clearSelectedStatus();
        setBtnStatus(CONNECT_TYPE_2_IDLE);
        startScanDevice(isRefresh);
    }


    /**
     * Button modes kept in mBtnClickType, which setSure reads: CONNECTED starts a connect run,
     * DISCONNECTED disconnects, and IDLE does nothing.
     */
    private static final int CONNECT_TYPE_2_CONNECTED = 0;
    private static final int CONNECT_TYPE_2_DISCONNECTED = 1;
    private static final int CONNECT_TYPE_2_IDLE = -1;
    private static final int HANDLER_DISCONNECTED = 12;
    /**
     * Created on the main thread, so HANDLER_DISCONNECTED from setSure always disconnects the
     * selected devices and rescans on the main thread, even when it is posted from a worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_DISCONNECTED) {
                mBleManager.disconnectDirectLists(mAdapter.getExistSelectedDataInLists());
                resetStatus(false);
            }
        }
    };


    /**
     * The orange background is set for every type and only DISCONNECTED replaces it; any other
     * value leaves the text, the enabled state and mBtnClickType as they were.
     */
    private void setBtnStatus(int type) {
        mBtnConnectDevice.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_orange_selector));
        if (CONNECT_TYPE_2_IDLE == type) {
            mBtnConnectDevice.setText(R.string.start_connect);
            mBtnConnectDevice.setEnabled(false);
            mBtnConnectDevice.setTextColor(ContextCompat.getColor(this, R.color.btn_enable_color));
            mBtnClickType = CONNECT_TYPE_2_IDLE;
        } else if (type == CONNECT_TYPE_2_CONNECTED) {
            mBtnConnectDevice.setEnabled(true);
            mBtnConnectDevice.setTextColor(ContextCompat.getColor(this, R.color.white));
            mBtnConnectDevice.setText(R.string.start_connect);
            mBtnClickType = CONNECT_TYPE_2_CONNECTED;
        } else if (CONNECT_TYPE_2_DISCONNECTED == type) {
            mBtnConnectDevice.setEnabled(true);
            mBtnConnectDevice.setTextColor(ContextCompat.getColor(this, R.color.music_purple));
            mBtnConnectDevice.setText(R.string.disconnect);
            mBtnConnectDevice.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_select_color));
            mBtnClickType = CONNECT_TYPE_2_DISCONNECTED;
        }

    }


    private void startScanDevice(boolean isRefresh) {
        startLoadingImage();
        mBleManager.startScanDevice(isRefresh);
    }

    private void startLoadingImage() {
        mIvScanLoading.setVisibility(View.VISIBLE);
        // Clearing first restarts the spin from 0 degrees when a scan starts while the spinner is
        // already turning.
        mIvScanLoading.clearAnimation();
        mIvScanLoading.startAnimation(mRotateAnim);
    }

    private void stopLoadingImage() {
        mIvScanLoading.setVisibility(View.GONE);
        mIvScanLoading.clearAnimation();
    }

    private void stopScanDevice(boolean isClearCache) {
        mBleManager.stopScanDevice(isClearCache);
        stopLoadingImage();
    }

    private void registerConnectStateReceiver() {
        // The null check stops a second call from registering a second receiver.
        if (mDeviceConnectReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            mDeviceConnectReceiver = new DeviceConnectReceiver();
            registerReceiver(mDeviceConnectReceiver, filter);
        }
    }


    private void initBle() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // When Bluetooth is off, a BleDialog is created and kept in bleDialog, so the receiver can
        // dismiss it once Bluetooth turns on.
        if (!mBluetoothAdapter.isEnabled()) {
            bleDialog = new BleDialog(this, "", getString(R.string.open_bluetooth_device), mDeleDialogCallback);
        }
    }

    /**
     * DONE asks the system to turn Bluetooth on, and the answer comes back as REQUEST_ENABLE_BT;
     * CANCEL leaves the screen, first opening MainHomeActivity in KEY_COMMON mode.
     */
    BleDialog.DeleDialogCallback mDeleDialogCallback = new BleDialog.DeleDialogCallback() {

        @Override
        public void onDeleDialogSelect(int type) {
            if (type == BleDialog.DONE) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else if (type == BleDialog.CANCEL) {
                if (KEY_COMMON == mStartKey) {
                    startActivity(new Intent(Connect2DeviceActivity.this, MainHomeActivity.class));
                }
                finish();
            }

        }

    };


    /**
     * Returns true when the network provider or the GPS provider is on; no other provider is
     * checked.
     */
    public static final boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) {
            return true;
        }
        return false;

    }

    /**
     * 跳转到设置界面
     */
    private void setLocationService() {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result comes back as REQUEST_CODE_LOCATION_SETTINGS, and onActivityResult checks
        // location again.
        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Scanning starts on every onStart because onPause stops it; from API 23, BLE scans need
        // location on, so the tip dialog appears when both providers are off.
        startScanDevice(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isLocationEnable(this)) {
                showOpenGPSTipDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning also stops while system screens opened from here are in front; onStart or
        // onActivityResult starts it again.
        stopScanDevice(true);
    }

    /**
     * 提示用户打开GPS
     */
    private void showOpenGPSTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_location_help_text);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Connect2DeviceActivity.this.finish();
            }
        });
        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setLocationService();
            }
        });
        // The dialog cannot be cancelled, so the user must pick: quit closes the screen, and open
        // goes to location settings.
        builder.setCancelable(false);
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT) {
            if (Activity.RESULT_OK == resultCode) {
                // After Bluetooth is turned on, the scan is stopped and started again with a 100
                // ms pause between the two calls.
                stopScanDevice(true);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startScanDevice(false);
            } else {
                // Refusing to turn Bluetooth on closes the screen, the same way the dialog's
                // CANCEL does.
                if (KEY_COMMON == mStartKey) {
                    startActivity(new Intent(this, MainHomeActivity.class));
                }
                finish();
            }
        } else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // Scanning restarts only if a provider was turned on; otherwise no scan runs until the
            // next onStart.
            if (isLocationEnable(this)) {
                startScanDevice(false);
            }
        } else if (requestCode == REQUEST_CODE_FOOD) {
            // data is dereferenced without a null check.
            if (Activity.RESULT_OK == resultCode) {
                DeviceEntity deviceEntity = data.getParcelableExtra("DeviceEntity");
                if (deviceEntity != null) {
                    // Stores the side returned by the dialog in the adapter entry and returns the
                    // entry to save, which may be null.
                    DeviceEntity shoeEntity = mAdapter.updateWhichShoe(deviceEntity);
                    if (shoeEntity != null) {
                        mBleManager.addMacAddrJsonData(shoeEntity);
                        ArrayList<DeviceEntity> macAddressJsonData = SharePreferecnceUtil.getMacAddressJsonData(this);
                        if (macAddressJsonData.size() > 0) {
                            if (mUpdateWhichShoe != null) {
                                // The other device gets the opposite side. For example, SHOE_LEFT
                                // from the dialog sets the device in mUpdateWhichShoe to
                                // SHOE_RIGHT, and any other value sets it to SHOE_LEFT.
                                int i = deviceEntity.getWhichShoe() == DeviceEntity.SHOE_LEFT ? DeviceEntity.SHOE_RIGHT : DeviceEntity.SHOE_LEFT;
                                DeviceEntity itemDeviceEntity = mAdapter.getDeviceEntity(mUpdateWhichShoe.getMacAddress());
                                if (itemDeviceEntity != null) {
                                    itemDeviceEntity.setWhichShoe(i);
                                    mAdapter.updateWhichShoe(itemDeviceEntity);
                                    mBleManager.addMacAddrJsonData(itemDeviceEntity);
                                }
                            }
                        }
                        // Applies the stored brightness to both shoes once the sides are saved.
                        mBleManager.setBrightness(DeviceEntity.SHOE_DOUBLE, mBleManager.getBrightness());
                    }
                }
                // In KEY_COMMON mode with more than one remembered device, for example 2, the
                // screen goes to MainHomeActivity with KEY_CONNECTED. With exactly 1 it rescans
                // with isRefresh true, and with 0 it rescans with false.
                if (KEY_COMMON == mStartKey) {
                    if (mBleManager.getConnectHistoryCount() > 1) {
                        Intent intent = new Intent(this, MainHomeActivity.class);
                        intent.putExtra(START_KEY, KEY_CONNECTED);
                        startActivity(intent);
                        finish();
                    } else if (mBleManager.getConnectHistoryCount() > 0) {
                        resetStatus(true);
                    } else {
                        resetStatus(false);
                    }
                } else {
                    resetStatus(false);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer instance that set mInstances keeps it.
        if (mInstances == this) {
            mInstances = null;
        }
        if (mDeviceConnectReceiver != null) {
            unregisterReceiver(mDeviceConnectReceiver);
        }
        // An attempt still waiting for a status is recorded through cacheInvalidConnected, then
        // disconnected, and mCurConnectMac is emptied.
        if (isConnecting && !TextUtils.isEmpty(mCurConnectMac)) {
            mBleManager.cacheInvalidConnected(mCurConnectMac);
            mBleManager.disconnect(mCurConnectMac);
            mCurConnectMac = "";
        }
        // Wakes a connect thread waiting on LOCK; it then checks isDestory and stops instead of
        // updating the UI.
        synchronized (LOCK) {
            LOCK.notify();
        }

    }

    public static void startActivity(Context context, int key) {
        Intent intent = new Intent(context, Connect2DeviceActivity.class);
        intent.putExtra(START_KEY, key);
        context.startActivity(intent);
    }

    /**
     * @desp:多个设备顺序连接
     */
    private synchronized void connect2Devices() {
        // Read before the selection is cleared below; an empty selection returns without changing
        // anything.
        final ArrayList<DeviceEntity> selectedInfoLists = mAdapter.getExistSelectedDataInLists();
        if (selectedInfoLists.size() == 0) {
            return;
        }
        // Before connecting, the manager drops unconnected devices, the scan stops without
        // clearing its cache, the chosen rows are marked connecting, and the button is disabled.
        mBleManager.disUnconnectedDevices();
        stopScanDevice(false);
        mAdapter.setSelectedItem2Connecting();//设置状态从连接
        setBtnStatus(CONNECT_TYPE_2_IDLE);
        mAdapter.clearSelectedStatus();
        // The worker holds LOCK for the whole run; LOCK.wait releases it until a notify, which
        // lets the main thread's synchronized blocks enter.
        Thread thread = new Thread(new Runnable() {

            public void run() {
                synchronized (LOCK) {
                    for (int index = 0; index < selectedInfoLists.size(); index++) {
                        DeviceEntity itemInfo = selectedInfoLists.get(index);
                        // already connected devices are skipped
                        if (itemInfo.getStatus() == 2) {
                            continue;
                        }
                        // mCurConnectMac and isFlagConnectOnce are set before the connect call, so
                        // onBleConnectStatus can match the status to this device.
                        mCurConnectMac = itemInfo.getMacAddress();
                        isConnecting = true;

                        isFlagConnectOnce = true;
                        if (MainHomeActivity.getInstances() != null) {
                            MainHomeActivity.getInstances().setConnectMac(mCurConnectMac);
                        }
                        mBleManager.connect2DeviceNotAutoConnect(mCurConnectMac);
                        try {
                            // Waits with no timeout; the loop goes on only when onBleConnectStatus
                            // sees status 2 or 4 for this MAC, or when onDestroy, home or back
                            // notifies LOCK.
                            LOCK.wait();
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }
                        // After destruction the run ends without posting to the UI.
                        if (isDestory) {
                            return;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing isConnecting turns item clicks, refresh and scan-list
                            // updates back on.
                            isConnecting = false;
                            isFlagConnectOnce = false;
                            // Without statactiviy, KEY_COMMON mode does not rescan here; with it,
                            // the scan restarts and ConnectDialogActivity opens for the first
                            // saved device, after which statactiviy is reset.
                            if (!statactiviy) {
                                if (KEY_COMMON != mStartKey) {
                                    resetStatus(false);
                                }
                            } else {
                                resetStatus(false);
                            }
                            if (statactiviy) {
                                ArrayList<DeviceEntity> macAddressJsonData = SharePreferecnceUtil.getMacAddressJsonData(Connect2DeviceActivity.this);
                                if (macAddressJsonData.size() > 0) {
                                    DeviceEntity deviceEntity = macAddressJsonData.get(0);
                                    Intent intent = new Intent(Connect2DeviceActivity.this, ConnectDialogActivity.class);
                                    intent.putExtra("DeviceEntity", mAdapter.getDeviceEntity(deviceEntity.getMacAddress()));
                                    startActivityForResult(intent, REQUEST_CODE_FOOD);
                                }
                                statactiviy = false;
                            }
                        }
                    });
                }
            }
        }, "Connect2DeviceActivity#connect2Devices");
        // Runs at maximum priority; it spends most of its time waiting on LOCK.
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * True from the first connect attempt until the run's closing UI task; while it is true,
     * selection, refresh and scan-list updates are skipped.
     */
    private boolean isConnecting;

    @Override
    protected void onScanResultLists(ArrayList<DeviceEntity> lists) {
        if (!isConnecting) {
            if (lists != null) {
                // An empty list clears the selection but still replaces the adapter data.
                if (lists.size() == 0) {
                    mAdapter.clearSelectedStatus();
                }
                mAdapter.setOriginalData(lists);
                if (mAdapter.getExistSelectedDataInLists().size() == 0) {
                    setBtnStatus(CONNECT_TYPE_2_IDLE);
                }
            } else {
                // A null list means the scan failed: the rows fall back to remembered devices, or
                // are emptied if there are none, the user is told, and scanning stops.
                if (mBleManager.getConnectHistoryCount() > 0) {
                    mAdapter.setOriginalData(mBleManager.getConnectHistoryLists());
                } else {
                    mAdapter.delAll();
                }
                ToastUtil.showLongTextToast(R.string.toast_sys_scanble_failed);
                mAdapter.clearSelectedStatus();
                setBtnStatus(CONNECT_TYPE_2_IDLE);
                stopScanDevice(true);
            }
        }
        // Closes the refresh spinner on every result, even during a connect run.
        mPullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    protected void onBleConnectStatus(DeviceEntity connectStatus) {
        // Every status updates the adapter row and the manager's record, whatever its MAC.
        mAdapter.setItem2ConnectState(connectStatus);
        mBleManager.updateConnectDeviceStatus(connectStatus);
        // Only status 2 or 4 for the awaited MAC, while isFlagConnectOnce is set, moves the
        // connect thread on; the flag is cleared first, so a repeated callback does not notify
        // again.
        if (connectStatus.getStatus() == 2 && isFlagConnectOnce && mCurConnectMac.equals(connectStatus.getMacAddress())) {
            isFlagConnectOnce = false;
            // With no saved device, this device becomes the first saved one and statactiviy is
            // set, so the run ends in ConnectDialogActivity.
            if (SharePreferecnceUtil.getMacAddressJsonData(Connect2DeviceActivity.this).size() == 0) {
                statactiviy = true;
                DeviceEntity shoeEntity = mAdapter.updateWhichShoe(connectStatus);
                if (shoeEntity != null) {
                    mBleManager.addMacAddrJsonData(shoeEntity);
                    mBleManager.setBrightness(DeviceEntity.SHOE_DOUBLE, mBleManager.getBrightness());
                }
                synchronized (LOCK) {
                    LOCK.notify();
                }
            } else {
                ArrayList<DeviceEntity> macAddressJsonData = SharePreferecnceUtil.getMacAddressJsonData(Connect2DeviceActivity.this);
                if (macAddressJsonData.size() > 0) {
                    DeviceEntity deviceEntity = macAddressJsonData.get(0);//获取是哪一只
                    DeviceEntity itemDeviceEntity = mAdapter.getDeviceEntity(connectStatus.getMacAddress());
                    // The new device takes the side opposite to the first saved one (saved
                    // SHOE_LEFT gives SHOE_RIGHT); while statactiviy is set, the side is not
                    // changed.
                    if (!statactiviy) {
                        itemDeviceEntity.setWhichShoe(deviceEntity.getWhichShoe() == DeviceEntity.SHOE_LEFT ? DeviceEntity.SHOE_RIGHT : DeviceEntity.SHOE_LEFT);
                    }
                    // Kept so that onActivityResult can flip this device once the dialog picks the
                    // first shoe's side.
                    mUpdateWhichShoe = mAdapter.updateWhichShoe(itemDeviceEntity);
                    mBleManager.addMacAddrJsonData(itemDeviceEntity);
                    mBleManager.setBrightness(DeviceEntity.SHOE_DOUBLE, mBleManager.getBrightness());
                }
                synchronized (LOCK) {
                    LOCK.notify();
                }
            }
        } else if (connectStatus.getStatus() == 4 && isFlagConnectOnce && mCurConnectMac.equals(connectStatus.getMacAddress())) {
            isFlagConnectOnce = false;
            synchronized (LOCK) {
                LOCK.notify();
            }
        }
    }

    int mBtnClickType = CONNECT_TYPE_2_IDLE;

    @Override
    @OnClick({R.id.btn_sure, R.id.home})
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (R.id.btn_sure == viewId) {
            setSure();
        } else if (R.id.home == viewId) {
            // While statactiviy is set, home does not leave the screen; it wakes every waiter on
            // LOCK so the connect run can go on.
            if (!statactiviy) {
                setFinish();
            } else {
                synchronized (LOCK) {
                    LOCK.notifyAll();
                }
                isFinish = true;
            }

        }
    }

    private void setFinish() {
        if (KEY_COMMON == mStartKey) {
            Intent intent = new Intent(this, MainHomeActivity.class);
            startActivity(intent);
        }
        finish();
    }


    /**
     * CONNECTED starts the connect run. DISCONNECTED with a selection removes the selected devices
     * from auto-connect, then posts HANDLER_DISCONNECTED so the disconnect and rescan happen on
     * the main thread; when the LED auto-off preference is set, the message is sent from a new
     * thread but still goes to mHandler's queue.
     */
    private void setSure() {
        if (mBtnClickType == CONNECT_TYPE_2_CONNECTED) {
            connect2Devices();
        } else if (mBtnClickType == CONNECT_TYPE_2_DISCONNECTED && mAdapter.getExistSelectedDataInLists().size() > 0) {
            mBleManager.removeDirectLists2AutoConnect(mAdapter.getExistSelectedDataInLists());
            if (SharePreferecnceUtil.getLedAutoOffDisConnnected(this)) {
                new Thread() {
                    @Override
                    public void run() {
                        mHandler.obtainMessage(HANDLER_DISCONNECTED).sendToTarget();
                    }
                }.start();
            } else {
                mHandler.obtainMessage(HANDLER_DISCONNECTED).sendToTarget();
            }

        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignored during a connect run; otherwise the adapter takes the item, and the button
            // switches to the mode the adapter reports for the whole selection.
            if (!isConnecting) {
                DeviceEntity item = (DeviceEntity) mAdapter.getItem(position);
                mAdapter.selectItem2Connecting(item);
                setBtnStatus(mAdapter.getSelectedType());
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Works like home: it leaves the screen unless statactiviy is set, and in that case it
        // wakes the connect thread.
        if (!statactiviy) {
            if (KEY_COMMON == mStartKey) {
                Intent intent = new Intent(this, MainHomeActivity.class);
                startActivity(intent);
            }
            super.onBackPressed();
        } else {
            synchronized (LOCK) {
                LOCK.notifyAll();
            }
            isFinish = true;
        }
    }

    private class DeviceConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    // Bluetooth off: a BleDialog is created if none exists, and scanning stops
                    // with its cache cleared.
                    case BluetoothAdapter.STATE_OFF:
                        if (bleDialog == null) {
                            bleDialog = new BleDialog(Connect2DeviceActivity.this, "", getString(R.string.open_bluetooth_device), mDeleDialogCallback);
                        }
                        stopScanDevice(true);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    // Bluetooth on: acts only if a dialog exists; it dismisses the dialog, clears
                    // bleDialog so that a later STATE_OFF makes a new one, and starts scanning
                    // again.
                    case BluetoothAdapter.STATE_ON:
                        if (bleDialog != null) {
                            stopScanDevice(true);
                            bleDialog.dialog.dismiss();
                            bleDialog = null;
                            startScanDevice(false);
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }
            }
        }
    }
}
