/*
 * Settings screen: each checkbox mirrors a stored preference and writes its new value back through
 * SharePreferecnceUtil, while the status label shows how many devices BleManager reports as
 * connected. The privacy checkbox mPrivate works differently: toggling it asks BleManager for
 * certification. The result arrives either as a HEARTOR_CERTIFICATION message on mHandler or as a
 * broadcast to ProtocolBtLightReceiver, and both keep the box on success or flip it back on
 * failure. Views are refreshed from stored values on every onResume; the receiver is registered
 * once when the view is built and unregistered in onDestroy.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.activities.AboutActivity;
import com.quavidex.btsmart.ledshoes.activities.Connect2DeviceActivity;
import com.quavidex.btsmart.ledshoes.activities.LanguageActivity;
import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.ble.BleConstants;
import com.quavidex.btsmart.ledshoes.ble.Protocol;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;
import com.quavidex.btsmart.ledshoes.widget.CheckBoxButton;

/**
 * 设置页面
 */
public class SettingFragment extends BaseHomeFragment {
    @Bind(R.id.cb_open)
    CheckBoxButton cb_open;
    @Bind(R.id.cb_private)
    CheckBoxButton mPrivate;
    @Bind(R.id.cb_close)
    CheckBoxButton cb_close;
    @Bind(R.id.cb_call)
    CheckBoxButton cb_call;
    @Bind(R.id.cb_shack)
    CheckBoxButton cb_shack;
    @Bind(R.id.cb_right_food)
    CheckBoxButton mRightFood;
    @Bind(R.id.cb_lift_food)
    CheckBoxButton mLiftFood;
    @Bind(R.id.tv_status)
    AppTextView tv_status;
    @Bind(R.id.tv_language_type)
    AppTextView tv_language;
    @Bind(R.id.tv_version)
    AppTextView tv_version;

    /**
     * Same object as mBaseActivity, cast to MainHomeActivity so isUpApp can be called.
     */
    private MainHomeActivity mainHomeActivity;

    private String mMContext;
    private ProtocolBtLightReceiver mReceiver;
    /**
     * Last state the user set on mPrivate; mHandler restores the opposite of it when certification
     * fails.
     */
    private boolean mIsChecked;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_set;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mMContext = getActivity().getString(R.string.ble_status_unconnected);
        // The null guard inside means a repeated onCreateView does not register a second receiver.
        initRegisterReceiver();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is a MainHomeActivity.
        this.mainHomeActivity = (MainHomeActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        initUI();
    }

    @Override
    protected void onShowFragment(boolean isShow) {
        // Must come before super.onShowFragment, because the base registers ProtocolBtLight with
        // the static mHandlers; this makes BleManager deliver to this fragment's mHandler. It is
        // assigned even when isShow is false.
        mHandlers = mHandler;
        super.onShowFragment(isShow);
    }

