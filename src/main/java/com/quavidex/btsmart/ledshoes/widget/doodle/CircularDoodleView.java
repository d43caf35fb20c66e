/*
 * Draws a square, circular grid of highlighted ring segments between a petal bitmap and a center
 * bitmap, and plays looping erase animations over those segments. The caller supplies a map of
 * "a#b" keys to column indices through setData. onDraw turns each entry into a 6-degree arc on a
 * ring whose size comes from the second number of the key. onMeasure must run before drawing,
 * because it fixes the square side, the bitmap sizes and the ring thickness. Each startXxx method
 * builds a ValueAnimator that writes one shared field (mRotateAngle, mL2RAngle or mM2SRadius) and
 * invalidates. drawAnim reads that field and erases parts of the arcs with DST_OUT, while Handler
 * messages reset the fields and restart the animator.
 */
package com.quavidex.btsmart.ledshoes.widget.doodle;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavidex.btsmart.ledshoes.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CircularDoodleView extends View {

    private static final String TAG = "CircularDoodleView";
    // 动画
    private static final int HANDLER_RESTRAT = 0;
    /**
     * Handler message that zeroes the three animation fields and redraws, so a new animation never
     * starts from the previous one's angle or radius.
     */
    private static final int HANDLER_CLEAR_DATA = 1;
    private static final long ANIM_TIME = 1000 * 3;
    /**
     * Restart interval: the 3 s animation plus a 0.5 s pause. Each onAnimationStart posts the next
     * restart after this delay, so the loop repeats every 3.5 s.
     */
    private static final long ANIM_RESTART = 1000 * 3 + 500;
    public static final int ANIM_CLOCKWISE = 7; // 一条矩形横线顺时针旋转
    public static final int ANIM_ANTICLOCKWISE = 8;// 一条矩形横线逆时针旋转
    public static final int ANIM_COUNT = 9;
    /**
     * Means no animation: drawHighLightBlock then skips the offscreen layer and drawAnim erases
     * nothing.
     */
    public static final int ANIM_DEFAULT = 0;
    public static final int ANIM_L_2_R = 1; // 从左底部向右转一个扇形
    public static final int ANIM_R_2_L = 2; // 从右底部向左转一个扇形
    public static final int ANIM_M_2_S = 3; // 从中间向两边闭合的动画
    public static final int ANIM_S_2_M = 4; // 从两边向中间打开的动画
    public static final int ANIM_U_2_D = 6; // 中心圆半径增长动画
    public static final int ANIM_D_2_U = 5; // 中心圆半径减小动画
    private int mRow = 12;
    private int mColumn = 60;
    /**
     * Ring thickness in pixels. onMeasure and scaleBitmap recompute it from the bitmap sizes, so
     * this starting value only lasts until the first measure.
     */
    private int STROKE = 10;
    private int mViewHW;
    /**
     * Degrees covered by one column, set to 360 / mColumn = 6 in initPaint.
     */
    private int mSweepAngle;
    // data
    private HashMap<String, Integer> mGongGeSelected = new HashMap<>();
    private HashMap<Integer, Integer> mCacheColorColumn = new HashMap<>();
    // Paint
    private Paint mSelectedPaint;
    private Paint mLinePaint;
    // Resources
    private Resources resources;
    private Bitmap mCenterBitmap;
    private Bitmap mPetalBitmap;
    /**
     * Center bitmap width. It is used as the inner diameter of the grid and stays 0 until
     * onMeasure reads the bitmap.
     */
    private int mCenterMinWH = 0;
    private int mPetalWidth;
    private int mPetalHeight;
    private Paint mPetalPaint;
    private int mAnimType;
    private float mRotateAngle;
    private ValueAnimator mAnimator;
    private boolean mDestroyAnim = true;
    private Paint mAnimPaint;
    /**
     * Runs on the view's thread. A restart cancels the animator and then starts it again, which
     * fires onAnimationStart and so schedules the following restart.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_RESTRAT) {
                if (mAnimator != null) {
                    mAnimator.cancel();
                    mAnimator.start();
                }
            } else if (msg.what == HANDLER_CLEAR_DATA) {
                mRotateAngle = 0;
                mL2RAngle = 0;
                mM2SRadius = 0;
                invalidate();
            }
        }
    };
    /**
     * Angle driven by the sector and opening animations; at 0 the sector modes erase nothing.
     */
    private int mL2RAngle;
    private float mM2SRadius;
    /**
     * White means no single color is set; any other value paints every arc with that color.
     */
    private int mSingleColor = Color.WHITE;
    private PorterDuffXfermode mXfermode;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private RectF animRectF = new RectF();
    private float left;
    private float top;
    private float right;
    private float bottom;
    /**
     * Makes scaleBitmap shrink the bitmaps at most once. Without it, each frame would rescale
     * bitmaps that were already scaled.
     */
    private boolean scaleOnce = true;
    /**
     * Margin in pixels kept between the scaled petal bitmap and the view edge.
     */
    private int GAP = 15;
    private int saveLayerId;

    public CircularDoodleView(Context context) {
        this(context, null);
    }

    public CircularDoodleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularDoodleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint(context, attrs);
    }

    /**
     * Sets up the resources, bitmaps and paints. The bitmap sizes are only read later in
     * onMeasure.
     */
    private void initPaint(Context context, AttributeSet attrs) {

        resources = context.getResources();
        mSweepAngle = 360 / mColumn;

        int lineColor = ContextCompat.getColor(context, R.color.doodle_palette_line); // 线条颜色

        mCenterBitmap = BitmapFactory.decodeResource(resources, R.drawable.back);
        mPetalBitmap = BitmapFactory.decodeResource(resources, R.drawable.back);

        mSelectedPaint = new Paint();
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setColor(Color.RED);
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeWidth(STROKE);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(lineColor);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(1f);

        mPetalPaint = new Paint();
        mPetalPaint.setAntiAlias(true);

        mAnimPaint = new Paint();
        mAnimPaint.setAntiAlias(true);
        mAnimPaint.setColor(Color.WHITE);
        mAnimPaint.setStyle(Paint.Style.FILL);
        // DST_OUT clears the destination wherever the paint covers it, so shapes drawn with
        // mAnimPaint remove the arcs beneath them instead of adding white.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        mAnimPaint.setXfermode(mXfermode);

    }

    /**
     * 焦点变化
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * 设置发来的选择的数据的坐标
     */
    public void setData(HashMap<String, Integer> selectedMap,// 灯效数据
                        HashMap<Integer, Integer> colorMap) { // 颜色数据

        // Stores the caller's map objects without copying them. Because reset() calls clear() on
        // these fields, it empties the caller's maps, and it throws if null was passed here.
        mGongGeSelected = selectedMap;
        mCacheColorColumn = colorMap;
        invalidate();
    }

    public void reset() {

        mGongGeSelected.clear();
        mCacheColorColumn.clear();
        // Drops any single color, so the arcs go back to mSelectedPaint's current color.
        mSingleColor = Color.WHITE;
        invalidate();
    }

    public void refreshView() {

        invalidate();
    }

    // -------------------------------------------------------------------------------------
    // 动画方法start
    // -------------------------------------------------------------------------------------
    public void startAnim(int animType) {

        // stopAnim already cancels the animator and resets the fields; the steps below repeat that
        // and then choose the builder for the requested type.
        stopAnim(); // 停止旧动画

        mAnimType = animType;
        // Stays true until the new animator's onAnimationStart sets it to false.
        mDestroyAnim = true;
        mHandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
        // Removes any pending restart, so an old loop cannot restart the animator that is built
        // next.
        mHandler.removeMessages(HANDLER_RESTRAT);

        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }

        // Both sector types share one animator. drawAnim tells them apart by the sign of the
        // sweep.
        if (ANIM_L_2_R == mAnimType || ANIM_R_2_L == mAnimType) {
            startL2RAnim();
        } else if (ANIM_D_2_U == mAnimType) {
            startD2UAnim(false);
        } else if (ANIM_U_2_D == mAnimType) {
            startD2UAnim(true);
        } else if (ANIM_M_2_S == mAnimType) {
            startM2SAnim(true);
        } else if (ANIM_S_2_M == mAnimType) {
            startM2SAnim(true);
        } else if (ANIM_CLOCKWISE == mAnimType) {

            startClockwiseAnim(false);
        } else if (ANIM_ANTICLOCKWISE == mAnimType) {

            startClockwiseAnim(true);
        }
    }

    /**
     * Returning to ANIM_DEFAULT makes drawHighLightBlock stop using the layer and drawAnim stop
     * erasing; the clear message sets the driven fields back to 0.
     */
    public void stopAnim() {
        mAnimType = ANIM_DEFAULT;
        mHandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
        mHandler.removeMessages(HANDLER_RESTRAT);

        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * 创建每条直线嵌套动画
     */
    private void startClockwiseAnim(boolean isAntiClockwise) {

        float start = 0.0F;
        float end = 360.0F;
        if (isAntiClockwise) {
            start = 0;
            end = -360F;
        } else {
            start = 0;
            end = 360F;
        }
        mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.setDuration(ANIM_TIME);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotateAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorImpl() {
            @Override
            public void onAnimationStart(Animator animator) {
                mDestroyAnim = false;
                mHandler.sendEmptyMessageDelayed(HANDLER_RESTRAT, ANIM_RESTART);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!mDestroyAnim) {
                }
            }
        });
        mHandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
        // The animator is not started directly; the first restart message starts it after 1 s, and
        // onAnimationStart then chains the next restart.
        mHandler.sendEmptyMessageDelayed(HANDLER_RESTRAT, 1000);
    }

    /**
     * Animates mL2RAngle linearly between 0 and 180 for the opening and closing modes. With isM2S
     * true it counts up from 0 to 180.
     */
    private void startM2SAnim(boolean isM2S) {
        int start = 0, end = 0;
        if (isM2S) {
            start = 0;
            end = 180;
        } else {
            start = 180;
            end = 0;
        }
        mAnimator = ValueAnimator.ofInt(start, end);
        mAnimator.setDuration(ANIM_TIME);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mL2RAngle = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorImpl() {
            @Override
            public void onAnimationStart(Animator animator) {
                mDestroyAnim = false;
                mHandler.sendEmptyMessageDelayed(HANDLER_RESTRAT, ANIM_RESTART);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!mDestroyAnim) {
                }
            }
        });
        mHandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
        mHandler.sendEmptyMessageDelayed(HANDLER_RESTRAT, 1000);
    }

    /**
     * Animates the erase circle's radius. With isD2U true it shrinks from half the view side to 0,
     * as used by ANIM_U_2_D. Otherwise it grows from the center radius (integer half of
     * mCenterMinWH) to the full view side.
     */
    private void startD2UAnim(boolean isD2U) {
        float start = 0;
        float end = 0;
        if (isD2U) {
            start = mViewHW / 2.0F;
            end = 0;
        } else {
            start = mCenterMinWH / 2;
            end = mViewHW;
        }
        mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.setDuration(ANIM_TIME);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mM2SRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorImpl() {
            @Override
            public void onAnimationStart(Animator animator) {
                mDestroyAnim = false;
                mHandler.sendEmptyMessageDelayed(HANDLER_RESTRAT, ANIM_RESTART);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!mDestroyAnim) {
                }
            }
        });
        mHandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
        mHandler.sendEmptyMessageDelayed(HANDLER_RESTRAT, 1000);
    }

    /**
     * Counts mL2RAngle down from 360 to 0, so the erased sector starts as a full circle and
     * shrinks to nothing. The arcs therefore appear bit by bit from the bottom.
     */
    private void startL2RAnim() {

        mAnimator = ValueAnimator.ofInt(360, 0);
        mAnimator.setDuration(ANIM_TIME);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mL2RAngle = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorImpl() {
            @Override
            public void onAnimationStart(Animator animator) {
                mDestroyAnim = false;
                mHandler.sendEmptyMessageDelayed(HANDLER_RESTRAT, ANIM_RESTART);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (!mDestroyAnim) {
                }
            }
        });
        mHandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
        mHandler.sendEmptyMessageDelayed(HANDLER_RESTRAT, 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must come before the drawing below, because it can replace the bitmaps and change the
        // sizes used to center them.
        scaleBitmap();

        // 画花瓣
        canvas.drawBitmap(mPetalBitmap, (mViewHW - mPetalWidth) / 2,
                (mViewHW - mPetalHeight) / 2, mPetalPaint);
        // 画高亮块
        drawHighLightBlock(canvas);
        // 画中心圆
        canvas.drawBitmap(mCenterBitmap, (mViewHW - mCenterMinWH) / 2,
                (mViewHW - mCenterMinWH) / 2, mLinePaint);
    }

    /**
     * Draws the erase shape for the current mode with the DST_OUT paint. Android arc angles start
     * at 3 o'clock and grow clockwise, so 90 is the bottom. Example for ANIM_M_2_S: at mL2RAngle 0
     * the start is -90 and the sweep is 360, so everything is erased. At 90 the arc runs from 0
     * through 180 and erases the bottom half. At 180 the sweep is 0 and nothing is erased.
     */
    private void drawAnim(Canvas canvas) {
        RectF rectF;
        if (ANIM_L_2_R == mAnimType) {
            rectF = createAnimRectF();
            // A negative sweep erases counterclockwise from the bottom, and a positive one erases
            // clockwise in the branch below.
            canvas.drawArc(rectF, 90, -mL2RAngle, true, mAnimPaint);
        } else if (ANIM_R_2_L == mAnimType) {
            rectF = createAnimRectF();
            canvas.drawArc(rectF, 90, mL2RAngle, true, mAnimPaint);
        } else if (ANIM_U_2_D == mAnimType) {
            canvas.drawCircle(mViewHW / 2, mViewHW / 2, mM2SRadius, mAnimPaint);
        } else if (ANIM_D_2_U == mAnimType) {
            // A stroke as wide as the ring band erases an annulus around the growing radius; the
            // style is set back to FILL afterwards so the other modes draw solid shapes.
            mAnimPaint.setStyle(Paint.Style.STROKE);
            mAnimPaint.setStrokeWidth(mViewHW - mCenterMinWH);
            canvas.drawCircle(mViewHW / 2, mViewHW / 2, mM2SRadius, mAnimPaint);
            mAnimPaint.setStyle(Paint.Style.FILL);
        } else if (ANIM_M_2_S == mAnimType) {
            RectF rectFLeft = createAnimRectF();
            canvas.drawArc(rectFLeft, mL2RAngle - 90, 360 - mL2RAngle * 2, true,
                    mAnimPaint);
        } else if (ANIM_S_2_M == mAnimType) {
            RectF rectFLeft = createAnimRectF();
            canvas.drawArc(rectFLeft, mL2RAngle + 90, 360 - mL2RAngle * 2,
                    true, mAnimPaint);
        }
    }

    /**
     * Returns the outer bounds of the ring band, one STROKE per row outside the center bitmap.
     * Example: side 600, center 120, STROKE 20 gives left = 240 - 12*20 = 0 and right 600. The
     * same RectF instance is reused on each call.
     */
    private RectF createAnimRectF() {

        left = (mViewHW - mCenterMinWH) / 2 - mRow * STROKE;
        top = (mViewHW - mCenterMinWH) / 2 - mRow * STROKE;
        right = mViewHW - left;
        bottom = mViewHW - top;
        animRectF.set(left, top, right, bottom);
        return animRectF;
    }

    private void drawHighLightBlock(Canvas canvas) {
        RectF rectF;

        // Nothing, not even the animation, is drawn when the map is null or empty.
        if (mGongGeSelected != null && mGongGeSelected.size() > 0) {
            canvas.save();

            if (ANIM_DEFAULT != mAnimType) {

                // While animating, the arcs go into an offscreen layer. DST_OUT then erases only
                // the arcs and leaves the petal bitmap drawn earlier untouched.
                saveLayerId = canvas.saveLayer(0, 0, mViewHW, mViewHW, null,
                        Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            }
            if (ANIM_CLOCKWISE == mAnimType || ANIM_ANTICLOCKWISE == mAnimType) {
                // Rotates about the view center, so every arc turns together and the erase shapes
                // from drawAnim are rotated too.
                canvas.rotate(mRotateAngle, mViewHW / 2, mViewHW / 2);
            }
            Iterator<Map.Entry<String, Integer>> iter = mGongGeSelected.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Integer> entry = iter.next();
                String key = entry.getKey();
                int tmpColumn = entry.getValue();

                // mSelectedPaint is shared, so a single color set here stays on the paint for
                // later arcs and frames.
                if (mSingleColor != Color.WHITE) {
                    mSelectedPaint.setColor(mSingleColor);
                } else {
                    Integer cacheColorIndex = mCacheColorColumn.get(tmpColumn);
                }

                rectF = createRectF(key);

                // Each arc covers column tmpColumn's 6 degrees, counted clockwise from the bottom.
                // Example: column 10 starts at 6*10 + 90 = 150 degrees. The stroke is centered on
                // the rectangle edge.
                canvas.drawArc(rectF, mSweepAngle * tmpColumn + 90,
                        mSweepAngle, false, mSelectedPaint);
            }

            // Must run after the arcs and before the layer is restored, because DST_OUT only
            // removes what is already in the layer.
            drawAnim(canvas);

            // restoreToCount merges the layer onto the canvas and also pops the save() made above;
            // the restore() that follows therefore relies on the state stack below it.
            if (ANIM_DEFAULT != mAnimType) {
                // dst out 后还原。
                canvas.restoreToCount(saveLayerId);
            }
            canvas.restore();
        }
    }

    /**
     * 画辅助圆环
     */
    private void drawAuxiliaryCircle(Canvas canvas) {

        for (int i = 0; i <= mRow; i++) {
            canvas.drawCircle(mViewHW / 2, mViewHW / 2, (mCenterMinWH - STROKE)
                            / 2 + STROKE * i, mLinePaint);
        }
    }

    /**
     * 画矩型，切割出半圆环
     *
     * @param xy 坐标xy
     */
    private RectF createRectF(String xy) {

        int[] xyCoordinate = getXYCoordinate(xy);
        left = (mViewHW - mCenterMinWH) / 2 + xyCoordinate[1] * STROKE
                - (mRow - 1) * STROKE;
        top = (mViewHW - mCenterMinWH) / 2 + xyCoordinate[1] * STROKE
                - (mRow - 1) * STROKE;
        right = mViewHW - left;
        bottom = mViewHW - top;

        return new RectF(left, top, right, bottom);
    }

    /**
     * 根据坐标串 获取xy值
     */
    private int[] getXYCoordinate(String xy) {

        int i;
        int j;
        // "3#7" yields {3, 7}. A part that is not a number throws NumberFormatException, and a key
        // without "#" throws ArrayIndexOutOfBoundsException.
        String[] tmpXY = xy.split("#");
        i = Integer.parseInt(tmpXY[0]);
        j = Integer.parseInt(tmpXY[1]);
        return new int[]{i, j};
    }

    @Override
    public void setOnDragListener(OnDragListener l) {

        super.setOnDragListener(l);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mMeasuredWidth = getMeasuredWidth();
        mMeasuredHeight = getMeasuredHeight();

        // Uses the smaller measured side for both dimensions, so the view is always square and
        // mViewHW is that side.
        if (mMeasuredWidth > mMeasuredHeight) {

            mMeasuredWidth = mMeasuredHeight;
            mViewHW = mMeasuredWidth;
        } else {

            mMeasuredHeight = mMeasuredWidth;
            mViewHW = mMeasuredHeight;
        }

        mCenterMinWH = mCenterBitmap.getWidth();
        mPetalWidth = mPetalBitmap.getWidth();
        mPetalHeight = mPetalBitmap.getHeight();
        // Splits the space between the center and petal bitmaps into mRow rings per side. Example:
        // petal 600, center 120 gives (600 - 120) / 2 / 12 = 20. Integer division drops any
        // remainder.
        STROKE = (mPetalWidth - mCenterMinWH) / 2 / mRow;
        mSelectedPaint.setStrokeWidth(STROKE);
        setMeasuredDimension(mViewHW, mViewHW);

    }

    private void scaleBitmap() {
        // Runs only when the petal bitmap is wider than the view. Both bitmaps then shrink by the
        // same factors so they keep their proportions. Example: side 500, petal 600 gives a factor
        // of 485/600.
        if (mPetalWidth > mViewHW && scaleOnce) {
            scaleOnce = false;
            mCenterBitmap = bitmapPostScale(mCenterBitmap,
                    (float) (mViewHW - GAP) / mPetalWidth,
                    (float) (mViewHW - GAP) / mPetalHeight);
            mPetalBitmap = bitmapPostScale(mPetalBitmap,
                    (float) (mViewHW - GAP) / mPetalWidth,
                    (float) (mViewHW - GAP) / mPetalHeight);
            // Refreshes the sizes and ring thickness from the scaled bitmaps, the same way
            // onMeasure does.
            mCenterMinWH = mCenterBitmap.getWidth();
            mPetalWidth = mPetalBitmap.getWidth();
            mPetalHeight = mPetalBitmap.getHeight();
            STROKE = (mPetalWidth - mCenterMinWH) / 2 / mRow;
            mSelectedPaint.setStrokeWidth(STROKE);
        }
    }

    private Bitmap bitmapPostScale(Bitmap bmp, float scalex, float scaley) {
        Matrix matrix = new Matrix();
        matrix.postScale(scalex, scaley);
        // Returns a new bitmap scaled by the matrix with filtering; the source bitmap is not
        // changed.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                bmp.getHeight(), matrix, true);
    }

    public void setSingleColor(int hightLightColor) {
        mSingleColor = hightLightColor;
        invalidate();
    }

    /**
     * Unlike setSingleColor, this does not invalidate, so the change shows on the next redraw.
     */
    public void cleanSingleColor() {
        mSingleColor = Color.WHITE;
    }

    /**
     * Empty listener so the anonymous listeners above override only the callbacks they need.
     */
    private class AnimatorImpl implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
