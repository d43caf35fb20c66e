/*
 * Wraps an AlertDialog whose buttons are registered with no dialog listener; show then puts the
 * stored View listeners straight onto the button views, replacing the handler that would close the
 * dialog. Buttons must therefore be set before show, and a listener set after show is attached
 * only on the next show.
 */
package com.quavidex.btsmart.ledshoes.widget.doodle;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

/**
 * A message dialog with optional positive and negative buttons. A button runs only its listener;
 * the listener dismisses the dialog when it should close.
 */
public class MaterialDialog {
    private final AlertDialog mDialog;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public MaterialDialog(Context context) {
        mDialog = new AlertDialog.Builder(context).create();
    }

    public void setMessage(int resId) {
        mDialog.setMessage(mDialog.getContext().getText(resId));
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        // The text alone makes AlertDialog create the button; the real listener waits in
        // mPositiveListener until show.
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mDialog.getContext().getText(resId), (DialogInterface.OnClickListener) null);
        mPositiveListener = listener;
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mDialog.getContext().getText(resId), (DialogInterface.OnClickListener) null);
        mNegativeListener = listener;
    }

    public Button getPositiveButton() {
        return mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    public Button getNegativeButton() {
        return mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    }

    public void show() {
        // Button views exist once the dialog is shown, which is why the listeners are attached
        // after this call; getPositiveButton before that may return null.
        mDialog.show();
        if (mPositiveListener != null) {
            getPositiveButton().setOnClickListener(mPositiveListener);
        }
        if (mNegativeListener != null) {
            getNegativeButton().setOnClickListener(mNegativeListener);
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
