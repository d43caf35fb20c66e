/*
 * Shows short or long toasts from a plain string or a string resource, optionally filled with
 * format arguments. showShortToast reuses one cached Toast and swaps its text, so repeated calls
 * update a single message. The other methods build a new Toast on each call with CorApp's
 * application context and store it in mToast.
 */
package com.quavidex.btsmart.ledshoes.utils;

import android.content.Context;
import android.widget.Toast;

import com.quavidex.btsmart.ledshoes.CorApp;

/**
 * 提示消息
 *
 */
public class ToastUtil {

    /**
     * Created on the first showShortToast call and kept for the life of the process, together with
     * the context passed on that first call.
     */
    private static Toast mShortToast;

    public static void showShortToast(Context mContext, String msg) {
        // Later calls pass a new context too, but only the message text is replaced.
        if (mShortToast == null) {
            mShortToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        } else {
            mShortToast.setText(msg);
        }
        mShortToast.show();
    }
    
    private static Toast mToast;

    public static void showShortTextToast(String text) {
        mToast = Toast.makeText(CorApp.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showLongTextToast(String text) {
        mToast = Toast.makeText(CorApp.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG);
        mToast.show();
    }

    public static void showShortTextToast(int rid) {
        Context mContext = CorApp.getInstance().getApplicationContext();
        mToast = Toast.makeText(mContext, mContext.getString(rid), Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showLongTextToast(int rid) {
        Context mContext = CorApp.getInstance().getApplicationContext();
        mToast = Toast.makeText(mContext, mContext.getString(rid), Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * args fill the format placeholders of the resource string through Context.getString(int,
     * Object...).
     */
    public static void showShortTextToast(int rid, Object... args) {
        Context mContext = CorApp.getInstance().getApplicationContext();
        mToast = Toast.makeText(mContext, mContext.getString(rid, args), Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showLongTextToast(int rid, Object... args) {
        Context mContext = CorApp.getInstance().getApplicationContext();
        mToast = Toast.makeText(mContext, mContext.getString(rid, args), Toast.LENGTH_LONG);
        mToast.show();
    }
}
