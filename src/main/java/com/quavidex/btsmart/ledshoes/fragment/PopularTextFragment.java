/*
 * Drives the LED-shoe screen with three tabs: images, text and doodles. It turns the current
 * selection into font frames and into mode, speed and brightness commands sent through
 * mBleManager. Image and doodle frames pass through setInversionFout, text passes through
 * getFontbyte and setFont, and mode changes go through setMode. setFont, setMode and
 * setFirmwareInfos swap mode 1 with 2 and 3 with 4 for a shoe whose inversion preference is on. In
 * the text tab, which side is selected is held only in the text colour of mLiftMode and
 * mRightMode. setFirmwareInfos sends stored custom entries one at a time on a background thread,
 * waiting on LOCK between sends.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.activities.DoodleActivity;
import com.quavidex.btsmart.ledshoes.activities.FirmwareStorageActivity;
import com.quavidex.btsmart.ledshoes.adapter.DoodleAdapter;
import com.quavidex.btsmart.ledshoes.adapter.ImageAdapter;
import com.quavidex.btsmart.ledshoes.ble.BleConstants;
import com.quavidex.btsmart.ledshoes.ble.Protocol;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.entity.FirmwareInfo;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.Font12;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.utils.SoftKeyboardUtil;
import com.quavidex.btsmart.ledshoes.widget.AppEditText;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;
import com.quavidex.btsmart.ledshoes.widget.CheckBoxButton;
import com.quavidex.btsmart.ledshoes.widget.doodle.DoodleResolver;
import com.swipe.SwipeMenuListView;
import com.xxhander.BaseHandlerOperate;
import com.xxhander.BaseHandlerUpDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order: initAllMembersData wires everything after binding, onShowFragment resends the
 * current selection each time the fragment appears, onDestroyView releases the handler key and any
 * waiting thread, and onDestroy unregisters the broadcast receiver. mPosition (0 popular view, 1
 * text view, 2 doodle view) is set by setTitleBackground, and most send paths branch on it.
 */
public class PopularTextFragment extends BaseHomeFragment {
    private static final String TAG = PopularTextFragment.class.getName();
    /**
     * This string is the monitor shared by the firmware upload thread, which waits on it, and the
     * main-thread paths that wake it: mHandler, ProtocolBtLightReceiver, the add_fir click and
     * onDestroyView.
     */
    private static final String LOCK = "lockfir";
    /**
     * The what value of the delayed message posted by the upload thread. mHandler treats it
     * exactly like an EARTOR_MESSAGE reply.
     */
    private static final int CLEAR_REQUESTCODE = 100;
    private static boolean isji;
    private static boolean isji2;
    @Bind(R.id.edit_right)
    AppEditText mEditRight;
    @Bind(R.id.edit_left)
    AppEditText mEditLeft;
    @Bind(R.id.view_text)
    View mViewText;
    @Bind(R.id.view_popular)
    View mViewPopular;
    @Bind(R.id.view_doodle)
    View mViewDoodle;
    @Bind(R.id.tv_popular)
    AppTextView mTitlePopular;
    @Bind(R.id.lift_mode)
    AppTextView mLiftMode;
    @Bind(R.id.right_mode)
    AppTextView mRightMode;
    @Bind(R.id.tv_mode_show)
    AppTextView mModeShow;
    @Bind(R.id.cb_call)
    CheckBoxButton mCbCall;
    @Bind(R.id.seekBar_level)
    SeekBar mSeekBarLevel;
    @Bind(R.id.seekBar_speed)
    SeekBar mSeekBarSpeed;
    @Bind(R.id.title_bar)
    LinearLayout mTitleBar;
    @Bind(R.id.list_bitmap)
    ListView mListBitmap;
    @Bind(R.id.list_doodle)
    SwipeMenuListView mlistDoodle;
    @Bind(R.id.lin_speed_mode)
    LinearLayout mLinSpeedMode;
    @Bind({R.id.tv_static, R.id.tv_rolling, R.id.tv_flashing})
    AppTextView[] mTextViews;
    /**
     * Holds sixteen drawables loaded by intiColorful; index i shows resource ic_drawable_(i+1).
     * The list is handed to ImageAdapter.
     */
    ArrayList<Drawable> mAllBitmaps = new ArrayList<>();
    /**
     * Runs the 150 ms delayed send that follows releasing either seek bar.
     */
    Handler mHandlerSeekBar = new Handler();
    private boolean isTouch;
    private boolean mIsShow;
    private InputMethodManager mImm;
    private ImageAdapter mImageAdapter;
    private DoodleAdapter mDoodleAdapter;
    /**
     * Length argument passed with every font and mode command. It is 8 for image and doodle
     * frames, and the longer text length plus one after onChangeWordsNum.
     */
    private int mWordsNum = 8;
    private int mPosition;
    private AppTextView mTitleView;
    private AppTextView mTextView;
    private View mModeView;
    /**
     * Index into mModeText for the shared mode. The previous and next arrows move it, wrapping at
     * both ends.
     */
    private int mModePosition;
    /**
     * Records which of the three mode buttons was chosen last (0, 1 or 2). Speed changes are sent
     * only while it is not 0.
     */
    private int oldModePosition = 1;
    private String[] mModeText;

