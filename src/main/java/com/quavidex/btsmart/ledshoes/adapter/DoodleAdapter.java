/*
 * Lists saved doodles, each row drawing its grid from a data array and offering a swipe-out delete
 * menu. bindEvent feeds the grid view and tags both clickable areas with the row position. The
 * holder's click handler reads that tag back and reports a row tap or a delete to the registered
 * listener. mPosition marks one highlighted row.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.widget.doodle.GongGeView2;
import com.swipe.SwipeHorizontalMenuLayout;

import java.util.HashMap;
import java.util.List;

/**
 * 涂鸦
 *
 */
public class DoodleAdapter extends AbstractTAdapter<Object[], DoodleAdapter.DoodleHolder> {
    private OnItemClickListener mOnItemClickListener;

    /**
     * -1 means no row is highlighted; setPosition redraws the list so the highlight moves.
     */
    private int mPosition=-1;

    public DoodleAdapter(Context context, List<Object[]> dataLists) {
        super(context, dataLists);
    }

    @Override
    protected DoodleHolder getHolder(View convertView) {
        return new DoodleHolder(convertView);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_list_doodle;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindEvent(DoodleHolder holder, int position) {
        Object[] item = getItem(position);

        // Recycled rows may have been left swiped open, so the menu is closed on every bind.
        holder.mSwipLayout.smoothCloseMenu(0);
        // Elements 1 and 2 of the row array reach the grid as raw HashMaps; element 0 is not used
        // here.
        holder.mGongGeView.setGongGeSelectedMap((HashMap)item[1]);
        holder.mGongGeView.setCacheColorColumnMap((HashMap)item[2]);
        holder.mGongGeView.invalidate(); //重绘

        holder.mContentView.setTag(position);
        holder.mMenuViewRight.setTag(position);
        if(mPosition==position){
            holder.mbg.setBackground(ContextCompat.getDrawable(mContext,R.drawable.ic_img_select));
        }else{
            holder.mbg.setBackground(null);
        }
    }

    public int getPosition(){
        return mPosition;
    }

    public void setPosition(int pos){
        mPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * Non-static, so the click handler can reach the adapter's listener and highlighted position.
     */
    class DoodleHolder extends BaseHolder implements View.OnClickListener{
        @Bind(R.id.swipeview_menulayout) SwipeHorizontalMenuLayout mSwipLayout;

        @Bind(R.id.gongge) GongGeView2 mGongGeView;

        @Bind(R.id.lay_bg)
        RelativeLayout mbg;

        @Bind(R.id.smContentView) View mContentView;
        @Bind(R.id.smMenuViewRight) View mMenuViewRight;

        public DoodleHolder(View view) {
            super(view);
        }

        @Override
        @OnClick({R.id.smContentView, R.id.smMenuViewRight})
        public void onClick(View v) {
            // Both areas act only when a listener is set, and the position comes from the tag set
            // in bindEvent.
            if (R.id.smContentView == v.getId()) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }else if (R.id.smMenuViewRight == v.getId()) {

                if(null != mOnItemClickListener){
                    mSwipLayout.smoothCloseMenu(0);
                    // Deleting the highlighted row drops the highlight before the listener hears
                    // of the delete.
                    if(mPosition==(int) v.getTag()){
                        mPosition=-1;
                    }
                    mOnItemClickListener.onItemDelAction((int) v.getTag());
                }
            }
        }
    }



    public void setOnItemClickListener(OnItemClickListener onTouchListener) {
        this.mOnItemClickListener = onTouchListener;
    }
    /**
     * item点击
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemDelAction(int position);
    }
}
