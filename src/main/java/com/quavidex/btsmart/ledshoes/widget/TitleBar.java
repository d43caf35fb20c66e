/*
 * Builds the screens' top bar in code: a vertical LinearLayout holding a horizontal row and a 1 px
 * divider, all sized from one 48 dp height. The whole bar starts GONE and either setTitle overload
 * makes it visible; the home view also starts GONE and appears only through
 * setDisplayShowHomeEnabled. Actions become ImageViews appended to the right-hand row, each tagged
 * with its ImageAction so removeAction can find that view again.
 */
package com.quavidex.btsmart.ledshoes.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavidex.btsmart.ledshoes.R;

/**
 * The screens' top bar: home (back) view with id R.id.home, a centred title, image actions on the
 * right and a divider below. It stays hidden until a title is set.
 */
public class TitleBar extends LinearLayout {
    private final ImageView mHome;
    private final AppTextView mTitle;
    private final LinearLayout mActions;
    private final View mDivider;
    private final int mBarHeight;

    public TitleBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setVisibility(GONE);
        // 48 dp converted to pixels once; at a density of 2 this is 96, the height of the row and
        // the side of the home view and of every action square.
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mHome = new ImageView(context);
        mHome.setId(R.id.home);
        mHome.setImageResource(R.drawable.abc_ic_ab_back_material);
        mHome.setScaleType(ImageView.ScaleType.CENTER);
        mHome.setVisibility(GONE);
        bar.addView(mHome, new LayoutParams(mBarHeight, mBarHeight));
        mTitle = new AppTextView(context, null);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Width 0 with weight 1 gives the title whatever the home view and actions leave, so the
        // text is centred in that space rather than across the whole bar; a GONE home view takes
        // no room.
        bar.addView(mTitle, new LayoutParams(0, mBarHeight, 1));
        mActions = new LinearLayout(context);
        bar.addView(mActions, new LayoutParams(LayoutParams.WRAP_CONTENT, mBarHeight));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDivider = new View(context);
        mDivider.setBackgroundColor(0x1f000000);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setTitle(int resId) {
        mTitle.setTextById(resId);
        setVisibility(VISIBLE);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        setVisibility(VISIBLE);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        mHome.setVisibility(showHome ? VISIBLE : GONE);
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    public void addAction(final ImageAction action) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(action.mDrawable);
        view.setScaleType(ImageView.ScaleType.CENTER);
        // The tag is the action object itself; ImageAction does not override equals, so
        // removeAction matches this exact instance.
        view.setTag(action);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        mActions.addView(view, new LayoutParams(mBarHeight, mBarHeight));
    }

    public void removeAction(ImageAction action) {
        // findViewWithTag returns the first match, so an action added twice needs two calls to
        // remove both views; an action never added is ignored.
        View view = mActions.findViewWithTag(action);
        if (view != null) {
            mActions.removeView(view);
        }
    }

    /**
     * Holds the drawable resource for the action's view; performAction receives the ImageView that
     * was clicked.
     */
    public abstract static class ImageAction {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        public abstract void performAction(View view);
    }
}
