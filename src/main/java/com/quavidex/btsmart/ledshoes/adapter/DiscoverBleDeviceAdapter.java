/*
 * Shows the BLE devices found in a scan, with each row's status text and icon driven by the
 * device's status code. It also keeps a separate selection of devices the user picks for
 * connecting, keyed by MAC address and kept in selection order. setOriginalData keeps a copy of
 * the full scan list for the name filter, and every setData call drops selections whose device is
 * no longer listed. The selection methods enforce a cap shared with the devices BleManager already
 * has connected or connecting, and the filter republishes matching devices through the same
 * setData.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import butterknife.Bind;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.activities.Connect2DeviceActivity;
import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现设备
 */
public class DiscoverBleDeviceAdapter extends AbstractTAdapter<DeviceEntity, DiscoverBleDeviceAdapter.DeviceHolder> implements Filterable {
    private static final String TAG = "DiscoverBleDeviceAdapte";

    /**
     * Insertion order is kept, so the first entry is always the earliest remaining selection,
     * which selectItem2Connecting evicts at the cap.
     */
    private LinkedHashMap<String, DeviceEntity> mSelectedItemMaps = new LinkedHashMap();
    /**
     * Unfiltered scan results searched by each new filter; setData leaves it untouched, so
     * filtering never shrinks it.
     */
    private ArrayList<DeviceEntity> mOriginalLists = new ArrayList<>();

    /**
     * mContext is already set by the super constructor when these field initializers run.
     */
    private final int purpleColor = ContextCompat.getColor(mContext, R.color.music_purple);
    private final int itemStatusColor = ContextCompat.getColor(mContext, R.color.text_status_color);

