/*
 * Runs a grid doodle editor: a GongGeView holds the painted cells, and this activity wires the
 * tool, zoom, save and cancel controls around it. The activity is opened through startActivity
 * with a create or modify type; in modify mode the stored doodle at the given index is loaded
 * through DoodleResolver into the view. Every click goes through onClick, which either zooms the
 * view, saves, exits, or switches the tool mode through setModeDoodle. Saving writes the view's
 * original data, selected map and column map through DoodleResolver, shows a message dialog and
 * finishes the activity two seconds later. Back and cancel both go through exit, which asks for
 * confirmation before edits can be lost.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;
import com.quavidex.btsmart.ledshoes.widget.doodle.DoodleResolver;
import com.quavidex.btsmart.ledshoes.widget.doodle.GongGeView;
import com.quavidex.btsmart.ledshoes.widget.doodle.LongClickButton;
import com.quavidex.btsmart.ledshoes.widget.doodle.MaterialDialog;
import com.quavidex.btsmart.ledshoes.widget.doodle.OrientationSensorListener;

import java.util.HashMap;

/**
 * 涂鸦界面
 */
public class DoodleActivity extends BaseHomeActivity {

	/**
	 * Launch types, stored as the "type" extra by startActivity and read back into mType; they
	 * decide whether save adds a new doodle or overwrites the one at the "which_index" extra.
	 */
	public static final int TYPE_CREATE = 0;
	public static final int TYPE_MODIFY = 1;
	private static final String TAG = "DoodleActivity";
	private static final String TYPE = "type";
	private static final String WHICH_INDEX = "which_index";
	/**
	 * Tool modes passed to setModeDoodle; painting, dragging, eraser and reset each disable their
	 * own tool label, so the active tool shows as disabled.
	 */
	private static final int MODE_PAINTING = 0;
	private static final int MODE_DRAGGING = 1;
	private static final int MODE_PREVIEW = 2;
	private static final int MODE_ERASER = 3;
	private static final int MODE_RESET = 4;
	GongGeView mGongGeView;
	private ViewPager mViewPager;
	private View mLlPreviewLayoutContainer;
	private LongClickButton mBtnZoomIn;
	private LongClickButton mBtnZoomOut; // 缩小按钮
	private AppTextView mTvPreviewStyleTitle;
	private AppTextView mTvPercent;
	/**
	 * Starts in painting mode, which initGongGeView applies once the views are bound.
	 */
	private int mDoodleMode = MODE_PAINTING;
	/**
	 * Restored to 1 and reapplied to the view when a reset is confirmed.
	 */
	private int mColorIndex = 1;
	private int mCurPreviewPage = 0;
	private HashMap<String, Integer> mGongGeSelectedMap; // 框格保存颜色map
	private HashMap<Integer, Integer> mCacheColorColumnMap; // key:矩阵列；value:矩阵内框格数量（按色分块记录）（选中框格数量映射关系，色块相邻才记录）
	private int mType;
	private MaterialDialog mShowSaveSuccedDialog;
	private MaterialDialog mShowEditConfirmDialog;
	private MaterialDialog mShowDelConfirmDialog;
	private AppTextView mTvPaintingIcon;
	private AppTextView mTvEraserIcon;
	private AppTextView mTvSliding;
	private AppTextView mTvReset;
	private View mZoomBtnContainer;
	private SensorManager sm;
	private Sensor sensor;
	private OrientationSensorListener listener;


	@Override
	protected int getContentViewId() {
		return R.layout.activity_doodle;
	}


	@Override
	protected void initAllMembersData(Bundle savedInstanceState) {
		// The launch type is cached here so that save and exit can read it later.
		mType = getIntent().getIntExtra(TYPE, TYPE_CREATE);
		initGongGeView();
		// Loading runs after initGongGeView, so the callback can write into an already bound
		// mGongGeView.
		if (TYPE_MODIFY == getIntent().getIntExtra(TYPE, TYPE_CREATE)) {
			// 修改数据设置数据集
			setModeifyData();
		}
	}

	@Override
	protected void SwipeBackFinish() {
		// 关闭右滑返回
		initSwipeBackFinish();
	}