    private void initUI() {
        // Runs on every onResume, so values changed on other screens, such as the language picker,
        // appear on return. Listeners from the previous resume are still attached here, so
        // setChecked may write the same stored value back.
        cb_open.setChecked(SharePreferecnceUtil.getLedAutoOnConnnected(getActivity()));
        cb_open.setOnCheckedChangeListener(mOnCheckedChangeListener);

        String shakeType = SharePreferecnceUtil.getShakeType();
        // Checked only for the exact random shake type; the none type or any other stored string
        // leaves it unchecked.
        if (shakeType.equals("com.quavidex.btsmartlight.shake.random"))
            cb_shack.setChecked(true);
        else
            cb_shack.setChecked(false);
        cb_shack.setOnCheckedChangeListener(mOnShackChangeListener);

        cb_close.setChecked(SharePreferecnceUtil.getLedAutoOffDisConnnected(getActivity()));
        cb_close.setOnCheckedChangeListener(mOffChangeListener);

        cb_call.setChecked(SharePreferecnceUtil.getCall(getActivity()));
        cb_call.setOnCheckedChangeListener(mCallListener);

        mLiftFood.setChecked(SharePreferecnceUtil.getLiftInversion(getActivity()));
        mLiftFood.setOnCheckedChangeListener(mLiftFoodChangeListener);

        mRightFood.setChecked(SharePreferecnceUtil.getRightInversion(getActivity()));
        mRightFood.setOnCheckedChangeListener(mRightFoodChangeListener);

        // The listener is detached while restoring, so setChecked does not send a certification
        // request through mBleManager.setCertification.
        mPrivate.setOnCheckedChangeListener(null);
        mPrivate.setChecked(Constants.isCheckedPrivate);
        mPrivate.setOnCheckedChangeListener(mPrivateChangeListener);

        // Stored index 0 to 4 selects the label, and any other value falls back to the china
        // string; for example 3 shows fracais.
        if (SharePreferecnceUtil.getlanguage() == 0) {
            tv_language.setText(R.string.china);
        } else if (SharePreferecnceUtil.getlanguage() == 1) {
            tv_language.setText(R.string.english);
        } else if (SharePreferecnceUtil.getlanguage() == 2) {
            tv_language.setText(R.string.protugues);
        } else if (SharePreferecnceUtil.getlanguage() == 3) {
            tv_language.setText(R.string.fracais);
        } else if (SharePreferecnceUtil.getlanguage() == 4) {
            tv_language.setText(R.string.deutsch);
        } else {
            tv_language.setText(R.string.china);
        }

        // When the host reports an update, the label shows update_new in purple instead of the
        // version name.
        if (mainHomeActivity.isUpApp()) {
            version = getString(R.string.update_new);
            tv_version.setTextColor(ContextCompat.getColor(getContext(), R.color.purple));
        } else {
            tv_version.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            version = getVersion();
        }

        tv_version.setText(version);

        // A fresh DeviceEntity only gets past the null check; the shown text depends only on
        // BleManager's connected count.
        setConnecText(tv_status, new DeviceEntity());
    }

    @Override
    @OnClick({R.id.lay_concet, R.id.lay_language, R.id.lay_about})
    public void onClick(View v) {
        // lay_concet sets Constants.isSuperBack and the other two rows clear Constants.SET_VAR,
        // each before starting its activity.
        switch (v.getId()) {
            case R.id.lay_concet:
                Constants.isSuperBack = true;
                Connect2DeviceActivity.startActivity(mContext, Connect2DeviceActivity.KEY_CONNECTED);
                break;

            case R.id.lay_language:
                Constants.SET_VAR = false;
                Intent intent0 = new Intent(getActivity(), LanguageActivity.class);
                startActivity(intent0);
                break;

            case R.id.lay_about:
                Constants.SET_VAR = false;
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    private String version;

    /**
     * 获取版本名称
     */
    public String getVersion() {

        String versionName = "";
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }


    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            SharePreferecnceUtil.setLedAutoOnConnnected(getActivity(), b);
        }
    };

