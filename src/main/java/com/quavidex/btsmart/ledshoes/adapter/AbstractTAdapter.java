/*
 * Base list adapter that holds its rows in a list, refreshes the view after every change and
 * recycles row views. getView inflates the subclass's layout only for a new row, builds the
 * subclass's holder and stores it in the view's tag. Later calls reuse that holder, and bindEvent
 * fills it for the row being shown.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据缓存类，在BaseAdapter基础上封装了方法
 */
public abstract class AbstractTAdapter<E, T extends BaseHolder> extends BaseAdapter {

    protected Context mContext;
    /**
     * Holds the rows; the two-argument constructor replaces it with the caller's list itself, not
     * a copy, so later edits to that list show up here.
     */
    protected List<E> mDataLists = new ArrayList<E>();
    private LayoutInflater mLayoutInflater;

    public AbstractTAdapter(Context context) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public AbstractTAdapter(Context context, List<E> dataLists) {
        this(context);
        mDataLists = dataLists;
    }

    public List<E> getData() {
        return mDataLists;
    }

    /**
     * A null list empties the rows. Passing the list already held leaves it as is, because
     * clearing first would also empty the source before addAll copies it.
     */
    public void setData(List<E> lists) {
        if (null == lists) {
            mDataLists.clear();
        } else if (lists != mDataLists) {
            mDataLists.clear();
            mDataLists.addAll(lists);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<E> lists) {
        mDataLists.addAll(lists);
        notifyDataSetChanged();
    }

    public void addData(E element) {
        mDataLists.add(element);
        notifyDataSetChanged();
    }

    public void delItem(int position) {
        if (mDataLists != null) {
            // Positions at or past the end are ignored instead of throwing.
            if (mDataLists.size() <= position) {
                return;
            }
            mDataLists.remove(position);
            notifyDataSetChanged();
        }
    }

    public void delAll() {
        mDataLists.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public E getItem(int position) {
        return mDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T holder ;

        // A holder is built only for a freshly inflated row; a recycled view carries its holder in
        // its tag.
        if (null == convertView) {
            convertView = getItemView(getContentViewId(), parent);
            holder = getHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (T) convertView.getTag();
        }
        bindEvent(holder, position);
        return convertView;
    }

    protected abstract void bindEvent(T holder, int position);

    protected abstract T getHolder(View convertView);

    protected View getItemView(int id, ViewGroup parent) {
        return mLayoutInflater.inflate(id, parent, false);
    }

    protected abstract int getContentViewId();
}
