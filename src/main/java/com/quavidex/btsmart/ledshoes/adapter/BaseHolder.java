/*
 * Holder base that binds its annotated view fields from the given row view when it is constructed.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Holder基类，绑定布局文件或view
 */
public abstract class BaseHolder {

    public BaseHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