    /**
     * getInstances returns the fragment whose initAllMembersData ran last, or null if none has run
     * yet.
     */
    private static PopularTextFragment mInstances;
    private static int mWhichShoefir;
    private ProtocolBtLightReceiver mReceiver;
    /**
     * Doodle rows handed to DoodleAdapter. setDoodle reads element 0 of a row as its byte[][]
     * frame.
     */
    public List<Object[]> mCurSelectDoodleObjs = new ArrayList<>();
    /**
     * Request code passed to FirmwareStorageActivity. onActivityResult here only forwards to the
     * superclass.
     */
    private int REQUESTCODE = 11;

    public static PopularTextFragment getInstances() {
        return mInstances;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_text_popular;
    }

    /**
     * Registered under this class's key in initAllMembersData and removed in onDestroyView. An
     * XXHANDLER_UPDATE_DOODLE_THUMB message reloads the doodle list from storage.
     */
    BaseHandlerUpDate mBaseHandlerUpDate = new BaseHandlerUpDate() {

        @Override
        public void handleMessage(Message msg) {
            if (Constants.XXHANDLER_UPDATE_DOODLE_THUMB == msg.what) {
                requestDoodleDataLists();
            }
        }
    };
    private boolean isUpData;
    private int mRightModePosition;
    private int mLiftModePosition;
    /**
     * Both branches wake one thread waiting on LOCK, ending the upload thread's current wait. One
     * branch is for a device reply message, the other for the upload thread's own timeout message.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Protocol.Message.EARTOR_MESSAGE.ordinal()) {
                Log.e(TAG, "handleMessage: " + msg.what);
                synchronized (LOCK) {
                    LOCK.notify();
                }
            } else if (msg.what == CLEAR_REQUESTCODE) {
                synchronized (LOCK) {
                    LOCK.notify();
                }
            }
        }
    };

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        BaseHandlerOperate.getBaseHandlerOperate().addKeyHandler(PopularTextFragment.class, mBaseHandlerUpDate);
        mInstances = this;
        // Top padding equal to the status bar height moves the title bar's content below the
        // status bar.
        mTitleBar.setPadding(0, getStatusBarHeight(), 0, 0);
        // inti reads the bound views, so it runs after binding. initRegisterReceiver checks
        // mReceiver, so repeated setup registers only one receiver.
        inti();
        initRegisterReceiver();
    }

    /**
     * Loads all doodles asynchronously and replaces the adapter's data when loading completes. It
     * runs at setup and on the doodle-thumb update message.
     */
    private void requestDoodleDataLists() {
        DoodleResolver.requestAllData(mBaseActivity, new DoodleResolver.OnDataRequestListener() {
            @Override
            public void onDataRequestComplete(ArrayList<Object[]> datas) {
                mDoodleAdapter.setData(datas);
            }
        });
    }

    private void hideSoft() {

        // Takes the right editor's window token when that editor is focusable, otherwise the left
        // editor's, and hides the keyboard only if the input method is active.
        if (mImm.isActive()) {
            mImm.hideSoftInputFromWindow(mEditRight.isFocusable() ? mEditRight.getWindowToken() : mEditLeft.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void inti() {
        // mImm is assigned before any listener that can reach hideSoft is attached.
        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mSeekBarLevel.setOnSeekBarChangeListener(mSeekBarBrightChangeListener);
        mSeekBarSpeed.setOnSeekBarChangeListener(mSeekBarSpeedChangeListener);

        intiColorful();
        mImageAdapter = new ImageAdapter(getActivity(), mAllBitmaps);
        mListBitmap.setAdapter(mImageAdapter);
        mListBitmap.setOnItemClickListener(mOnItemClickListener);
        mEditRight.addTextChangedListener(mEditRightTextChangedListener);
        mEditRight.setOnKeyListener(onKeyRight);
        mEditLeft.addTextChangedListener(mEditLeftTextChangedListener);
        mEditLeft.setOnKeyListener(onKeyLeft);
        // Focusing an editor marks that side as selected (purple label) and shows the speed/mode
        // row. Losing focus hides the keyboard.
        mEditLeft.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setTextColor(mLiftMode);
                } else {
                    hideSoft();
                }
            }
        });

