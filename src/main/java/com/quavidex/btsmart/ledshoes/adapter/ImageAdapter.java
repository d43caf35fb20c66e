/*
 * Shows a list of Drawables, one per row, and marks at most one row as selected. The selected
 * index lives in mPosition. setPosition changes it and refreshes the list, and bindEvent draws
 * each row's picture and gives the selection drawable only to the matching row.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.quavidex.btsmart.ledshoes.R;

import java.util.List;

/**
 * 自定义选择图片ListView的适配器
 */
public class ImageAdapter extends AbstractTAdapter<Drawable, ImageAdapter.ImageHolder> {
    /**
     * -1 matches no row because row positions start at 0, so nothing is highlighted until
     * setPosition is called.
     */
    private int mPosition = -1;
    public int getPosition() {
        return mPosition;
    }
    public ImageAdapter(Context context, List<Drawable> list) {
        super(context, list);
    }
    @Override
    protected ImageHolder getHolder(View contentView) {
        return new ImageHolder(contentView);
    }
    @Override
    protected int getContentViewId() {
        return R.layout.image_adapter;
    }
    @Override
    protected void bindEvent(ImageHolder holder, int position) {
        Drawable mImageInfo = mDataLists.get(position);
        holder.mPerson.setImageDrawable(mImageInfo);
        if (mPosition == position) {
            holder.mbg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_img_select));
        } else {
            // Clearing the background keeps a holder that showed the selected row from keeping the
            // highlight when it is bound to another position.
            holder.mbg.setBackground(null);
        }
    }
    public class ImageHolder extends BaseHolder {
        @Bind(R.id.img_person)
        ImageView mPerson;
        @Bind(R.id.lay_bg)
        RelativeLayout mbg;
        public ImageHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * 更新整个列表数据和被选中背景显示
     */
    public void setPosition(int position) {
        mPosition = position;
        // Every row is rebound, not just the new one, so the old row loses its highlight; moving
        // from 2 to 5 redraws row 2 without the background and row 5 with it.
        notifyDataSetChanged();
    }
}
