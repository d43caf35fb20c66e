/*
 * Parent of the app's screens: onCreate builds a vertical root with a TitleBar above the subclass
 * layout, binds views and then calls initAllMembersData. While alive each screen observes the
 * BleManager singleton and EventBus, turning observer messages into onBleConnectStatus or
 * onScanResultLists and language events into a text refresh. A left-edge swipe watched in
 * dispatchTouchEvent can trigger back.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.entity.ObserverEntity;
import com.quavidex.btsmart.ledshoes.utils.ViewUtil;
import com.quavidex.btsmart.ledshoes.widget.ClassEvent;
import com.quavidex.btsmart.ledshoes.widget.TitleBar;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Parent of the app's screens: a TitleBar above the subclass layout, ButterKnife binding, the
 * BleManager's scan and connect notifications, the language event and swipe-back.
 */
public abstract class BaseHomeActivity extends AppCompatActivity implements View.OnClickListener, Observer {

    protected BleManager mBleManager;
    protected boolean isDestory;
    protected boolean isImmersive;
    private TitleBar mTopTitleBar;
    private boolean mSwipeBackEnable;
    /**
     * X of a touch that went down at the left edge, or -1.
     */
    private float mSwipeDownX = -1;
    /**
     * Y of the same down event, used to reject mostly vertical swipes.
     */
    private float mSwipeDownY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists; enabling swipe-back here only sets a flag.
        SwipeBackFinish();
        mBleManager = BleManager.getInstance();
        mBleManager.addObserver(this);
        EventBus.getDefault().register(this);
        // Window features must be requested before setContentView, so this hook runs first.
        setDataBloveSetContentView();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTopTitleBar = new TitleBar(this);
        root.addView(mTopTitleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View content = getLayoutInflater().inflate(getContentViewId(), root, false);
        // Height 0 with weight 1 lets the content fill what the title bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Bound after setContentView so the views exist before initAllMembersData uses the fields.
        ButterKnife.bind(this);
        initAllMembersData(savedInstanceState);
    }

    protected abstract int getContentViewId();

    protected abstract void initAllMembersData(Bundle savedInstanceState);

    /**
     * Runs before the content is set, e.g. to request window features.
     */
    protected void setDataBloveSetContentView() {
    }

    protected void setFullScreenTheme() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Draws the screen under a translucent status bar; the screen then pads its own top.
     */
    protected void setTtanslucent() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        isImmersive = true;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no status bar height resource.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public TitleBar getTopTitleBar() {
        return mTopTitleBar;
    }

    /**
     * Screens return false to keep swipe-back off even when they call initSwipeBackFinish.
     */
    public boolean isSupportSwipeBack() {
        return true;
    }

    /**
     * Called from onCreate; screens that may be swiped back call initSwipeBackFinish here.
     */
    protected void SwipeBackFinish() {
    }

    /**
     * A swipe to the right, starting at the left edge and crossing a quarter of the screen, goes
     * back, if isSupportSwipeBack.
     */
    protected void initSwipeBackFinish() {
        mSwipeBackEnable = isSupportSwipeBack();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Views get the event first; the swipe check only watches and never consumes it.
        boolean handled = super.dispatchTouchEvent(ev);
        if (mSwipeBackEnable) {
            float density = getResources().getDisplayMetrics().density;
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Only a down within 24 dp of the left edge starts a swipe; at density 3 that is x
                // below 72 px.
                mSwipeDownX = ev.getX() < 24 * density ? ev.getX() : -1;
                mSwipeDownY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mSwipeDownX >= 0) {
                float dx = ev.getX() - mSwipeDownX;
                mSwipeDownX = -1;
                // Needs rightward travel beyond a quarter of the window width that is larger than
                // the vertical travel; on a 1080 px window dx must exceed 270 px.
                if (dx > getWindow().getDecorView().getWidth() / 4f && Math.abs(ev.getY() - mSwipeDownY) < dx) {
                    onBackPressed();
                }
            }
        }
        return handled;
    }

    protected void onScanResultLists(ArrayList<DeviceEntity> lists) {
    }

    protected void onBleConnectStatus(DeviceEntity connectStatus) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable o, Object arg) {
        ObserverEntity entity = (ObserverEntity) arg;
        // Unknown types give null and match neither branch.
        BleManager.Message message = BleManager.Message.valueOf(entity.type);
        if (message == BleManager.Message.CONNECT_STATUS) {
            onBleConnectStatus((DeviceEntity) entity.obj);
        } else if (message == BleManager.Message.SCAN_RESULT) {
            // May be null when a scan could not start or failed.
            onScanResultLists((ArrayList<DeviceEntity>) entity.obj);
        }
    }

    /**
     * The language changed: the screen's texts are read again.
     */
    @Subscribe
    public void onStringEvent(ClassEvent classEvent) {
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Without deregistering, the singleton BleManager and EventBus would keep calling this
        // destroyed screen.
        mBleManager.deleteObserver(this);
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }
}