    /**
     * One animation instance, spinning around the view's centre, is shared by every row in the
     * connecting or failed state.
     */
    private final RotateAnimation mRotateAnim = new RotateAnimation(0.f, 359.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    public DiscoverBleDeviceAdapter(Context context) {
        super(context);
        // Linear, endless, one full turn per second.
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(Animation.INFINITE);
        mRotateAnim.setFillAfter(true);
        mRotateAnim.setDuration(1000);
    }

    @Override
    protected DeviceHolder getHolder(View convertView) {
        return new DeviceHolder(convertView);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_descover_device;
    }

    /**
     * 设置原始数据
     */
    public void setOriginalData(ArrayList<DeviceEntity> lists) {
        // The copy keeps the filter's source independent of the list passed in.
        mOriginalLists = new ArrayList<>(lists);
        setData(lists);
    }

    /**
     * Overloads rather than overrides the base setData, so it runs for ArrayList arguments,
     * including filter results; lists must not be null, since it is iterated at once.
     */
    public void setData(ArrayList<DeviceEntity> lists) {
        // Drop each selection whose MAC is absent from the new list. Example: with A and B
        // selected and a new list holding B and C, only B stays selected.
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity selectedItemEntity = entry.getValue();
            boolean isExist = false;
            for (DeviceEntity entity : lists) {
                if (selectedItemEntity.getMacAddress().equals(entity.getMacAddress())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                iter.remove();
            }
        }

        // If any listed device is already connecting, the whole selection is cleared.
        for (DeviceEntity deviceEntity : lists) {
            if (deviceEntity.isConnecting()) {
                mSelectedItemMaps.clear();
                break;
            }
        }
        super.setData(lists);
}

    @Override
    protected void bindEvent(DeviceHolder holder, int position) {
        DeviceEntity item = getItem(position);

        holder.mTvDeviceName.setText(item.getDeviceName());
        showShoeType(holder.mTvDeviceName, item);
        // The row view may be recycled from a spinning row, so any old animation is stopped first.
        holder.mLoading.clearAnimation();
        // Status codes: 0 unconnected, 2 connected, 1 connecting, 3 connect failed and 4
        // disconnecting. Failed rows keep the spinner just as connecting rows do, and other codes
        // set only the icon.
        if (item.getStatus() == 0) {
            holder.mLoading.setImageResource(R.drawable.ic_un_ok);
            holder.mTvStatus.setTextColor(itemStatusColor);
            holder.mTvStatus.setText(R.string.txt_unconnected);
        } else if (item.getStatus() == 2) {
            holder.mLoading.setImageResource(R.drawable.ic_un_ok);
            holder.mTvStatus.setTextColor(purpleColor);
            holder.mTvStatus.setText(R.string.txt_connected);
        } else if (item.getStatus() == 1) { // 连接中
            holder.mLoading.setImageResource(R.drawable.ico_loading);
            holder.mLoading.startAnimation(mRotateAnim);
            holder.mTvStatus.setTextColor(itemStatusColor);
            holder.mTvStatus.setText(R.string.txt_connecting);
        } else if (item.getStatus() == 3) { // 连接失败
            holder.mLoading.setImageResource(R.drawable.ico_loading);
            holder.mLoading.startAnimation(mRotateAnim);
            holder.mTvStatus.setTextColor(itemStatusColor);
            holder.mTvStatus.setText(R.string.txt_connectfailed);
        } else if (item.getStatus() == 4) { // 断开中
            holder.mTvStatus.setTextColor(itemStatusColor);
            holder.mTvStatus.setText(R.string.stop_connect);
            holder.mLoading.setImageResource(R.drawable.ic_un_ok);
        } else {
            holder.mLoading.setImageResource(R.drawable.ic_un_ok);
        }


        // Devices with connection history get purple status text whatever their status.
        if (item.isConnectHistory()) {
            holder.mTvStatus.setTextColor(purpleColor);
        }

        // A selected device shows the tick icon over whatever icon the status chose.
        DeviceEntity selectItem = mSelectedItemMaps.get(item.getMacAddress());
        if (selectItem != null) {
            holder.mLoading.setImageResource(R.drawable.ico_ok);
        }
    }

    /**
     * Replaces the plain name with the left- or right-shoe format; any other side value keeps the
     * name already set.
     */
    private void showShoeType(AppTextView textView, DeviceEntity item) {
        if (item.getWhichShoe() == DeviceEntity.SHOE_LEFT) {
            textView.setText(mContext.getString(R.string.fmt_connected_leftshoe, item.getDeviceName()));
        } else if (DeviceEntity.SHOE_RIGHT == item.getWhichShoe()) {
            textView.setText(mContext.getString(R.string.fmt_connected_rightshoe, item.getDeviceName()));
        }
    }

    public void clearSelectedStatus() {
        mSelectedItemMaps.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the first row with the MAC, or a blank DeviceEntity, never null, when no listed row
     * matches.
     */
    public DeviceEntity getDeviceEntity(String mac) {
        for (int i = 0; i < getCount(); i++) {
            DeviceEntity item = getItem(i);
            if (item.getMacAddress().equals(mac)) {
                return item;
            }
        }
        return new DeviceEntity();
    }

    /**
     * A row counts if it is connected, its side is not -1, or it is in connection history.
     */
    public ArrayList<DeviceEntity> getConnectedWhichShoeLists() {
        ArrayList<DeviceEntity> tmpLists = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            DeviceEntity item = getItem(i);
            if (item.isConnected() || item.getWhichShoe() != -1 || item.isConnectHistory()) {
                tmpLists.add(item);
            }
        }
        return tmpLists;
    }

    /**
     * Copies only the shoe side onto the listed row with the same MAC and returns that row, or
     * null if none matches.
     */
    public DeviceEntity updateWhichShoe(DeviceEntity entity) {
        DeviceEntity item;
        for (int i = 0; i < getCount(); i++) {
            item = getItem(i);
            if (item.getMacAddress().equals(entity.getMacAddress())) {
                item.setWhichShoe(entity.getWhichShoe());
                notifyDataSetChanged();
                return item;
            }
        }
        return null;
    }

    /**
     * The status is copied to the first row with a matching MAC. The device leaves the selection
     * once it is connected or connecting, whether or not a row matched.
     */
    public void setItem2ConnectState(DeviceEntity entity) {
        for (int i = 0; i < getCount(); i++) {
            DeviceEntity item = getItem(i);
            if (item.getMacAddress().equals(entity.getMacAddress())) {
                item.setStatus(entity.getStatus());
                break;
            }
        }

        if(entity.isConnected() || entity.isConnecting()) {
            mSelectedItemMaps.remove(entity.getMacAddress());
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every listed selected device as connecting (status 1) without changing the selection
     * itself.
     */
    public void setSelectedItem2Connecting() {
        for (int i = 0; i < getCount(); i++) {
            DeviceEntity item = getItem(i);
            if(mSelectedItemMaps.containsKey(item.getMacAddress())) {
                item.setStatus(1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles a device's selection; devices already connecting or disconnecting are ignored, and a
     * selected device is simply deselected. Choosing a history device drops selections that are
     * neither connected nor history. Choosing any other device is refused when connected plus
     * connecting devices already equal SELECT_MAX, and otherwise drops connected selections.
     */
    public void selectItem2Connecting(DeviceEntity bean) {
        if (bean.isConnecting() || bean.isDisconnecting()) {
            return;
        }
        DeviceEntity selectItemEntity = mSelectedItemMaps.get(bean.getMacAddress());
        if(selectItemEntity != null) {
            mSelectedItemMaps.remove(bean.getMacAddress());
        }else{
            if(bean.isConnectHistory()) {
                clearUnConnectedSelectItem();
            }else {
                if(BleManager.getInstance().getConnectedAndConnectingCount() == Connect2DeviceActivity.SELECT_MAX) {
                    return;
                }
                clearConnectedSelectItem();
            }

            // 已选加已连接达到上限时，移除最早选中的一项
            if(mSelectedItemMaps.size() + BleManager.getInstance().getConnectedAndConnectingCount() == Connect2DeviceActivity.SELECT_MAX) {
                Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
                if (iter.hasNext()) {
                    iter.next();
                    iter.remove();
                }
                mSelectedItemMaps.put(bean.getMacAddress(), bean);
            }else{
                mSelectedItemMaps.put(bean.getMacAddress(), bean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes selections whose device is connected.
     */
    private void clearConnectedSelectItem() {
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity deviceEntity = entry.getValue();
            if(deviceEntity.isConnected()) {
                iter.remove();
            }
        }
    }

    /**
     * Keeps only selections that are connected or in connection history.
     */
    private void clearUnConnectedSelectItem() {
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity deviceEntity = entry.getValue();
            if(!deviceEntity.isConnected() && !deviceEntity.isConnectHistory()) {
                iter.remove();
            }
        }
    }

    /**
     * Returns the selected devices whose MAC appears in the current rows, in selection order.
     */
    public ArrayList<DeviceEntity> getExistSelectedDataInLists() {
        ArrayList<DeviceEntity> tmpLists = new ArrayList<>();
        Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iter.next();
            DeviceEntity deviceEntity = entry.getValue();
            for(int i=0;i<getData().size();i++) {
                DeviceEntity itemEntity = getData().get(i);
                if(deviceEntity.getMacAddress().equals(itemEntity.getMacAddress())) {
                    tmpLists.add(deviceEntity);
                }
            }
        }

        return tmpLists;
    }

    /**
     * Returns -1 for no selection, 1 if any selected device has connection history, else 0.
     */
    public int getSelectedType() {

        if (mSelectedItemMaps.size() != 0) {
            Iterator<Map.Entry<String, DeviceEntity>> iter = mSelectedItemMaps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, DeviceEntity> entry = iter.next();
                DeviceEntity deviceEntity = entry.getValue();
                if (deviceEntity.isConnectHistory()) {
                    return 1;
                }
            }
            return 0;
        }
        return -1;
    }


    @Override
    public Filter getFilter() {
        // Each call builds a new filter over the current original list.
        return new DevicesFilter(this, mOriginalLists);
    }

    /**
     * Row views are filled by ButterKnife through the BaseHolder constructor.
     */
    protected static class DeviceHolder extends BaseHolder {
        @Bind(R.id.tv_device_name) AppTextView mTvDeviceName;
        @Bind(R.id.tv_status) AppTextView mTvStatus;
        @Bind(R.id.img_loading) ImageView mLoading;

        public DeviceHolder(View view) {
            super(view);
        }
    }

    private static final String FILTER_NAME_PREFIX = "JTS;LED shoe";
    private static final boolean FILTER = false;

    /** 自定义的过虑条件,可根据实际需求进行扩展或修改 */
    private static class DevicesFilter extends Filter {
        /**
         * The list searched; for filters made by getFilter, it is the adapter's original list.
         */
        private List<DeviceEntity> mLists;
        /**
         * Held weakly so the filter alone does not keep the adapter reachable.
         */
        final WeakReference<DiscoverBleDeviceAdapter> mParentAdapter;

        public DevicesFilter(DiscoverBleDeviceAdapter parentAdapter, List<DeviceEntity> lists) {
            mParentAdapter = new WeakReference<>(parentAdapter);
            mLists = lists;
        }

        /** 按名称前缀过虑，多个前缀以";"分隔 */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Splits the constraint on ';' and keeps devices whose name starts with any piece,
            // ignoring case; the break stops a device from being added twice. Example: "abc;XY"
            // keeps "ABC-1" and "xy2" but not "zabc".
            if (constraint != null && constraint.length() != 0) {
                String[] constraints = constraint.toString().split(";");

                List<DeviceEntity> tmpLists = new ArrayList<>();
                for (DeviceEntity deviceEntity : mLists) {
                    for(String key:constraints) {
                        if (deviceEntity.getDeviceName().toLowerCase().startsWith(key.toLowerCase())) {
                            tmpLists.add(deviceEntity);
                            break;
                        }
                    }
                }
                results.values = tmpLists;
                results.count = tmpLists.size();
            } else {
                // A null or empty constraint publishes the whole source list itself.
                results.values = mLists;
                results.count = mLists.size();
            }
            return results;
        }
        /** 在界面上重新发布过虑后的数据 */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast needs an ArrayList; tmpLists and the original list from getFilter are both
            // ArrayLists.
            ArrayList<DeviceEntity> lists = (ArrayList<DeviceEntity>) results.values ;
            DiscoverBleDeviceAdapter adapter = mParentAdapter.get();
            // Going through setData also prunes selections of devices the filter hid.
            adapter.setData(lists);
        }

    }
}
