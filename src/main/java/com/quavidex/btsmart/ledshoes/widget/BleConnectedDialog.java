/*
 * Builds and shows a titleless dialog straight from the constructor, telling whether the left or
 * right shoe connected. shoes 0 picks the left-shoe text and any other value the right; status 2
 * picks the success word and icon, any other value the failure ones. The dialog spans the display
 * width less 100 dp and is not closed by touches outside it.
 */
package com.quavidex.btsmart.ledshoes.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavidex.btsmart.ledshoes.R;

public class BleConnectedDialog {
    public Dialog dialog;
    public static final int DONE = 0;
    public static final int CANCEL = 1;
    private View dialog_view;
    private DeleDialogCallback mDeleDialogCallback;
    private String message;


    public interface DeleDialogCallback {
        void onDeleDialogSelect(int i);
    }

    public BleConnectedDialog(Context context, int shoes, int status, DeleDialogCallback mDeleDialogCallback) {

        this.mDeleDialogCallback = mDeleDialogCallback;
        showdialog(context, shoes, status);
    }

    @SuppressLint("StringFormatMatches")
    private void showdialog(Context context, int shoes, int status) {
        dialog_view = LayoutInflater.from(context).inflate(R.layout.activity_open_connected_dialog, null);
        //shoes==0 left 左脚   shoes == 1 right 右脚
        AppTextView tv_title = (AppTextView) dialog_view.findViewById(R.id.tv_title);

        // The left and right branches differ only in the format string.
        if (shoes == 0) {
            tv_title.setText(context.getString(R.string.con_success_life_shoe, status == 2 ? context.getString(R.string.success) : context.getString(R.string.fail)));
            tv_title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, status == 2 ? R.drawable.ic_con_success : R.drawable.ic_con_fail, 0, 0);
        } else {
            tv_title.setText(context.getString(R.string.con_success_right_shoe, status == 2 ? context.getString(R.string.success) : context.getString(R.string.fail)));
            tv_title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, status == 2 ? R.drawable.ic_con_success : R.drawable.ic_con_fail, 0, 0);
        }

        // Always null here, since showdialog runs once from the constructor.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.customDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 透明背景
            // A window feature must be requested before content is set; setContentView comes last.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        // 设置无标题
            dialog.show();
            // The cast requires an Activity context; any other Context throws ClassCastException.
            WindowManager windowManager = ((Activity) context).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            float scale = context.getResources().getDisplayMetrics().density;
            // Example: a 1080 px display at density 3 gives 1080 - 300 = 780 px.
            lp.width = display.getWidth() - (int) (100 * scale + 0.5f);
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setContentView(dialog_view);
        }
        dialog.setCanceledOnTouchOutside(false);
    }
}
