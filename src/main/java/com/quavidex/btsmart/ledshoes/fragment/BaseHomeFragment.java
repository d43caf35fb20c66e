/*
 * Shared base for the home screen's fragments: it hooks each fragment into the BleManager
 * singleton as an Observer and turns connection-status notifications into a status label. onAttach
 * must run first, since it sets mBaseActivity, mContext and mBleManager. onCreateView then
 * registers the observer, inflates and binds the layout, lets the subclass set up its data and
 * calls onShowFragment(true). Whenever the fragment becomes visible, onShowFragment registers
 * ProtocolBtLight with the handler held in the static mHandlers. onDestroy removes the observer
 * and view bindings and clears the static connection state and the BleManager handler.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.activities.BaseHomeActivity;
import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.ble.Protocol;
import com.quavidex.btsmart.ledshoes.ble.ProtocolBtLight;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.entity.ObserverEntity;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;
import com.quavidex.btsmart.ledshoes.widget.TitleBar;

import java.util.Observable;
import java.util.Observer;

/**
 * 公共父类
 */
public abstract class BaseHomeFragment extends Fragment implements View.OnClickListener, Observer {

    private static final String TAG = BaseHomeFragment.class.getSimpleName();

    protected BaseHomeActivity mBaseActivity;
    protected Context mContext;
    protected View mViewRoot;
    protected BleManager mBleManager;
    protected boolean mIsDestroy;
    /**
     * Static, so the last connection status is shared by every instance of every subclass; update
     * sets it and onDestroy resets it to null.
     */
    private static DeviceEntity mConnectStatus;
    /**
     * Static handler passed to BleManager when a protocol is registered; subclasses assign their
     * own handler here before calling super.onShowFragment, so the most recently shown fragment's
     * handler is the one used.
     */
    protected static Handler mHandlers;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a BaseHomeActivity.
        mBaseActivity = (BaseHomeActivity) context;
        mContext = mBaseActivity;
        mBleManager = BleManager.getInstance();
    }

    protected int getStatusBarHeight() {
        return BaseHomeActivity.getStatusBarHeight();
    }

    public abstract int getContentViewId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //注册观察者
        mBleManager.addObserver(this);
        mViewRoot = inflater.inflate(getContentViewId(), container, false);
        // Binding happens before initAllMembersData so subclass setup can use the @Bind fields;
        // onShowFragment(true) runs last, after the views exist.
        ButterKnife.bind(this, mViewRoot);
        initAllMembersData(savedInstanceState);
        onShowFragment(true);
        return mViewRoot;
    }

    protected abstract void initAllMembersData(Bundle savedInstanceState);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is inverted here; hiding calls onShowFragment(false), which in this base
        // registers nothing.
        onShowFragment(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before onAttach; registerProtocol then does nothing because
        // mBleManager is still null.
        onShowFragment(isVisibleToUser);
    }

    protected void registerProtocol(Class<? extends Protocol> protocol) {
        if (mBleManager != null) {
            mBleManager.registerProtocol(protocol, getBleHandler());
        }
    }

    public TitleBar getTopTitleBar() {
        return mBaseActivity.getTopTitleBar();
    }

    protected Handler getBleHandler() {
        return mHandlers;
    }

    /**
     * Empty hook; subclasses override it to react after update has refreshed the label.
     */
    protected void onBleConnectStatus(DeviceEntity deviceEntity) {
    }

    /**
     * Default null means no label is refreshed, because setConnectStatus returns early on a null
     * view.
     */
    protected AppTextView getTextView2ShowConnectStatus() {
        return null;
    }

    /**
     * Status 2 gives the connected text in the primary colour; 1 gives reconnecting, and 0 or 4
     * gives disconnected, all in orange. Any other value only sets the orange colour and keeps the
     * old text.
     */
    protected void setConnectStatus(AppTextView tv, DeviceEntity connectStatus) {
        if (tv == null || connectStatus == null) return;
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_status_orange_color));
        if (connectStatus.getStatus() == 4) {
            tv.setText(R.string.ble_status_disconnected);
        } else if (connectStatus.getStatus() == 1) {
            tv.setText(R.string.ble_status_reconnecting);
        } else if (connectStatus.getStatus() == 2) {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.primary_text_shoe));
            tv.setText(R.string.ble_status_connected);
        } else if (connectStatus.getStatus() == 0) {
            tv.setText(R.string.ble_status_disconnected);
        }

    }

    /**
     * 重要的刷新界面
     *
     * @param o   被观察者
     * @param arg 应该为 ObserverEntity 类型
     */
    @Override
    public void update(Observable o, Object arg) {
        // arg must be an ObserverEntity, or the cast throws ClassCastException. Only
        // CONNECT_STATUS messages are handled: the status is cached, shown on the subclass's
        // label, then passed to onBleConnectStatus.
        ObserverEntity observerEntity = (ObserverEntity) arg;
        BleManager.Message message = BleManager.Message.valueOf(observerEntity.type);
        if (message == BleManager.Message.CONNECT_STATUS) {
            mConnectStatus = (DeviceEntity) observerEntity.obj;
            setConnectStatus(getTextView2ShowConnectStatus(), mConnectStatus);
            onBleConnectStatus(mConnectStatus);
        }

    }

    protected void onShowFragment(boolean isShow) {
        if (isShow) {
            registerProtocol(ProtocolBtLight.class);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        //销毁观察者
        mBleManager.deleteObserver(this);
        // Clears the shared static state and the BleManager handler whenever any subclass is
        // destroyed, even if another home fragment is still alive.
        mConnectStatus = null;
        BleManager.getInstance().setHandler(null);
        mIsDestroy = true;
    }
}
