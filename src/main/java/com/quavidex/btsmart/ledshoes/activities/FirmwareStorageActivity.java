/*
 * Screen where, for each storage slot, the user enters a text for the left and right shoe and
 * picks a mode name for each. inti scans the children of lin_add_fir in order, collecting edit
 * fields and mode labels into parallel per-shoe lists, and then restores saved FirmwareInfo
 * entries into them by position. Tapping a mode label toggles it between gray and purple, with
 * purple meaning selected. The arrow buttons cycle mModePosition through mode_text and write that
 * name onto every selected label. Save turns each label and edit pair into a FirmwareInfo,
 * persists the list and returns RESULT_OK, while a layout listener lifts the bottom view above the
 * soft keyboard.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.entity.FirmwareInfo;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;

import java.util.ArrayList;

public class FirmwareStorageActivity extends BaseHomeActivity {


    @Bind(R.id.title_bar)
    LinearLayout mTitleBar;
    @Bind(R.id.lin_add_fir)
    LinearLayout mlinAddFir;
    @Bind(R.id.tv_gone)
    TextView buttomSvDetails;

    /**
     * These four lists are filled in layout order by inti, and a FirmwareInfo's position is an
     * index into them.
     */
    ArrayList<TextView> mRightModes = new ArrayList<>();
    ArrayList<TextView> mliftModes = new ArrayList<>();
    ArrayList<EditText> mRightEdits = new ArrayList<>();
    ArrayList<EditText> mliftEdits = new ArrayList<>();

    /**
     * Filled only when save is pressed: right-shoe entries first, then left-shoe entries.
     */
    ArrayList<FirmwareInfo> mFirmwareInfos = new ArrayList<>();
    @Bind(R.id.tv_mode_show)
    TextView mModeShow;

    private String[] mModeText;
    /**
     * Index into mModeText; it starts at 0 and the arrow handlers keep it within 0 to length minus
     * 1.
     */
    private int mModePosition;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_firmware_storage;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        inti();
    }

    @SuppressLint("StringFormatInvalid")
    private void inti() {
        setTtanslucent();
        // Pads the title bar by the status bar height so its content starts below the status bar.
        mTitleBar.setPadding(0, getStatusBarHeight(), 0, 0);
        // Must be loaded before the restore loop below, which indexes it with saved mode
        // positions.
        mModeText = getResources().getStringArray(R.array.mode_text);


        ArrayList<FirmwareInfo> firmwareinfoJsonData = SharePreferecnceUtil.getFirmwareinfoJsonData(this);

        showInputManager();


        for (int i = 0; i < mlinAddFir.getChildCount(); i++) {


            View childAt = mlinAddFir.getChildAt(i);
            // Children 0, 3, 6 and so on carry a tv_tip header, and i / 3 + 1 numbers the groups;
            // for example, child 3 is titled as group 2.
            if (i % (3) == 0) {
                TextView mTip = (TextView)childAt.findViewById(R.id.tv_tip);
                Log.e("cxj", "inti: "+(i / 3 + 1)+mTip );
                String string = getString(R.string.firmware_storage)+ (i / 3 + 1);
                Log.e("cxj", "inti: "+string );
                mTip.setText(string);
            }

            TextView mRightMode = (TextView) childAt.findViewById(R.id.right_mode);
            TextView mliftMode = (TextView) childAt.findViewById(R.id.lift_mode);

            EditText editleft = (EditText) childAt.findViewById(R.id.edit_left);
            EditText editright = (EditText) childAt.findViewById(R.id.edit_right);

            if (editleft != null) {
                mliftEdits.add(editleft);
            }
            if (editright != null) {
                mRightEdits.add(editright);
            }


            if (mRightMode != null) {
                mRightMode.setOnClickListener(onRightClickListener);
                // Replaces the label's id with its child index so the click listener can match it;
                // the left and right labels in the same child share id i, so each listener
                // searches only its own list.
                mRightMode.setId(i);
                mRightModes.add(mRightMode);
            }

            if (mliftMode != null) {
                mliftMode.setId(i);
                mliftMode.setOnClickListener(onLiftClickListener);
                mliftModes.add(mliftMode);
            }
        }

        // Any shoe value other than SHOE_LEFT fills the right-shoe lists. A saved position beyond
        // the collected lists throws IndexOutOfBoundsException, and so does a mode index outside
        // mModeText.
        for (int i = 0; i < firmwareinfoJsonData.size(); i++) {
            FirmwareInfo firmwareInfo = firmwareinfoJsonData.get(i);
            if (firmwareInfo.getWhichShoe() == DeviceEntity.SHOE_LEFT) {
                String src = firmwareInfo.getSrc();
                Log.e("cxj", "src: "+firmwareInfo.getPosition()+"=="+src );
                mliftEdits.get(firmwareInfo.getPosition()).setText(firmwareInfo.getSrc());
                mliftModes.get(firmwareInfo.getPosition()).setText(mModeText[firmwareInfo.getModePosition()]);
            } else {
                mRightEdits.get(firmwareInfo.getPosition()).setText(firmwareInfo.getSrc());
                mRightModes.get(firmwareInfo.getPosition()).setText(mModeText[firmwareInfo.getModePosition()]);
            }
        }
    }

    private void showInputManager() {
        final View rootView = getWindow().getDecorView().getRootView();
        // The listener runs on every global layout pass of the window, so it re-checks the
        // keyboard state after each resize.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }

    // Moves the bottom view above the soft keyboard while it is shown
    ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            WindowManager wm = (WindowManager) FirmwareStorageActivity.this.getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();//取出屏幕的高
            Rect r = new Rect();
            FirmwareStorageActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Screen height minus the visible frame height; for example, 1920 minus a 1100-pixel
            // visible frame gives 820.
            int heightDifference = height - (r.bottom - r.top);
            boolean isKeyboardShowing = false;


            // A gap over a third of the screen counts as the keyboard: 820 is more than 640, while
            // a 70-pixel gap from system bars is not.
            isKeyboardShowing = heightDifference > height / 3;


            if (isKeyboardShowing) {
                // A zero duration makes the move happen at once, and moving by the full gap places
                // the view just above the keyboard.
                buttomSvDetails.animate().translationY(-heightDifference).setDuration(0).start();
            } else {
                buttomSvDetails.animate().translationY(0).setDuration(0).start();


            }
        }
    };

    /**
     * Gray becomes purple (selected), and any other color, including purple, becomes gray; so a
     * label that starts in a third color turns gray on its first tap.
     */
    private void upTextColor(TextView textview) {
        int currentTextColor = textview.getCurrentTextColor();

        if (currentTextColor == ContextCompat.getColor(this, R.color.gray_color)) {
            setTextColor(textview);
        } else {
            textview.setTextColor(ContextCompat.getColor(this, R.color.gray_color));
        }

    }

    private void setTextColor(TextView textview) {
        textview.setTextColor(ContextCompat.getColor(this, R.color.purple));
    }

    private boolean isSelectColor(TextView textview) {
        int currentTextColor = textview.getCurrentTextColor();

        // Selection is stored only as the label's purple text color; no separate flag exists.
        return currentTextColor == ContextCompat.getColor(this, R.color.purple);
    }

    View.OnClickListener onRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Looks up the tapped label in the right-shoe list by the index id assigned in inti.
            for (int i = 0; i < mRightModes.size(); i++) {
                TextView textView = mRightModes.get(i);
                if (textView.getId() == v.getId()) {
                    upTextColor(textView);
                    break;
                }
            }
        }
    };

    View.OnClickListener onLiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mliftModes.size(); i++) {
                TextView textView = mliftModes.get(i);
                if (textView.getId() == v.getId()) {
                    upTextColor(textView);
                    break;
                }
            }
        }
    };

    @OnClick({R.id.btn_cancel, R.id.btn_save, R.id.img_mode_pra, R.id.img_mode_next})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_cancel) {
            finish();
        } else if (view.getId() == R.id.btn_save) {

            // Each call appends one entry per label, and both shoes must be added before the list
            // is persisted.
            addRLFir(DeviceEntity.SHOE_RIGHT, mRightModes, mRightEdits);
            addRLFir(DeviceEntity.SHOE_LEFT, mliftModes, mliftEdits);
            SharePreferecnceUtil.setFirmwareinfoJsonData(this, mFirmwareInfos);

            setResult(RESULT_OK);
            finish();
        } else if (view.getId() == R.id.img_mode_pra) {
            // Wraps backward: with five modes, position 0 becomes 5 and is then decremented to 4.
            if (mModePosition == 0) {
                mModePosition = mModeText.length;
            }
            mModePosition--;
            onChangeMode();
        } else if (view.getId() == R.id.img_mode_next) {
            // Wraps forward: with five modes, 4 becomes 5, which resets to 0.
            mModePosition++;
            if (mModePosition == mModeText.length) {
                mModePosition = 0;
            }
            onChangeMode();
        }
    }

    /**
     * Writes the current mode name onto every selected label, checking left and right
     * independently. Labels stay purple, so later arrow presses keep updating them. The loop runs
     * over the left list's size and indexes the right list with the same i.
     */
    private void onChangeMode() {
        for (int i = 0; i < mliftModes.size(); i++) {
            TextView mLiftMode = mliftModes.get(i);
            TextView mRightMode = mRightModes.get(i);
            if (isSelectColor(mLiftMode) && isSelectColor(mRightMode)) {
                mRightMode.setText(mModeText[mModePosition]);
                mLiftMode.setText(mModeText[mModePosition]);
            } else if (isSelectColor(mLiftMode)) {
                mLiftMode.setText(mModeText[mModePosition]);
            } else if (isSelectColor(mRightMode)) {
                mRightMode.setText(mModeText[mModePosition]);
            }
        }
        mModeShow.setText(mModeText[mModePosition]);
    }


    /**
     * Builds one FirmwareInfo per label: the shoe, the label's index as position, the text of the
     * edit at that index, and the mode index found from the label's text.
     */
    public void addRLFir(int whichShoe, ArrayList<TextView> TextViews, ArrayList<EditText> EditTexts) {
        for (int i = 0; i < TextViews.size(); i++) {
            TextView textView = TextViews.get(i);

            int modePosition = getModePosition(whichShoe, textView.getText().toString());
            String s = EditTexts.get(i).getText().toString();

            Log.e("cxj", "addRLFir: "+i+"=="+s);

            mFirmwareInfos.add(new FirmwareInfo(whichShoe, i, s, modePosition));

        }
    }

    /**
     * Linear search of mModeText; text that matches no entry yields 0, the same as the first mode.
     */
    private int getModePosition(int whichShoe, String text) {
        int modePosition = 0;
        for (int i = 0; i < mModeText.length; i++) {
            if (text.equals(mModeText[i])) {
                modePosition = i;
                break;
            }
        }
        return modePosition;
    }


    /**
     * Launches the screen for a result; the caller receives RESULT_OK with the given requestCode
     * after a save.
     */
    public static void startActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, FirmwareStorageActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
}