    /**
     * Updates the in-memory CorApp.shakeType first and then persists it, so both hold the same
     * value.
     */
    CompoundButton.OnCheckedChangeListener mOnShackChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                CorApp.shakeType = "com.quavidex.btsmartlight.shake.random";
            } else {
                CorApp.shakeType = "com.quavidex.btsmartlight.shake.none";
            }
            SharePreferecnceUtil.setShakeType(CorApp.shakeType);
        }
    };

    CompoundButton.OnCheckedChangeListener mOffChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            SharePreferecnceUtil.setLedAutoOffDisConnnected(getActivity(), b);
        }
    };

    CompoundButton.OnCheckedChangeListener mCallListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            SharePreferecnceUtil.setCall(getActivity(), b);
        }
    };

    CompoundButton.OnCheckedChangeListener mLiftFoodChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            SharePreferecnceUtil.setLiftInversion(getActivity(), b);
        }
    };
    CompoundButton.OnCheckedChangeListener mRightFoodChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharePreferecnceUtil.setRightInversion(getActivity(), isChecked);

        }
    };

    CompoundButton.OnCheckedChangeListener mPrivateChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Sends the request before the result is known; mIsChecked keeps the requested value
            // so a failed reply can undo it.
            mBleManager.setCertification(isChecked);
            mIsChecked = isChecked;
        }

    };

    @Override
    protected AppTextView getTextView2ShowConnectStatus() {
        return tv_status;
    }

    @Override
    protected void setConnectStatus(AppTextView tv, DeviceEntity connectStatus) {
        // The base writes a status-based text, then setConnecText overwrites both text and colour
        // from the connected count, so the count form is what shows.
        super.setConnectStatus(tv, connectStatus);
        setConnecText(tv, connectStatus);

    }

    private void setConnecText(AppTextView tv, DeviceEntity connectStatus) {
        // Example: 2 connected devices give the connected string followed by "(2)" in green; 0
        // gives the unconnected string in the secondary colour.
        int num = mBleManager.getConnectedNum();
        final String mConnected = getResources().getString(R.string.ble_status_connected);
        if (tv == null || connectStatus == null) return;
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text2_shoe));
        if (num == 0) {
            tv.setText(getString(R.string.ble_status_unconnected));
        } else {
            tv.setText(mConnected + "(" + num + ")");
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.greed_color));
        }
    }

    /**
     * A Handler built without a Looper argument is bound to the thread that creates the fragment;
     * BleManager posts certification results here once onShowFragment has stored it in mHandlers.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == Protocol.Message.HEARTOR_CERTIFICATION.ordinal()) {
                int arg = msg.arg1;
                // arg1 of 1 or 2 keeps the box and saves its state to Constants.isCheckedPrivate.
                // 0 reverts it with the listener detached, so no new request is sent, and other
                // values are ignored. For example, if the user checks the box (mIsChecked true)
                // and the reply is 0, the box is unchecked again.
                if ((arg == 1) || (arg == 2)) {
                    if (mPrivate != null) {
                        Constants.isCheckedPrivate = mPrivate.isChecked();
                    }
                } else {
                    if (arg == 0) {
                        if (mPrivate != null) {
                            mPrivate.setOnCheckedChangeListener(null);
                            mPrivate.setChecked(mIsChecked ? false : true);
                            mPrivate.setOnCheckedChangeListener(mPrivateChangeListener);
                        }
                    }
                }
            }
        }
    };

    private void initRegisterReceiver() {
        if (mReceiver == null) {
            mReceiver = new ProtocolBtLightReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(BleConstants.HEARTOR_CERTIFICATION);
            filter.addAction(BleConstants.PRIVATE_DATA);
            // Registered on the activity, so broadcasts are handled while the fragment is hidden
            // too, until onDestroy.
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    private void initUnregisterReceiver() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            // Reset so a later initRegisterReceiver can register again.
            mReceiver = null;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        initUnregisterReceiver();
    }


    /**
     * Broadcast
     */
    public class ProtocolBtLightReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BleConstants.HEARTOR_CERTIFICATION.equals(action)) {
                // A missing extra gives -1, which matches no branch. Unlike mHandler, the failure
                // case 0 flips the box from its current state rather than from mIsChecked.
                int anInt = intent.getIntExtra("heartor_certification_arg", -1);
                if ((anInt == 1) || (anInt == 2)) {
                    if (mPrivate != null) {
                        Constants.isCheckedPrivate = mPrivate.isChecked();
                    }
                } else {
                    if (anInt == 0) {
                        if (mPrivate != null) {
                            mPrivate.setOnCheckedChangeListener(null);
                            mPrivate.setChecked(mPrivate.isChecked() ? false : true);
                            mPrivate.setOnCheckedChangeListener(mPrivateChangeListener);
                        }
                    }
                }
            } else if(BleConstants.PRIVATE_DATA.equals(action)){
                Log.e("cxj","onReceive: ");
                // PRIVATE_DATA resyncs the box to Constants.isCheckedPrivate with the listener
                // detached, so no certification request is sent.
                if (mPrivate != null) {
                    mPrivate.setOnCheckedChangeListener(null);
                    mPrivate.setChecked(Constants.isCheckedPrivate);

                    mPrivate.setOnCheckedChangeListener(mPrivateChangeListener);
                }
            }


        }
    }

}
