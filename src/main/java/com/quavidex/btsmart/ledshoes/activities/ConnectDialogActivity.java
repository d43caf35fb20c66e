/*
 * Shows a modal dialog for the DeviceEntity passed in the intent. It sends a flashing font pattern
 * to both shoes, then blinks that device's brightness every 200 ms while the user ticks left or
 * right. Confirming stores the chosen side in the entity, returns the entity as the result, saves
 * it through BleManager and stops the blinking. Neither the back key nor a touch outside closes
 * the dialog.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.utils.Font12;
import com.quavidex.btsmart.ledshoes.widget.AppButton;

public class ConnectDialogActivity extends Activity implements View.OnClickListener {

    private AppButton btuSure;
    private CheckBox ckLiftFood;
    private CheckBox ckRightFood;
    private DeviceEntity mDeviceEntity;
    private String mMacAddress;
    private int whichShoe = 0;

    Handler mHandler = new Handler();
    public static int mBrightness;
    private int brines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inti();
    }

    private void inti() {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);

        setContentView(R.layout.activity_connect_dialog);
        CorApp.getInstance().addActivity(this);
        // The caller must pass a DeviceEntity extra; without it, getMacAddress throws on the next
        // line.
        mDeviceEntity = getIntent().getParcelableExtra("DeviceEntity");
        mMacAddress = mDeviceEntity.getMacAddress();
        btuSure = (AppButton) findViewById(R.id.btn_sure);
        ckLiftFood = (CheckBox) findViewById(R.id.lift_food);
        ckRightFood = (CheckBox) findViewById(R.id.right_food);

        btuSure.setOnClickListener(this);

        sendDefaultColor();
        ckLiftFood.setOnCheckedChangeListener(liftOnCheckedChangeListener);
        ckRightFood.setOnCheckedChangeListener(rightOnCheckedChangeListener);
    }

    private void sendDefaultColor() {
        byte[][] font = com.quavidex.btsmart.ledshoes.widget.Character.flash;
        byte[] bytes = Font12.setSubPackge(font);
        // The current brightness is saved into the static mBrightness before the blink loop starts
        // overwriting the device's setting.
        mBrightness = BleManager.getInstance().getBrightness();
        BleManager.getInstance().setFontModeTypes(bytes, DeviceEntity.SHOE_DOUBLE, 2, 0, 55, 55);

        // The blink loop starts after 200 ms and keeps reposting itself until removeCallbacks runs
        // in onClick or onDestroy.
        mHandler.postDelayed(run, 200);
    }


    /*
         * 亮度在 0 和 100 之间交替闪烁
         */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // brines starts at 0, so 0+100=100 is sent first. The next step gives 200, which
            // exceeds 100 and resets to 0, so the device receives 100, 0, 100 and so on every 200
            // ms.
            brines = brines + 100;
            if (brines > 100) {
                brines = 0;
            }
            BleManager.getInstance().setBrightness(mMacAddress, brines);
            mHandler.postDelayed(this, 200);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Left wins if both boxes are checked. If neither is checked, whichShoe is -1, the
                // click does nothing and the dialog stays open.
                if (ckLiftFood.isChecked()) {
                    whichShoe = DeviceEntity.SHOE_LEFT;
                } else if (ckRightFood.isChecked()) {
                    whichShoe = DeviceEntity.SHOE_RIGHT;
                } else
                    whichShoe = -1;

                if (whichShoe != -1) {
                    mDeviceEntity.setWhichShoe(whichShoe);
                    Intent i = new Intent();
                    i.putExtra("DeviceEntity", mDeviceEntity);
                    setResult(RESULT_OK, i);
                    if (run != null) {
                        mHandler.removeCallbacks(run);
                    }

                    BleManager.getInstance().addMacAddrJsonData(mDeviceEntity);
                    finish();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Together with the left listener, this keeps the two boxes exclusive and stops the last
     * ticked box from being cleared. Unticking right while left is off sets right back to true,
     * which fires this listener again with true and clears left.
     */
    CompoundButton.OnCheckedChangeListener rightOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!ckLiftFood.isChecked()) {
                ckRightFood.setChecked(true);
            }
            if (isChecked) {
                ckLiftFood.setChecked(!isChecked);
            }
        }
    };

    CompoundButton.OnCheckedChangeListener liftOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!ckRightFood.isChecked()) {
                ckLiftFood.setChecked(true);
            }
            if (isChecked) {
                ckRightFood.setChecked(!isChecked);
            }
        }
    };

    /**
     * The empty body blocks the default finish, so only a confirmed choice closes the dialog.
     */
    @Override
    public void onBackPressed() {
        // back key is ignored
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CorApp.getInstance().removeActivity(this);
        // Stops the brightness loop when the dialog is destroyed without confirmation; otherwise
        // the Handler would keep reposting it.
        if (run != null) {
            mHandler.removeCallbacks(run);
        }
    }


}