        mEditRight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setTextColor(mRightMode);
                } else {
                    hideSoft();
                }
            }
        });

        // Doodle clicks and deletions come back through mlistDoodleItemClickListener, not through
        // a ListView item listener.
        mDoodleAdapter = new DoodleAdapter(getActivity(), mCurSelectDoodleObjs);
        mlistDoodle.setAdapter(mDoodleAdapter);
        mDoodleAdapter.setOnItemClickListener(mlistDoodleItemClickListener);

        requestDoodleDataLists();
        SoftKeyboardUtil();
    }

    /**
     * Tracks keyboard visibility in isUpData. The visible-to-hidden case on the text tab only
     * logs, so no command is sent from here.
     */
    private void SoftKeyboardUtil() {
        SoftKeyboardUtil.observeSoftKeyboard(getActivity(), new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                Log.e(TAG, "onSoftKeyBoardChange: " + visible);

                if (isUpData && !visible && mIsShow) {
                    if (mPosition == 1) {
                        Log.e(TAG, "SoftKeyboardUtil: " + visible + "mIsShow:" + mIsShow);
                    }
                }
                isUpData = visible;
            }
        });
    }

    //点涂
    private void setDoodle(int position) {
        // -1 means no doodle is chosen, so only the shared mode and brightness are sent. Otherwise
        // element 0 of the chosen row goes through setInversionFout, with mWordsNum reset to 8.
        if (position == -1) {
            setMode(DeviceEntity.SHOE_DOUBLE, mModePosition);
            mBleManager.setBrightness(DeviceEntity.SHOE_DOUBLE, mSeekBarLevel.getProgress());
        } else {
            mBleManager.setBrightness(DeviceEntity.SHOE_DOUBLE, mSeekBarLevel.getProgress());
            mItem = mDoodleAdapter.getItem(position);
            byte[][] data = (byte[][]) mItem[0];
            mWordsNum = 8;
            setInversionFout(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hands the static handler to the inherited mHandlers field; onShowFragment does the same.
        mHandlers = mHandler;
        Log.e(TAG, "onResume: ");

        // Reloads the mode names so the three labels match the saved indices. Each index must stay
        // below mModeText.length.
        mModeText = getActivity().getResources().getStringArray(R.array.mode_text);
        mLiftMode.setText(mModeText[mLiftModePosition]);
        mRightMode.setText(mModeText[mRightModePosition]);
        mModeShow.setText(mModeText[mModePosition]);
    }

    @Override
    protected void onShowFragment(boolean isShow) {
        mHandlers = mHandler;
        super.onShowFragment(isShow);
        // Hiding also clears isUpData. Showing resends the current tab's selection through upData.
        mIsShow = isShow;
        if (!mIsShow) {
            isUpData = mIsShow;
        }
        upData(isShow);
    }

    /**
     * Resends the selection when the fragment is shown. Tab 0 sends the chosen image, or the
     * chosen doodle when no image is selected (-1). Tab 1 sends brightness and then each side's
     * text. Tab 2 sends the doodle and falls back to the image when no doodle is selected.
     */
    private void upData(boolean isShow) {
        if (isShow) {
            mModeText = getActivity().getResources().getStringArray(R.array.mode_text);
            if (mPosition == 0) {
                if (mImageAdapter != null) {
                    if (mImageAdapter.getPosition() == -1) {
                        setDoodle(mDoodleAdapter.getPosition());
                    } else {
                        setBitmap(mImageAdapter.getPosition());
                    }
                }
            } else if (mPosition == 1) {

                mBleManager.setBrightness(DeviceEntity.SHOE_DOUBLE, mSeekBarLevel.getProgress());
                // onChangeWordsNum runs before both setWhichSohe calls so the two sides go out
                // with the same length. For example, left "HI" and right "HELLO" give 6 for both.
                onChangeWordsNum();
                setWhichSohe(mEditLeft, DeviceEntity.SHOE_LEFT);
                setWhichSohe(mEditRight, DeviceEntity.SHOE_RIGHT);

            } else if (mPosition == 2) {
                if (mDoodleAdapter.getPosition() == -1) {
                    setBitmap(mImageAdapter.getPosition());
                } else {
                    setDoodle(mDoodleAdapter.getPosition());
                }
            }
        }
    }

    /**
     * An empty editor is sent as a single space, so getFontbyte never receives an empty string
     * from here.
     */
    private void setWhichSohe(EditText edittext, int whichShoe) {
        String text ;
        if (edittext.getText().length() <= 0) {
            text = " ";
        } else {
            text = edittext.getText().toString();
        }

        byte[] fontByte = getFontbyte(whichShoe, text);
        setFont(fontByte, whichShoe);

    }

    /**
     * Consumes the Enter key-down. Enter key-up and every other key fall through to the editor.
     */
    View.OnKeyListener onKeyLeft = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Same as onKeyLeft, except that Enter key-down also recomputes mWordsNum and hides the
     * keyboard.
     */
    View.OnKeyListener onKeyRight = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onChangeWordsNum();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Takes the longer text plus one, with ties going to the left editor. Left "ABC" and right
     * "AB" give 4; two empty editors give 1.
     */
    private void onChangeWordsNum() {
        if (mEditRight.getText().length() > mEditLeft.getText().length()) {
            mWordsNum = mEditRight.getText().length() + 1;
        } else {
            mWordsNum = mEditLeft.getText().length() + 1;
        }

        hideSoft();
    }


    /**
     * Produces lower-case hex without zero padding, each value followed by two spaces. For
     * example, {0x0A, -1} gives "a  ff  ".
     */
    private String byteArrayToString(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            String Hex = Integer.toHexString(bytes[i] & 0xff);
            hex = hex + Hex + "  ";
        }

        return hex;
    }

    /**
     * Concatenates bt1 then bt2; a 3-byte and a 2-byte array give a 5-byte result.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Chooses the mode number for a frame that is already packed. It then sends frame, length,
     * mode, speed and brightness in one setFontModeTypes call.
     */
    private void setFont(byte[] bytes, int which) {
        int mRightLiftmode;
        // First pass: the shared mode is swapped (1↔2, 3↔4, others kept) when an inversion
        // preference applies to this target. For SHOE_DOUBLE, either side's flag is enough. For
        // example, mModePosition 3 with left inversion and which SHOE_LEFT gives 4.
        if ((which == DeviceEntity.SHOE_LEFT ||
                which == DeviceEntity.SHOE_DOUBLE) && SharePreferecnceUtil.getLiftInversion(getActivity()) ||
                (which == DeviceEntity.SHOE_RIGHT ||
                        which == DeviceEntity.SHOE_DOUBLE) && SharePreferecnceUtil.getRightInversion(getActivity())) {
            if (mModePosition == 1) {
                mRightLiftmode = 2;
            } else if (mModePosition == 2) {
                mRightLiftmode = 1;
            } else if (mModePosition == 3) {
                mRightLiftmode = 4;
            } else if (mModePosition == 4) {
                mRightLiftmode = 3;
            } else {
                mRightLiftmode = mModePosition;
            }
        } else {
            mRightLiftmode = mModePosition;
        }
        // On the text tab, each side replaces the shared mode with its own label index, swapped
        // only by that side's flag. On other tabs the first-pass value is kept.
        if (which == DeviceEntity.SHOE_LEFT) {
            if (mPosition == 1) {
                if (SharePreferecnceUtil.getLiftInversion(getActivity())) {
                    if (mLiftModePosition == 1) {
                        mRightLiftmode = 2;
                    } else if (mLiftModePosition == 2) {
                        mRightLiftmode = 1;
                    } else if (mLiftModePosition == 3) {
                        mRightLiftmode = 4;
                    } else if (mLiftModePosition == 4) {
                        mRightLiftmode = 3;
                    } else {
                        mRightLiftmode = mLiftModePosition;
                    }
                } else {
                    mRightLiftmode = mLiftModePosition;
                }

            }

            mBleManager.setFontModeTypes(bytes, which, mWordsNum, mRightLiftmode, mSeekBarSpeed.getProgress(), mSeekBarLevel.getProgress());
        } else if (which == DeviceEntity.SHOE_RIGHT) {
            if (mPosition == 1) {
                if (SharePreferecnceUtil.getRightInversion(getActivity())) {
                    if (mRightModePosition == 1) {
                        mRightLiftmode = 2;
                    } else if (mRightModePosition == 2) {
                        mRightLiftmode = 1;
                    } else if (mRightModePosition == 3) {
                        mRightLiftmode = 4;
                    } else if (mRightModePosition == 4) {
                        mRightLiftmode = 3;
                    } else {
                        mRightLiftmode = mRightModePosition;
                    }
                } else {
                    mRightLiftmode = mRightModePosition;
                }
            }
            mBleManager.setFontModeTypes(bytes, which, mWordsNum, mRightLiftmode, mSeekBarSpeed.getProgress(), mSeekBarLevel.getProgress());
        } else if (which == DeviceEntity.SHOE_DOUBLE) {//当前选择的图片和表情

            // Image index 16 gets a fixed request: mode 1 when both sides are inverted, else mode
            // 2, with 55 for both speed and brightness instead of the seek bar values.
            if (mCallPosition == 16) {
                if (SharePreferecnceUtil.getLiftInversion(getActivity()) && SharePreferecnceUtil.getRightInversion(getActivity())) {
                    mBleManager.setFontModeTypes(bytes, which, mWordsNum, 1, 55, 55);
                } else {
                    mBleManager.setFontModeTypes(bytes, which, mWordsNum, 2, 55, 55);
                }
            } else {
                mBleManager.setFontModeTypes(bytes, which, mWordsNum, mRightLiftmode, mSeekBarSpeed.getProgress(), mSeekBarLevel.getProgress());
            }
        }
    }

    /**
     * Looks up ic_drawable_1 to ic_drawable_16 by name, so list position p maps to
     * ic_drawable_(p+1) here and to Character.bitmap(p) in setBitmap. Clearing first keeps
     * repeated calls from duplicating entries.
     */
    private void intiColorful() {

        mAllBitmaps.clear();
        for (int i = 1; i <= 16; i++) {
            int img_id = getResources().getIdentifier("ic_drawable_" + i, "drawable", getActivity().getPackageName());
            Drawable drawable = ContextCompat.getDrawable(getContext(), img_id);
            mAllBitmaps.add(drawable);
        }
    }

    /**
     * The last image index sent by setBitmap; setFont checks it for the fixed-parameter case.
     */
    private int mCallPosition;
    //切换大图
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        // Records the selection in the adapter before sending, so upData can resend the same image
        // later.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mBleManager.setBrightness(DeviceEntity.SHOE_DOUBLE, mSeekBarLevel.getProgress());
            mImageAdapter.setPosition(position);
            setBitmap(position);

        }
    };

    /**
     * Public entry point. -1 sends only mode and brightness; any other position sends the frame
     * from Character.bitmap(position) with mWordsNum reset to 8.
     */
    public void setBitmap(int position) {
        if (position == -1) {
            setMode(DeviceEntity.SHOE_DOUBLE, mModePosition);
            mBleManager.setBrightness(DeviceEntity.SHOE_DOUBLE, mSeekBarLevel.getProgress());
        } else {
            mBleManager.setBrightness(DeviceEntity.SHOE_DOUBLE, mSeekBarLevel.getProgress());
            mWordsNum = 8;
            mCallPosition = position;
            byte[][] bitmapfont = com.quavidex.btsmart.ledshoes.widget.Character.bitmap(position);
            setInversionFout(bitmapfont);
        }
    }

    TextWatcher mEditRightTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher mEditLeftTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void setInversionFout(byte[][] bytetemp) {
        // With both sides inverted, one reversed frame goes to both shoes. With one side inverted,
        // there are two sends, right then left, and each gets the reversed frame only if its own
        // flag is set. With neither inverted, the original frame goes to both. The target passed
        // on also drives setFont's mode swap.
        if (SharePreferecnceUtil.getRightInversion(getActivity()) || SharePreferecnceUtil.getLiftInversion(getActivity())) {
            //反转Y轴
            byte[][] intsInversion = Font12.reverse(bytetemp);

            if (SharePreferecnceUtil.getRightInversion(getActivity()) && SharePreferecnceUtil.getLiftInversion(getActivity())) {
                //如果都是反转
                setWhichFout(intsInversion, DeviceEntity.SHOE_DOUBLE);
            } else {
                byte[][] right = bytetemp;
                byte[][] lift = bytetemp;
                if (SharePreferecnceUtil.getRightInversion(getActivity())) {
                    right = intsInversion;
                }
                setWhichFout(right, DeviceEntity.SHOE_RIGHT);
                if (SharePreferecnceUtil.getLiftInversion(getActivity())) {
                    lift = intsInversion;
                }
                setWhichFout(lift, DeviceEntity.SHOE_LEFT);

            }
        } else {

            setWhichFout(bytetemp, DeviceEntity.SHOE_DOUBLE);
        }
    }

    /**
     * Sends the Character.isEmpty frame to both shoes with length 2, mode 0, and 55 for speed and
     * brightness.
     */
    private void isEmpty() {
        byte[][] isEmpty = com.quavidex.btsmart.ledshoes.widget.Character.isEmpty();
        byte[] setEffectsEarphones = Font12.setSubPackge(isEmpty);
        mBleManager.setFontModeTypes(setEffectsEarphones, DeviceEntity.SHOE_DOUBLE, 2, 0, 55, 55);
    }

    /**
     * Packs the 2D frame with Font12.setSubPackge and hands it to setFont, which picks the mode
     * and sends.
     */
    private void setWhichFout(byte[][] bitmapfont, int which) {
        byte[] setEffectsEarphones = Font12.setSubPackge(bitmapfont);
        setFont(setEffectsEarphones, which);
    }


    /**
     * Passes type 0 (speed) to setProgress and to setTounchUpProgress; the brightness listener
     * below passes 1.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarSpeedChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setProgress(progress, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouch = true;
        }


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTouch = false;
            setTounchUpProgress(0);

        }
    };
    private SeekBar.OnSeekBarChangeListener mSeekBarBrightChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setProgress(progress, 1);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouch = true;
        }


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTouch = false;
            setTounchUpProgress(1);

        }
    };

    /**
     * After release, the final value is sent once more 150 ms later. This covers values that
     * setProgress skipped, such as a drag ending at 37.
     */
    private void setTounchUpProgress(final int type) {
        mHandlerSeekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                setModeSpeedLight(type);
                mHandlerSeekBar.removeCallbacks(this);
            }
        }, 150);
    }

    /**
     * While dragging, sends only at 0, at multiples of 5 and at 100. Moving from 12 to 18 sends
     * once, at 15. The middle test excludes 100, which is why the 100 branch exists on its own.
     */
    private void setProgress(int progress, int type) {
        if (progress == 0) {
            setModeSpeedLight(type);
        } else if (progress % 5 == 0 && progress != 100 && progress > 0) {
            setModeSpeedLight(type);
        } else if (progress == 100) {
            setModeSpeedLight(type);
        }
    }

    /**
     * Outside the text tab the value goes to both shoes. On the text tab it goes to whichever
     * sides have a purple label: both, left only, right only, or none.
     */
    private void setModeSpeedLight(int type) {
        if (type == 0) {
            // Speed travels inside setMode, which resends the mode with the current seek bar
            // values. It is skipped while mode button 0 is selected.
            if (oldModePosition != 0) {
                if (mPosition != 1) {
                    setMode(DeviceEntity.SHOE_DOUBLE, mModePosition);
                } else {
                    if (isSelectColor(mLiftMode) && isSelectColor(mRightMode)) {
                        setMode(DeviceEntity.SHOE_LEFT, mLiftModePosition);
                        setMode(DeviceEntity.SHOE_RIGHT, mRightModePosition);
                    } else if (isSelectColor(mLiftMode) && (mPosition != 0)) {
                        setMode(DeviceEntity.SHOE_LEFT, mLiftModePosition);
                    } else if (isSelectColor(mRightMode) && (mPosition != 0)) {
                        setMode(DeviceEntity.SHOE_RIGHT, mRightModePosition);
                    }
                }
            }
        } else if (type == 1) {
            if (mPosition != 1) {
                mBleManager.setBrightness(DeviceEntity.SHOE_DOUBLE, mSeekBarLevel.getProgress());
            } else {
                if (isSelectColor(mLiftMode) && isSelectColor(mRightMode)) {
                    mBleManager.setBrightness(DeviceEntity.SHOE_DOUBLE, mSeekBarLevel.getProgress());
                } else if (isSelectColor(mLiftMode) && (mPosition != 0)) {
                    mBleManager.setBrightness(DeviceEntity.SHOE_LEFT, mSeekBarLevel.getProgress());
                } else if (isSelectColor(mRightMode) && (mPosition != 0)) {
                    mBleManager.setBrightness(DeviceEntity.SHOE_RIGHT, mSeekBarLevel.getProgress());
                }
            }
        }
    }

    @Override
    @OnClick({R.id.lift_mode, R.id.right_mode, R.id.send, R.id.add_fir, R.id.tv_popular,
            R.id.tv_doodle, R.id.tv_text, R.id.tv_static, R.id.tv_rolling, R.id.lin_flashing, R.id.img_mode_pra, R.id.img_mode_next, R.id.add_doodle})
    public void onClick(View view) {

        super.onClick(view);

        switch (view.getId()) {
            case R.id.img_mode_pra:
                // The previous and next arrows wrap through mModeText. With 5 names, previous at 0
                // goes to 4 and next at 4 goes to 0. mModeText is filled in onResume.
                if(mModePosition == 0){
                    mModePosition = mModeText.length;
                }
                mModePosition--;
                onChangeMode();
                break;
            case R.id.img_mode_next:
                mModePosition++;
                if (mModePosition == mModeText.length) {
                    mModePosition = 0;
                }
                onChangeMode();
                break;
            case R.id.lift_mode:
                upTextColor(mLiftMode);
                break;
            case R.id.right_mode:
                upTextColor(mRightMode);
                break;
            case R.id.send:
                onChangeWordsNum();
                setWhichSohe(mEditLeft, DeviceEntity.SHOE_LEFT);
                setWhichSohe(mEditRight, DeviceEntity.SHOE_RIGHT);
                break;
            case R.id.add_fir:

                // Wakes every waiter on LOCK before opening the firmware screen, releasing an
                // upload thread in the middle of a wait.
                synchronized (LOCK) {
                    LOCK.notifyAll();
                }
                FirmwareStorageActivity.startActivityForResult(getActivity(), REQUESTCODE);
                break;
            case R.id.tv_popular:
                // The tab buttons call setTitleBackground to switch views and mPosition. The text
                // tab hides the speed/mode row when no side is selected.
                setTitleBackground((AppTextView) view, 0);
                mLinSpeedMode.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_text:
                setTitleBackground((AppTextView) view, 1);
                isShowLinSpeedMode();
                break;
            case R.id.tv_doodle:
                setTitleBackground((AppTextView) view, 2);
                mLinSpeedMode.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_static:
                // Mode button 0 also sends mode 0 to both shoes, button 1 resends the shared mode,
                // and button 2 only changes the highlight.
                setModeBackground(view, 0);
                setMode(DeviceEntity.SHOE_DOUBLE, 0);
                break;
            case R.id.tv_rolling:

                setMode(DeviceEntity.SHOE_DOUBLE, mModePosition);
                setModeBackground(view, 1);
                break;
            case R.id.lin_flashing:
                setModeBackground(view, 2);
                break;
            case R.id.add_doodle:
                DoodleActivity.startActivity(getActivity(), DoodleActivity.TYPE_CREATE, 0);
                break;
        }
    }

    /**
     * Outside the text tab, the new mode goes to both shoes. On the text tab it goes to the
     * selected side or sides, whose labels and saved indices follow, so later resends from upData
     * and setFont use the same mode. With no side selected nothing is sent. The centre label is
     * updated in every case.
     */
    private void onChangeMode() {
        if (mPosition != 1) {
            setMode(DeviceEntity.SHOE_DOUBLE, mModePosition);
        } else {
            if (isSelectColor(mLiftMode) && isSelectColor(mRightMode)) {
                setMode(DeviceEntity.SHOE_DOUBLE, mModePosition);
                mRightMode.setText(mModeText[mModePosition]);
                mLiftModePosition = mModePosition;
                mRightModePosition = mModePosition;
                mLiftMode.setText(mModeText[mModePosition]);
            } else if (isSelectColor(mLiftMode) && (mPosition != 0)) {
                mLiftModePosition = mModePosition;
                mLiftMode.setText(mModeText[mModePosition]);
                setMode(DeviceEntity.SHOE_LEFT, mModePosition);
            } else if (isSelectColor(mRightMode) && (mPosition != 0)) {
                setMode(DeviceEntity.SHOE_RIGHT, mModePosition);
                mRightModePosition = mModePosition;
                mRightMode.setText(mModeText[mModePosition]);
            }
        }
        mModeShow.setText(mModeText[mModePosition]);
    }

    /**
     * Toggles one side: gray becomes selected (purple) and any other colour becomes gray.
     * Afterwards the speed/mode row is hidden if neither side is selected.
     */
    private void upTextColor(AppTextView textview) {
        int textColor = textview.getCurrentTextColor();
        if (textColor == ContextCompat.getColor(getActivity(), R.color.gray_color)) {
            setTextColor(textview);
        } else {
            textview.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_color));
        }
        isShowLinSpeedMode();
    }

    private void isShowLinSpeedMode() {
        if (!isSelectColor(mLiftMode) && (!isSelectColor(mRightMode))) {
            mLinSpeedMode.setVisibility(View.GONE);
        }
    }

    /**
     * Selecting a side also shows the speed/mode row.
     */
    private void setTextColor(AppTextView textview) {
        textview.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple));
        mLinSpeedMode.setVisibility(View.VISIBLE);
    }

    /**
     * Only an exact match with the purple colour resource counts as selected.
     */
    private boolean isSelectColor(AppTextView textview) {
        int textColor = textview.getCurrentTextColor();
        return textColor == ContextCompat.getColor(getActivity(), R.color.purple);
    }

    /**
     * The parameter mModePosition shadows the field; callers pass either the shared index or one
     * side's index. For both shoes this sends two commands, left then right, each swapped by its
     * own flag. For example, index 1 with only the right side inverted sends 1 to the left and 2
     * to the right.
     */
    private void setMode(int mWhichShoe, int mModePosition) {
        int mRightLiftmode;
        if (mWhichShoe == DeviceEntity.SHOE_DOUBLE) {
            //如果反转就修改参数
            if (SharePreferecnceUtil.getLiftInversion(getActivity())) {
                if (mModePosition == 1) {
                    mRightLiftmode = 2;
                } else if (mModePosition == 2) {
                    mRightLiftmode = 1;
                } else if (mModePosition == 3) {
                    mRightLiftmode = 4;
                } else if (mModePosition == 4) {
                    mRightLiftmode = 3;
                } else {
                    mRightLiftmode = mModePosition;
                }
                mBleManager.setModeTypes(DeviceEntity.SHOE_LEFT, mWordsNum, mRightLiftmode, mSeekBarSpeed.getProgress(), mSeekBarLevel.getProgress());
            } else {
                mRightLiftmode = mModePosition;
                mBleManager.setModeTypes(DeviceEntity.SHOE_LEFT, mWordsNum, mRightLiftmode, mSeekBarSpeed.getProgress(), mSeekBarLevel.getProgress());
            }

            if (SharePreferecnceUtil.getRightInversion(getActivity())) {
                if (mModePosition == 1) {
                    mRightLiftmode = 2;
                } else if (mModePosition == 2) {
                    mRightLiftmode = 1;
                } else if (mModePosition == 3) {
                    mRightLiftmode = 4;
                } else if (mModePosition == 4) {
                    mRightLiftmode = 3;
                } else {
                    mRightLiftmode = mModePosition;
                }
                mBleManager.setModeTypes(DeviceEntity.SHOE_RIGHT, mWordsNum, mRightLiftmode, mSeekBarSpeed.getProgress(), mSeekBarLevel.getProgress());
            } else {
                mRightLiftmode = mModePosition;
                mBleManager.setModeTypes(DeviceEntity.SHOE_RIGHT, mWordsNum, mRightLiftmode, mSeekBarSpeed.getProgress(), mSeekBarLevel.getProgress());
            }

        } else if ((mWhichShoe == DeviceEntity.SHOE_LEFT && SharePreferecnceUtil.getLiftInversion(getActivity())) || (mWhichShoe == DeviceEntity.SHOE_RIGHT && SharePreferecnceUtil.getRightInversion(getActivity()))) {
            // A single inverted side gets the swapped mode; a single side that is not inverted
            // gets the index unchanged.
            if (mModePosition == 1) {
                mRightLiftmode = 2;
            } else if (mModePosition == 2) {
                mRightLiftmode = 1;
            } else if (mModePosition == 3) {
                mRightLiftmode = 4;
            } else if (mModePosition == 4) {
                mRightLiftmode = 3;
            } else {
                mRightLiftmode = mModePosition;
            }
            mBleManager.setModeTypes(mWhichShoe, mWordsNum, mRightLiftmode, mSeekBarSpeed.getProgress(), mSeekBarLevel.getProgress());
        } else {
            mBleManager.setModeTypes(mWhichShoe, mWordsNum, mModePosition, mSeekBarSpeed.getProgress(), mSeekBarLevel.getProgress());
        }
    }

    /**
     * Highlights the chosen mode button and remembers it in oldModePosition. Before any choice,
     * the rolling entry (mTextViews[1]) is treated as the highlighted one and reset. For position
     * 2 the background goes on the lin_flashing view, while the white text goes on tv_flashing,
     * which is mTextViews[2].
     */
    private void setModeBackground(View view, int position) {
        oldModePosition = position;
        if (mModeView != null) {
            mModeView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bottom_tab_gb));
            mTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_enable_color));
        } else {
            mTextViews[1].setBackgroundColor(Color.TRANSPARENT);
            mTextViews[1].setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_enable_color));
        }
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.popular_purple));
        mTextViews[position].setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mModeView = view;
        mTextView = mTextViews[position];
    }

    /**
     * Resets the previous tab, using the old mPosition to pick the left, centre or right
     * unselected drawable, so mPosition is updated only at the end. Before any tab change, the
     * popular title is reset as the default.
     */
    private void setTitleBackground(AppTextView view, int position) {
        if (mTitleView != null) {
            mTitleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_enable_color));
            if (mPosition == 0) {
                mTitleView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_title_left_unselect));
            } else if (mPosition == 1) {
                mTitleView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_title_center_unselect));
            } else if (mPosition == 2) {
                mTitleView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_title_right_unselect));
            }
        } else {
            mTitlePopular.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_title_left_unselect));
            mTitlePopular.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_enable_color));
        }
        if (position == 0) {
            view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_title_left_selected));
            mViewText.setVisibility(View.GONE);
            mViewPopular.setVisibility(View.VISIBLE);
            mViewDoodle.setVisibility(View.GONE);
        } else if (position == 1) {
            mViewText.setVisibility(View.VISIBLE);
            mViewPopular.setVisibility(View.GONE);
            mViewDoodle.setVisibility(View.GONE);
            view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_title_center_selected));
        } else if (position == 2) {
            mViewText.setVisibility(View.GONE);
            mViewPopular.setVisibility(View.GONE);
            mViewDoodle.setVisibility(View.VISIBLE);
            view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_title_right_selected));
        }

        // Only the text tab keeps the keyboard open.
        if (position != 1) {
            hideSoft();
        }
        view.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mTitleView = view;
        mPosition = position;
    }

    //点击涂鸦
    DoodleAdapter.OnItemClickListener mlistDoodleItemClickListener = new DoodleAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // Records the selection in the adapter first, so upData can resend this doodle later.
            mDoodleAdapter.setPosition(position);
            setDoodle(position);
        }

        @Override
        public void onItemDelAction(int position) {
            // Deletes the doodle at that list position from storage through DoodleResolver.
            DoodleResolver.delDoodleFromDisk(position);
        }

    };

    private Object[] mItem;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Public. Starts a new thread that holds LOCK for its whole pass over the stored FirmwareInfo
     * list. A second call's thread blocks until the first thread releases LOCK, either by waiting
     * or by finishing.
     */
    public void setFirmwareInfos() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {

                    ArrayList<FirmwareInfo> firmwareinfoJsonData =
                            SharePreferecnceUtil.getFirmwareinfoJsonData(getActivity());
                    if (firmwareinfoJsonData.size() > 0) {

                        for (int i = 0; i < firmwareinfoJsonData.size(); i++) {
                            FirmwareInfo firmwareInfo = firmwareinfoJsonData.get(i);
                            String src = firmwareInfo.getSrc();
                            // An empty src deletes the custom slot for that shoe and position,
                            // then moves on without waiting.
                            if (src.length() == 0) {
                                mBleManager.setDeleteCustom(firmwareInfo.getWhichShoe(), firmwareInfo.getPosition());
                            } else {
                                Log.e(TAG, "firmwareInfo.getPosition(): " + firmwareInfo.getPosition());
                                Log.e(TAG, "src: " + src);
                                Log.e(TAG, "firmwareInfo.getModePosition(): " + firmwareInfo.getModePosition());
                                int modePosition = firmwareInfo.getModePosition();
                                // Applies the same 1↔2, 3↔4 swap as setMode for an inverted shoe;
                                // other modes pass through unchanged.
                                if (((firmwareInfo.getWhichShoe() == DeviceEntity.SHOE_LEFT) && SharePreferecnceUtil.getLiftInversion(getActivity()))
                                        || (firmwareInfo.getWhichShoe() == DeviceEntity.SHOE_RIGHT) && SharePreferecnceUtil.getRightInversion(getActivity())) {
                                    if (modePosition == 1) {
                                        modePosition = 2;
                                    } else if (modePosition == 2) {
                                        modePosition = 1;
                                    } else if (modePosition == 3) {
                                        modePosition = 4;
                                    } else if (modePosition == 4) {
                                        modePosition = 3;
                                    }
                                }

                                mWhichShoefir = firmwareInfo.getWhichShoe();
                                boolean setWhichLibrary = setWhichLibrary(firmwareInfo.getWhichShoe(), firmwareInfo.getPosition(), src, modePosition);
                                // Waits only when setCustomMode returns true; a false result moves
                                // straight to the next entry.
                                if (setWhichLibrary) {

                                    try {
                                        // wait() releases LOCK while blocked, so notifiers on the
                                        // main thread can take it. The 4000 ms timeout message is
                                        // posted only after waking, and it releases the next wait
                                        // if the device never answers; a pending earlier one is
                                        // dropped first, so it cannot end a later wait early.
                                        LOCK.wait();
                                        mHandler.removeMessages(CLEAR_REQUESTCODE);
                                        mHandler.sendEmptyMessageDelayed(CLEAR_REQUESTCODE, 4000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, "PopularTextFragment");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    private int mWhichShoe;

    /**
     * The length argument is the text length plus one, as in onChangeWordsNum. Speed is read from
     * the seek bar at send time.
     */
    private boolean setWhichLibrary(int whichShoe, int position, String src, int modePosition) {
        byte[] fontbyte = getFontbyte(whichShoe, src);
        return mBleManager.setCustomMode(whichShoe, position
                , src.length() + 1, modePosition, mSeekBarSpeed.getProgress(), fontbyte);
    }

    /**
     * Builds the frame one character at a time. Each glyph from Character.font is reversed when
     * its shoe is inverted, then folded by Font12.getBytes into the running result tes, together
     * with the shared 5 × (6 per character) buffer. SHOE_DOUBLE is never reversed here. For an
     * empty src the loop does not run and the initial one-element array is returned.
     */
    private byte[] getFontbyte(int whichShoe, String src) {
        byte[][] bytes = new byte[5][src.length() * 6];
        byte[] tes = new byte[1];
        for (int i = 0, j = src.length(); i < j; i++) {
            byte[][] font = com.quavidex.btsmart.ledshoes.widget.Character.font(src.substring(i, i + 1));
            if ((whichShoe == DeviceEntity.SHOE_RIGHT && SharePreferecnceUtil.getRightInversion(getActivity())) || (whichShoe == DeviceEntity.SHOE_LEFT && SharePreferecnceUtil.getLiftInversion(getActivity()))) {
                font = Font12.reverse(font);
            }
            tes = Font12.getBytes(bytes, tes, font);
        }
        return tes;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the update handler and wakes all LOCK waiters, so the upload thread is not
        // left blocked once the view is gone.
        BaseHandlerOperate.getBaseHandlerOperate().removeKeyData(PopularTextFragment.class);
        synchronized (LOCK) {
            LOCK.notifyAll();
        }
    }

    /**
     * Called once from initAllMembersData; initUnregisterReceiver undoes it in onDestroy.
     */
    private void initRegisterReceiver() {
        if (mReceiver == null) {
            mReceiver = new ProtocolBtLightReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BleConstants.EARTOR_MESSAGE);
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    private void initUnregisterReceiver() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Each EARTOR_MESSAGE broadcast wakes one LOCK waiter, which lets the upload thread send its
     * next entry.
     */
    public class ProtocolBtLightReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BleConstants.EARTOR_MESSAGE.equals(action)) {
                synchronized (LOCK) {
                    LOCK.notify();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered on the activity, so it is unregistered from the activity too.
        initUnregisterReceiver();
    }

}