	/**
	 * Returning false turns off swipe-back for this screen, so leaving it always goes through back
	 * or cancel and therefore through exit.
	 */
	@Override
	public boolean isSupportSwipeBack() {
		return false;
	}


	@Override
	protected void setDataBloveSetContentView() {
		setFullScreenTheme();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * All views must be looked up before the final setModeDoodle call, because that call enables
	 * and disables mTvReset, mTvPaintingIcon, mTvSliding and mTvEraserIcon.
	 */
	private void initGongGeView() {
		mGongGeView = (GongGeView) findViewById(R.id.gongge);
		mGongGeView.setOnZoomClickListener(mOnZoomClickListener);
		// Cached maps are pushed into the view only when they are already set; otherwise the view
		// keeps its own state.
		if (mGongGeSelectedMap != null) {
			mGongGeView.setGongGeSelectedMap(mGongGeSelectedMap);
		}
		if (mCacheColorColumnMap != null) {
			mGongGeView.setCacheColorColumnMap(mCacheColorColumnMap);
		}

		mBtnZoomIn = (LongClickButton) findViewById(R.id.btn_zoom_in);
		mBtnZoomIn.setOnClickListener(this);

		mBtnZoomOut = (LongClickButton) findViewById(R.id.btn_zoom_out);
		mBtnZoomOut.setOnClickListener(this);

		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		findViewById(R.id.ll_painting_container).setOnClickListener(this);
		mTvPaintingIcon = (AppTextView) findViewById(R.id.btn_painting_icon);

		findViewById(R.id.ll_eraser_container).setOnClickListener(this);
		mTvEraserIcon = (AppTextView) findViewById(R.id.btn_eraser_icon);

		mTvPercent = (AppTextView) findViewById(R.id.tv_percent);

		findViewById(R.id.ll_sliding_container).setOnClickListener(this);
		mTvSliding = (AppTextView) findViewById(R.id.tv_sliding);

		findViewById(R.id.ll_reset_container).setOnClickListener(this);
		mTvReset = (AppTextView) findViewById(R.id.tv_reset);

		// 缩放按钮容器
		mZoomBtnContainer = findViewById(R.id.zoom_btn_container);

		// 设置默认模式
		setModeDoodle(mDoodleMode);
	}


	private void initPreview() {

	}

	// 修改模式，显示数据
	private void setModeifyData() {
		// Defaults to -1 when the extra is absent; startActivity puts it only for TYPE_MODIFY.
		int whichIndex = getIntent().getIntExtra(WHICH_INDEX, -1);
		DoodleResolver.getDoodleData(this, whichIndex, new DoodleResolver.OnRequestListener() {
			@Override
			public void onRequestComplete(HashMap<String, Integer> gongGeSelectedMap, HashMap<Integer, Integer> cacheColorColumnMap) {
				mGongGeView.setGongGeSelectedMap(gongGeSelectedMap);
				mGongGeView.setCacheColorColumnMap(cacheColorColumnMap);
			}
		});

	}

	/**
	 * The view reports whether it has hit a zoom limit; at the limit the matching button is
	 * disabled, and otherwise it is enabled again.
	 */
	private GongGeView.OnZoomClickListener mOnZoomClickListener = new GongGeView.OnZoomClickListener() {
		@Override
		public void onZoomIn(boolean isMax) {
			mBtnZoomIn.setEnabled(!isMax);
		}

		@Override
		public void onZoomOut(boolean isMax) {
			mBtnZoomOut.setEnabled(!isMax);
		}
	};


	private void setDoodleColor(int color) {
		mGongGeView.setCurDoodleColor(color);
	}

	/**
	 * Eraser mode sets deleting to true and every other mode sets it to false. Only painting and
	 * dragging change move-touch, so eraser and reset keep the previous setting; for example,
	 * after painting then eraser, move-touch is still true.
	 */
	private void setModeDoodle(int doodleMode) {
		boolean isDelete = doodleMode == MODE_ERASER;
		mGongGeView.setDeletingDoodle(isDelete);
		if (doodleMode == MODE_PAINTING) {
			mGongGeView.setMoveTouch(true);
			mTvReset.setEnabled(true);
			mTvPaintingIcon.setEnabled(false);
			mTvSliding.setEnabled(true);
			mTvEraserIcon.setEnabled(true);
		} else if (doodleMode == MODE_DRAGGING) {
			mGongGeView.setMoveTouch(false);
			mTvReset.setEnabled(true);
			mTvPaintingIcon.setEnabled(true);
			mTvSliding.setEnabled(false);
			mTvEraserIcon.setEnabled(true);
		} else if (doodleMode == MODE_ERASER) {
			mTvReset.setEnabled(true);
			mTvPaintingIcon.setEnabled(true);
			mTvSliding.setEnabled(true);
			mTvEraserIcon.setEnabled(false);
		} else if (doodleMode == MODE_RESET) {
			mTvPaintingIcon.setEnabled(true);
			mTvSliding.setEnabled(true);
			mTvEraserIcon.setEnabled(true);
			mTvReset.setEnabled(false);
		} else {
			mTvReset.setEnabled(true);
			mTvPaintingIcon.setEnabled(true);
			mTvSliding.setEnabled(true);
			mTvEraserIcon.setEnabled(true);
		}
	}

	/**
	 * which_index is attached only for TYPE_MODIFY, because a new doodle has no stored slot yet.
	 */
	public static void startActivity(Context context, int type, int which_index) {
		Intent intent = new Intent(context, DoodleActivity.class);
		intent.putExtra(TYPE, type);
		if (TYPE_MODIFY == type) {
			intent.putExtra(WHICH_INDEX, which_index);
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.btn_zoom_in == v.getId()) {
			// The view returns its new zoom percentage, which the label shows directly; a return
			// of 150 displays "150%".
			int percent = mGongGeView.zoomIn();
			mTvPercent.setText(percent + "%");
			return;
		} else if (R.id.btn_zoom_out == v.getId()) {
			int percent = mGongGeView.zoomOut();
			mTvPercent.setText(percent + "%");
			return;
		} else if (R.id.btn_save == v.getId()) {
			if (mType == TYPE_CREATE) {
				// Create adds a new entry; the callback reports false when the store is full, and
				// the toast then quotes the DOODLE_STORE_SIZE limit.
				DoodleResolver.addDoodleForm2Disk(this,
						mGongGeView.getOriginalData(),
						mGongGeView.getGongGeSelectedMap(),
						mGongGeView.getCacheColorColumnMap(),
						new DoodleResolver.OnAddDoodleListener() {
							@Override
							@SuppressLint("StringFormatMatches")
							public void onAddState(boolean isSucceed) {
								if (isSucceed) {
									showSaveSucceedDialog(R.string.txt_save_succeed);
								} else {
									Toast.makeText(DoodleActivity.this, getString(R.string.fmd_doodle_store_full, Constants.DOODLE_STORE_SIZE), Toast.LENGTH_LONG).show();
								}
							}
						});

			} else if (TYPE_MODIFY == mType) {
				// Reads the same index that setModeifyData loaded from, so the edited doodle
				// overwrites its own slot.
				int whichIndex = getIntent().getIntExtra(WHICH_INDEX, -1);
				DoodleResolver.modifyData2Disk(this, whichIndex, mGongGeView.getOriginalData(), mGongGeView.getGongGeSelectedMap(), mGongGeView.getCacheColorColumnMap(), new DoodleResolver.OnModifyListener() {
					@Override
					public void onModeifyComplete() {
						showSaveSucceedDialog(R.string.txt_modify_succeed);
					}
				});
			}
			return;
		} else if (R.id.btn_cancel == v.getId()) {
			exit();
			return;
		} else if (R.id.ll_painting_container == v.getId()) {
			mDoodleMode = MODE_PAINTING;
			setModeDoodle(mDoodleMode);
			return;
		} else if (R.id.ll_eraser_container == v.getId()) {
			mDoodleMode = MODE_ERASER;
			setModeDoodle(mDoodleMode);
			return;
		} else if (R.id.ll_sliding_container == v.getId()) {
			mDoodleMode = MODE_DRAGGING;
			setModeDoodle(mDoodleMode);
			return;
		} else if (R.id.ll_reset_container == v.getId()) {
			// Reset does something only when at least one cell is painted. It first shows the
			// reset tool as active, then asks for confirmation; both dialog buttons return the
			// mode to painting.
			if (mGongGeView.getGongGeSelectedMap().size() > 0) {
				mDoodleMode = MODE_RESET;
				setModeDoodle(mDoodleMode);
				showDelConfirmDialog();
			}
			return;
		}

	}

	/**
	 * In create mode an empty grid finishes at once and a painted grid asks for confirmation
	 * first. Modify mode always asks, whether or not anything changed.
	 */
	private void exit() {
		if (mType == TYPE_CREATE) {
			if (mGongGeView.getGongGeSelectedMap().size() > 0) {
				showEditConfirmDialog();
			} else {
				finish();
			}
		} else if (TYPE_MODIFY == mType) {
			showEditConfirmDialog();
		}
	}

	// 显示保存提示框
	private void showSaveSucceedDialog(int resId) {
		// A new dialog is built on each save. The delayed task is posted on the grid view, so the
		// message stays up for 2000 ms before the dialog closes and the activity finishes.
		mShowSaveSuccedDialog = new MaterialDialog(DoodleActivity.this);
		mShowSaveSuccedDialog.setMessage(resId);
		mShowSaveSuccedDialog.show();
		mGongGeView.postDelayed(new Runnable() {
			@Override
			public void run() {
				closeSaveSucceedDialog();
				finish();
			}
		}, 2000);
	}

	// 关闭保存提示框
	private void closeSaveSucceedDialog() {
		// The dialog exists only after a save has started, so the null check guards calls made
		// before that.
		if (mShowSaveSuccedDialog != null) {
			if (mShowSaveSuccedDialog.isShowing()) {
				mShowSaveSuccedDialog.dismiss();
			}
		}
	}

	// 显示编辑提示框
	private void showEditConfirmDialog() {
		// The dialog and its listeners are built once and reused; the button colours are set again
		// after every show.
		if (mShowEditConfirmDialog == null) {
			mShowEditConfirmDialog = new MaterialDialog(DoodleActivity.this);
			mShowEditConfirmDialog.setMessage(R.string.exit_this_edit);
			mShowEditConfirmDialog.setPositiveButton(R.string.txt_confirm, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mShowEditConfirmDialog.dismiss();
					DoodleActivity.this.finish();
				}
			});
			mShowEditConfirmDialog.setNegativeButton(R.string.create_profile_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mShowEditConfirmDialog.dismiss();
				}
			});
		}
		mShowEditConfirmDialog.show();
		mShowEditConfirmDialog.getPositiveButton().setTextColor(ContextCompat.getColor(this, R.color.purple));
		mShowEditConfirmDialog.getNegativeButton().setTextColor(ContextCompat.getColor(this, R.color.purple));
	}

	/**
	 * Back goes through exit instead of finishing straight away, so unsaved work gets the same
	 * confirmation as the cancel button.
	 */
	@Override
	public void onBackPressed() {
		exit();
	}

	// 删除确认框
	private void showDelConfirmDialog() {
		if (mShowDelConfirmDialog == null) {
			mShowDelConfirmDialog = new MaterialDialog(DoodleActivity.this);
			mShowDelConfirmDialog.setMessage(R.string.del_this_doodle);
			mShowDelConfirmDialog.setPositiveButton(R.string.txt_confirm, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming clears the grid, re-enables both zoom buttons because the view's
					// zoom is reset, and restores colour index 1 and painting mode.
					mShowDelConfirmDialog.dismiss();
					// 恢复记录
					mBtnZoomIn.setEnabled(true);
					mBtnZoomOut.setEnabled(true);
					mGongGeView.reset();
					mColorIndex = 1;
					setDoodleColor(mColorIndex);
					mDoodleMode = MODE_PAINTING;
					setModeDoodle(mDoodleMode);
				}
			});
			mShowDelConfirmDialog.setNegativeButton(R.string.create_profile_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mShowDelConfirmDialog.dismiss();
					mDoodleMode = MODE_PAINTING;
					setModeDoodle(mDoodleMode);
				}
			});
		}
		mShowDelConfirmDialog.show();
		mShowDelConfirmDialog.getPositiveButton().setTextColor(ContextCompat.getColor(this, R.color.purple));
		mShowDelConfirmDialog.getNegativeButton().setTextColor(ContextCompat.getColor(this, R.color.purple));
	}
}
