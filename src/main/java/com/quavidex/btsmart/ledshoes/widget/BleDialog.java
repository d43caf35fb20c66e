/*
 * Builds and immediately shows a modal confirmation dialog from the constructor, with the message
 * in the dialog_content view and two buttons. Either button first dismisses the dialog and then
 * reports DONE or CANCEL to the callback given at construction, so the caller learns the choice
 * only through that callback. The context must be an Activity, because its window manager supplies
 * the screen width used to size the dialog.
 */
package com.quavidex.btsmart.ledshoes.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.quavidex.btsmart.ledshoes.R;

public class BleDialog{
	
	private String message;
	/**
	 * Values passed to onDeleDialogSelect: DONE for the done button, CANCEL for the cancel button.
	 */
	public static final int DONE = 0;
	public static final int CANCEL = 1;
	
	public Dialog dialog;
	private View dialog_view;
	private AppTextView dialog_title;
	private AppTextView dialog_content;
	private AppTextView cancle;
	AppTextView done;
	
	private DeleDialogCallback mDeleDialogCallback;
	public interface DeleDialogCallback{
		void onDeleDialogSelect(int index);
	}
	
	
	public BleDialog(Context context,String title,String message,DeleDialogCallback mDeleDialogCallback ) {
		super();
		this.message = message;
		this.mDeleDialogCallback = mDeleDialogCallback;
		// The dialog is shown inside the constructor, so creating the object is enough to put it
		// on screen.
		showdialog(context,title, message);
	}
	
	private void showdialog(Context context,String title,String message)
	{
		dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_view, null);
		
		cancle = (AppTextView) dialog_view.findViewById(R.id.dialog_cancle);
		done = (AppTextView) dialog_view.findViewById(R.id.dialog_done);
		
		dialog_content = (AppTextView) dialog_view.findViewById(R.id.dialog_content);
		dialog_content.setText(message);
		
		if(dialog == null)
		{
			dialog = new Dialog(context, R.style.customDialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			// If the context is not an Activity, this cast throws ClassCastException after the
			// dialog has already been shown.
			Activity activity = (Activity  )context;
			WindowManager m = activity.getWindowManager();  
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值  
			float scale = context.getResources().getDisplayMetrics().density;
			// Width is the screen width minus 100dp in pixels; at density 2 on a 1080-pixel
			// screen, 100*2+0.5 truncates to 200, giving 880.
			p.width = d.getWidth() - (int) (100 * scale + 0.5f);      //宽度为屏幕宽度减去100dp
			dialog.getWindow().setAttributes(p); 
			dialog.getWindow().setContentView(dialog_view);
		}
		// Taps outside the dialog do not close it, so they cannot bypass the button callbacks.
		dialog.setCanceledOnTouchOutside(false);
		
		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// The callback must be non-null, or the click throws after the dialog is already
				// dismissed.
				mDeleDialogCallback.onDeleDialogSelect(DONE);
			}
		});
		
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				mDeleDialogCallback.onDeleDialogSelect(CANCEL);
			}
		});
		
	}
	
	
}
