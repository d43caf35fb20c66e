/*
 * Draws a grid of square cells (5 rows by 35 columns as set here) that the user paints by tapping
 * or dragging, and turns the painted cells into per-column data. onMeasure sizes the cells so the
 * whole grid fits the view. zoomIn and zoomOut grow or shrink the cells in steps, and when the
 * grid becomes wider than the view, horizontal drags and flings shift it through mOffsetLeft. Each
 * draw records every cell key in mGongGeMaps, which touchGeZi then hit-tests; painted cells live
 * in mGongGeSelected, with one color index per column in mCacheColorColumn. Touch is handled only
 * after setTouch(false), and results are read through getOriginalData or getData.
 */
package com.quavidex.btsmart.ledshoes.widget.doodle;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.quavidex.btsmart.ledshoes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 宫格涂鸦View
 */

public class GongGeView2 extends View {
    private static final String TAG = "GongGeView";
    private static final boolean DEBUG = false;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * 每次缩放时格子边长的增减值
     */
    private static final int ADDVALUE = 4;
    private int mainBackgroundColor;
    private int lineColor;
    /**
     * Color index stamped onto a column in mCacheColorColumn when a cell there is painted; it
     * starts at 1 and changes only through setCurDoodleColor.
     */
    private int mColorIndex;

    /**
     * Grid size in cells; getOriginalData writes a fixed "11111" for empty columns, which matches
     * only the 5 rows set here.
     */
    private int mRow = 5;
    private int mColumn = 35;
    /**
     * Current cell side in pixels, changed in ADDVALUE steps by zooming; mMinGeZiHW is the side at
     * which the grid just fits the view, recomputed on every measure.
     */
    private int mGeZiHW = 0;
    private int mMinGeZiHW = 0;
    private int mGongGeHeight = 0;

    private Paint mPaint;

    private int mMeasuredWidth;
    private int mMeasuredHeight;

    /**
     * X of the grid's left edge in view pixels: the centering margin when the grid fits, and a
     * value between mScreenAndGongGeOffset and 0 when it is wider.
     */
    private int mOffsetLeft;

    /**
     * Outer border rectangle, rebuilt on each draw; both cell rect helpers take their top from it,
     * so it has to be set before any cell rect is built.
     */
    private RectF mOutGetZiRectF;

    private boolean mDeletingDoodle = false;

    private int mScreenAndGongGeOffset; // 如果这个数值小于0,说明宫格已经大于一个手机屏幕宽了

    private int maxVelocity;
    /**
     * An up event within this many pixels of the down point on both axes counts as a tap on a
     * cell.
     */
    private int clickSlop;
    private Paint mSelectedPaint;
    /**
     * mGongGeMaps maps every drawn cell key to its column for hit tests; mGongGeSelected maps
     * painted cell keys to their column; mCacheColorColumn maps a column to the one color index
     * that all its painted cells share.
     */
    private HashMap<String, Integer> mGongGeMaps = new HashMap<>();
    private HashMap<String, Integer> mGongGeSelected = new HashMap<>();
    private HashMap<Integer, Integer> mCacheColorColumn = new HashMap<>();
    /**
     * Previous x used for scroll deltas; touch moves set it, and computeScroll measures fling
     * deltas against it, starting from the last touch x.
     */
    private float lastX;
    boolean isBeyondScreen = false;
    /**
     * banSliding swaps scrolling for drag-painting; mOldBanSliding keeps the value from
     * setMoveTouch, so that leaving delete mode can restore it.
     */
    private boolean banSliding = false;
    private boolean mOldBanSliding = false;
    private boolean moveOrTouch = false;
    private float firstX;
    private float firstY;
    /**
     * Touch events are processed only while this is false, so setTouch(false) must be called
     * before any painting or scrolling can happen.
     */
    private boolean isTouch = true;

    /**
     * Fallback size taken from the ic_drawable_bg bitmap, used by onMeasure when a dimension is
     * not EXACTLY.
     */
    private int newWidgth;
    private int newHeigh;

    public GongGeView2(Context context) {
        this(context, null);
    }

    public GongGeView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GongGeView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * 初始化画笔
     */
    private void initPaint(Context context) {
        maxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        clickSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mainBackgroundColor = ContextCompat.getColor(context, R.color.main_bg);
        lineColor = ContextCompat.getColor(context, R.color.doodle_palette_line);
        mPaint = new Paint();
        mPaint.setAntiAlias(true); //抗锯齿
        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mColorIndex = 1;
        mSelectedPaint = new Paint();
        mSelectedPaint.setAntiAlias(true); //抗锯齿
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.purple));
        mSelectedPaint.setStyle(Paint.Style.FILL);
        scroller = new Scroller(context);
        // Decodes the background drawable only to read its pixel size for onMeasure's fallback.
        newWidgth = BitmapFactory.decodeResource(getResources(), R.drawable.ic_drawable_bg).getWidth();
        newHeigh = BitmapFactory.decodeResource(getResources(), R.drawable.ic_drawable_bg).getHeight();
    }

    float orientationX;

    /**
     * 处理touch事件,能够使矩阵在屏幕里移动并定位
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While isTouch is true, the event skips all handling here and goes straight to the
        // default View handling.
        if (!isTouch) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    moveOrTouch = false;
                    firstX = lastX = event.getX();
                    firstY = event.getY();

                    // A new gesture stops any running fling and starts a fresh velocity sample,
                    // but only when scrolling is allowed.
                    if (!banSliding) {
                        scroller.abortAnimation();
                        initOrResetVelocityTracker();
                        velocityTracker.addMovement(event);
                    }
                    super.onTouchEvent(event);
                    // Returning true claims the gesture, so the MOVE and UP events arrive here.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Horizontal movement since the previous event; a positive value moves the
                    // grid right.
                    orientationX = event.getX() - lastX;
                    lastX = event.getX();
                    if (!banSliding) {
                        // Scrolling happens only when the grid is wider than the view; with
                        // sliding allowed and a fitting grid, moves are ignored and only a tap on
                        // UP paints.
                        if (isBeyondScreen) {
                            onScroll(orientationX);
                            velocityTracker.addMovement(event);
                        }
                    } else {
                        // With sliding banned, dragging paints each cell the finger passes over,
                        // or clears it in delete mode.
                        touchGeZi(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (!banSliding) {
                        if (isBeyondScreen) {
                            velocityTracker.addMovement(event);
                            // 这句话的意思是初始化速率的单位，这句话的意思是1000ms内运动了多少像素
                            // 参数maxVelocity为maximum velocity that can be computed
                            velocityTracker.computeCurrentVelocity(1000, maxVelocity * 2);
                            // 当时的速率
                            int initialVelocity = (int) velocityTracker.getXVelocity();
                            // 清空
                            velocityTracker.clear();
                            // A nonzero speed starts a fling at the finger x with half the
                            // measured speed, and computeScroll feeds the scroller's x deltas to
                            // onScroll; a zero speed is treated as a possible tap.
                            if (initialVelocity != 0) {
                                scroller.fling((int) event.getX(), (int) event.getY(), initialVelocity / 2, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                            } else {
                                // Tap test: both distances from the down point must be under
                                // clickSlop. With a slop of 8, for example, a 5 px wobble still
                                // paints a cell and a 10 px move does not.
                                float curX = Math.abs(firstX - event.getX());
                                float curY = Math.abs(firstY - event.getY());
                                if (curX < clickSlop && curY < clickSlop) {
                                    touchGeZi(event.getX(), event.getY());
                                }
                            }
                            invalidate();
                        } else {
                            float curX = Math.abs(firstX - event.getX());
                            float curY = Math.abs(firstY - event.getY());
                            if (curX < clickSlop && curY < clickSlop) {
                                touchGeZi(event.getX(), event.getY());
                            }
                        }
                    } else {
                        float curX = Math.abs(firstX - event.getX());
                        float curY = Math.abs(firstY - event.getY());
                        if (curX < clickSlop && curY < clickSlop) {
                            touchGeZi(event.getX(), event.getY());
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void onScroll(float deltaX) {

        // The compound assignment narrows to int, so the fractional part of each delta is dropped.
        // The offset is then clamped: a fitting grid stays within 0 to mScreenAndGongGeOffset, a
        // wider one within mScreenAndGongGeOffset to 0. For example, a 700 px view with a 980 px
        // grid keeps it between -280 and 0.
        mOffsetLeft += deltaX;

        if (!isBeyondScreen) {
            if (mOffsetLeft < 0) {
                mOffsetLeft = 0;
            }
            if (mOffsetLeft > mScreenAndGongGeOffset) {
                mOffsetLeft = mScreenAndGongGeOffset;
            }
        } else {
            if (mOffsetLeft < mScreenAndGongGeOffset) {
                mOffsetLeft = mScreenAndGongGeOffset;
            }
            if (mOffsetLeft > 0) {
                mOffsetLeft = 0;
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs while a fling is active. The fling bounds are the int limits, so onScroll's clamp
        // is what stops the grid at an edge, while the scroller keeps running until the fling
        // decays.
        if (scroller.computeScrollOffset()) {
            Log.e("cxjzzz", "scroller.getCurrX()=" + scroller.getCurrX());
            onScroll(scroller.getCurrX() - lastX);
            lastX = scroller.getCurrX();
            postInvalidate();
        }
    }

    /**
     * One tracker is reused across gestures; it is obtained lazily here.
     */
    private void initOrResetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * 回收资源
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the tracker when the view leaves the window; initOrResetVelocityTracker obtains a
        // new one on the next down.
        recycleVelocityTracker();
        super.onDetachedFromWindow();
    }

    /**
     * 处理触摸到的格子:选中或删除
     */
    private void touchGeZi(float x, float y) {
        // Hit-tests against mGongGeMaps, which only drawGeZi fills, so touches before the first
        // draw match nothing. The loop stops at the first cell that contains the point.
        Iterator<Map.Entry<String, Integer>> iter = mGongGeMaps.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String key = entry.getKey();
            int columnIndex = entry.getValue();

            RectF sRectF = createRectF(key);
            if (!sRectF.contains(x, y)) continue;

            // In delete mode a painted cell is cleared, and the column's color entry is dropped
            // once its last cell goes, so the column can take a new color.
            if (mGongGeSelected.containsKey(key)) {
                if (mDeletingDoodle) {
                    mGongGeSelected.remove(key);
                    if (!hasCurColumnSelected(columnIndex)) {
                        mCacheColorColumn.remove(columnIndex);
                    }
                    invalidate();
                }
            } else {
                // Painting is refused when the column already holds cells of another color index.
                // For example, column 3 painted with index 1 cannot take a cell while index 2 is
                // current, until its cells are cleared.
                if (!mGongGeSelected.containsKey(key) && !mDeletingDoodle) {
                    //如果当前列没有颜色，则新增一个颜色
                    //如果当前列有颜色，跟当前颜色相同，也能添加
                    if (!hasCurColumnSelected(columnIndex) ||
                            (hasCurColumnSelected(columnIndex) && isTheSameCurColor(columnIndex))) {
                        mGongGeSelected.put(key, columnIndex);
                        mCacheColorColumn.put(columnIndex, mColorIndex);
                    }
                    invalidate();
                }
            }
            break;
        }
    }

    /**
     * 判断当前列是否有选中的格子
     */
    private boolean hasCurColumnSelected(int column) {
        boolean hasSelected = false;
        // Checks this column's mRow keys, built column first as drawGeZi builds them.
        for (int x = 0; x < mRow; x++) {
            String key = getXyKeyName(column, x);
            if (mGongGeSelected.containsKey(key)) {
                hasSelected = true;
                break;
            }
        }
        return hasSelected;
    }

    /**
     * 判断当前颜色跟之前已设置的颜色是否一样
     */
    private boolean isTheSameCurColor(int column) {
        // A column with no cached color counts as a match.
        Integer cacheColorIndex = mCacheColorColumn.get(column);
        return (cacheColorIndex == null ||
                (mColorIndex == cacheColorIndex.intValue()));
    }

    /**
     * 放大宫格
     */
    public int zoomIn() {
        // Takes the step first, then undoes it and returns 100 if the grid would be taller than
        // the view.
        mGeZiHW += ADDVALUE;
        // Any zoom-in leaves the minimum, so the minimum flag is cleared; this happens only when a
        // listener is set.
        if (mOnZoomClickListener != null) {
            mOnZoomClickListener.onZoomOut(false);
            zoomOutMax = false;
        }
        int tmpGongGeHeight = mGeZiHW * mRow;
        int percent = 0;
        if (tmpGongGeHeight > mMeasuredHeight) {
            mGeZiHW -= ADDVALUE;
            percent = 100;
        } else {
            // 预先判断再放大一次后,是否还在控件的高度范围内,如果不在,则通知监听器已放到最大
            int testGeZiHW = mGeZiHW + ADDVALUE;
            int testGongGeHeight = testGeZiHW * mRow;

            if (testGongGeHeight > mMeasuredHeight && mOnZoomClickListener != null) {
                mOnZoomClickListener.onZoomIn(true);
            }

            // Re-centers or left-aligns the grid for the new size, which drops any scroll
            // position.
            calcOffset();
            postInvalidate();

            // This gives the zoom level as a percentage between the minimum cell size and the size
            // where the grid fills the view height. The divisor is zero when the minimum grid
            // already equals the view height, and then the level stays 0, as in zoomOut.
            if ((mMeasuredHeight - mMinGeZiHW * mRow) != 0) {
                // For example, with a view height of 400, 5 rows and a minimum side of 20,
                // stepping to 24 gives (120 - 100) * 100 / 300 = 6.
                percent = (mGeZiHW * mRow - mMinGeZiHW * mRow) * 100 / (mMeasuredHeight - mMinGeZiHW * mRow);
            }
        }
        return percent;
    }

    public int zoomOut() {
        int percent = 0;
        // Does nothing and returns 0 once the side is at most ADDVALUE or the minimum flag is set.
        if (mGeZiHW > ADDVALUE && !zoomOutMax) {
            mGeZiHW -= ADDVALUE;
            if (mOnZoomClickListener != null) {
                mOnZoomClickListener.onZoomIn(false);
            }
            if ((mMeasuredHeight - mMinGeZiHW * mRow) != 0) {
                percent = (mGeZiHW * mRow - mMinGeZiHW * mRow) * 100 / (mMeasuredHeight - mMinGeZiHW * mRow);
            }

            // The step that takes the side below mMinGeZiHW is still kept; it then reports the
            // minimum, sets zoomOutMax so later calls stop, and returns 0. For example, with a
            // minimum of 20, a side of 20 steps to 16 and returns 0.
            if (mGeZiHW < mMinGeZiHW && mOnZoomClickListener != null) {
                mOnZoomClickListener.onZoomOut(true);
                zoomOutMax = true;
                percent = 0;
            }

            calcOffset();
            postInvalidate();
        }
        return percent;
    }

    private void calcOffset() {
        mGongGeHeight = mGeZiHW * mRow;
        int gongGeWidth = mGeZiHW * mColumn;
        // Negative when the grid is wider than the view; for example, width 700 and side 28 give
        // 700 - 980 = -280.
        mScreenAndGongGeOffset = (mMeasuredWidth - gongGeWidth);
        //超出屏幕则从左边开始，能装得下则居中
        if (mScreenAndGongGeOffset < 0) {
            isBeyondScreen = true;
            mOffsetLeft = 0;
        } else {
            isBeyondScreen = false;
            mOffsetLeft = mScreenAndGongGeOffset / 2;
        }
    }

    /**
     * 重写绘图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Order matters: the border sets mOutGetZiRectF, which the cell helpers read, and the grid
        // lines are drawn after the fills so they stay visible on painted cells.
        canvas.drawColor(mainBackgroundColor);

        drawOutGeZiLayer(canvas);

        drawSelectGeZi(canvas);

        drawGeZi(canvas);

        canvas.restore();
    }

    /**
     * Scratch coordinates, overwritten by the border and cell rect builders on every call.
     */
    float top = 0;
    float left = 0;
    float right = 0;
    float bottom = 0;

    /***
     * 绘制外层矩形宫格边框
     */
    private void drawOutGeZiLayer(Canvas canvas) {
        int halfHeight = mGongGeHeight / 2;
        int halfViewHeight = mMeasuredHeight / 2;

        left = 0 + mOffsetLeft;
        // Centers the grid vertically; for example, a view height of 400 and a grid height of 100
        // put the top at 150.
        top = halfViewHeight - halfHeight;
        right = left + mGeZiHW * mColumn;
        bottom = top + mGongGeHeight;
        mOutGetZiRectF = new RectF(
                left,
                top,
                right,
                bottom
        );
        canvas.drawRect(mOutGetZiRectF, mPaint);
    }

    /***
     * 绘制选中的格子
     */
    private void drawSelectGeZi(Canvas canvas) {

        // Fills every painted cell with mSelectedPaint's single color.
        Iterator<Map.Entry<String, Integer>> iter = mGongGeSelected.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String key = entry.getKey();
            int columnIndex = entry.getValue();

            Integer cacheColorIndex = mCacheColorColumn.get(columnIndex);


            canvas.drawRect(createRectF(key), mSelectedPaint);
        }
    }

    /**
     * 计算小方格的位置
     *
     * @return 返回小方格RectF
     */
    private RectF createRectf(int x, int y) {
        // x is the column and y the row; cells share the border's left edge and top.
        left = mGeZiHW * x + mOffsetLeft;
        top = mGeZiHW * y + mOutGetZiRectF.top;
        right = left + mGeZiHW;
        bottom = top + mGeZiHW;
        return new RectF(left, top, right, bottom);
    }

    private RectF createRectF(String xy) {
        // 获取格子的xy坐标
        int[] xyCoordinate = getXYCoordinate(xy);
        // Same geometry as createRectf, with the column and row parsed from the key.
        left = xyCoordinate[0] * mGeZiHW + mOffsetLeft;
        top = xyCoordinate[1] * mGeZiHW + mOutGetZiRectF.top;
        right = left + mGeZiHW;
        bottom = top + mGeZiHW;

        return new RectF(left, top, right, bottom);
    }

    /***
     * 生成格子的关键字
     */
    private String getXyKeyName(int row, int column) {
        // Callers pass the column index first and the row second, so column 3, row 2 gives "3#2";
        // getXYCoordinate reads the key back in that order.
        return row + "#" + column;
    }

    private int[] getXYCoordinate(String xy) {
        // A key without a number on each side of # makes the split or parseInt fail, which matters
        // for maps passed to setGongGeSelectedMap.
        String[] tmpXY = xy.split("#");
        int i = Integer.parseInt(tmpXY[0]);
        int j = Integer.parseInt(tmpXY[1]);
        return new int[]{i, j};
    }

    /***
     * 绘制矩阵
     */
    private void drawGeZi(Canvas canvas) {
        // Every draw re-puts all mColumn times mRow keys (175 here), so the hit-test map is
        // complete after the first frame.
        for (int i = 0; i < mColumn; i++) {
            for (int j = 0; j < mRow; j++) {
                RectF sRectF = createRectf(i, j);
                canvas.drawRect(sRectF, mPaint);
                mGongGeMaps.put(getXyKeyName(i, j), i);
            }
        }
    }

    /**
     * 重写测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        //获取宽度
        if (widthMode == MeasureSpec.EXACTLY) {
            mMeasuredWidth = width;
        } else {
            mMeasuredWidth = newWidgth;
        }
        //获取高度
        if (heightMode == MeasureSpec.EXACTLY) {
            mMeasuredHeight = height;
        } else {
            mMeasuredHeight = newHeigh;
        }
        setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
        // Each measure pass resets the cell size to the minimum and re-centers, discarding zoom
        // and scroll.
        setScreenAndGongGeOffset2();
    }

    /**
     * Sizes the cells to fill the view height instead, centering or left-aligning by width, and
     * reports maximum zoom to the listener.
     */
    private void setScreenAndGongGeOffset() {
        mMinGeZiHW = mMeasuredWidth / mColumn;
        mGeZiHW = mMeasuredHeight / mRow;
        mGongGeHeight = mGeZiHW * mRow;
        int gongGeWidth = mGeZiHW * mColumn;
        mScreenAndGongGeOffset = (mMeasuredWidth - gongGeWidth);
        mOffsetLeft = 0;
        if (mScreenAndGongGeOffset < 0) {
            isBeyondScreen = true;
        } else {
            mOffsetLeft = mScreenAndGongGeOffset / 2;
            isBeyondScreen = false;
        }
        if (mOnZoomClickListener != null) {
            mOnZoomClickListener.onZoomIn(true);
        }
    }

    static String methodName;
    static String className;
    static int lineNumber;

    public static void Log_E(String log) {
    }

    private static void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    private static String createLog(String log) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(methodName);
        buffer.append(":");
        buffer.append(lineNumber);
        buffer.append("] ");
        buffer.append(log);

        return buffer.toString();
    }

    /**
     * 外部接口:获取当前选中的格子
     */
    public HashMap<String, Integer> getGongGeSelectedMap() {
        // Returns a new map with the same entries, so callers can change it without touching the
        // view's state.
        HashMap<String, Integer> tmpMap = new HashMap<>();
        Iterator<Map.Entry<String, Integer>> iter = mGongGeSelected.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String key = entry.getKey();
            int columnIndex = entry.getValue();
            tmpMap.put(key, columnIndex);
        }
        return tmpMap;
    }

    /**
     * 外部接口:获取每列缓存的颜色
     */
    public HashMap<Integer, Integer> getCacheColorColumnMap() {
        // Same copy approach for the column-to-color-index map.
        HashMap<Integer, Integer> tmpMap = new HashMap<>();
        Iterator<Map.Entry<Integer, Integer>> iter = mCacheColorColumn.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Integer> entry = iter.next();
            int key = entry.getKey();
            int columnIndex = entry.getValue();
            tmpMap.put(key, columnIndex);
        }
        return tmpMap;
    }

    /**
     * 外部接口:设置当前选中的格子
     */
    public void setGongGeSelectedMap(HashMap<String, Integer> map) {
        // Keeps the caller's map itself and does not redraw. Keys must be "column#row" with the
        // column as the value, and getData needs a color entry for each painted column.
        mGongGeSelected = map;
    }

    /**
     * 外部接口:设置每列缓存的颜色
     */
    public void setCacheColorColumnMap(HashMap<Integer, Integer> map) {
        // Also kept by reference; set it together with setGongGeSelectedMap so that every painted
        // column has a color index.
        mCacheColorColumn = map;
    }

    /**
     * 外部接口:设置是否禁止滑动
     *
     * @param move 禁止滑动
     */
    public void setMoveTouch(boolean move) {
        // Sets both the live flag and the saved one that setDeletingDoodle restores.
        banSliding = move;
        mOldBanSliding = move;
    }

    public void setTouch(boolean move) {
        isTouch = move;
        // Any change of this flag also resets the grid to minimum zoom and re-centers it.
        setScreenAndGongGeOffset2();
        postInvalidate();
    }

    private void setScreenAndGongGeOffset2() {
        // The minimum side is the width split over the columns; if that makes the rows taller than
        // the view, the height split over the rows is used. For example, a 700 by 80 view gives
        // 700/35 = 20 and a height of 100 > 80, so the side becomes 80/5 = 16: a 560 px grid
        // centered with a 70 px margin.
        mMinGeZiHW = mMeasuredWidth / mColumn;
        mGeZiHW = mMinGeZiHW;
        mGongGeHeight = mGeZiHW * mRow;
        if (mGongGeHeight > mMeasuredHeight) {
            mMinGeZiHW = mMeasuredHeight / mRow;
            mGeZiHW = mMinGeZiHW;
            mGongGeHeight = mGeZiHW * mRow;
        }
        int gongGeWidth = mGeZiHW * mColumn;
        mScreenAndGongGeOffset = (mMeasuredWidth - gongGeWidth);
        mOffsetLeft = mScreenAndGongGeOffset / 2;
        // Integer division keeps the grid width at or below the view width here, so this method
        // ends with isBeyondScreen false.
        if (mScreenAndGongGeOffset < 0) {
            isBeyondScreen = true;
        } else {
            isBeyondScreen = false;
        }
        if (mOnZoomClickListener != null) {
            // Reports the minimum to the listener; zoomOutMax itself keeps its value.
            mOnZoomClickListener.onZoomOut(true);
        }
    }

    /**
     * 外部接口:重置
     */
    public void reset() {
        // Clears the paint and the colors but keeps zoom and scroll.
        mGongGeSelected.clear();
        mCacheColorColumn.clear();
        invalidate();
    }

    /**
     * 外部接口:设置当前涂鸦颜色
     */
    public void setCurDoodleColor(int colorIndex) {
        // Applies only to cells painted from now on; existing columns keep their cached index.
        mColorIndex = colorIndex;
    }

    /**
     * 外部接口:设置当前是否为删除模式
     */
    public void setDeletingDoodle(boolean del) {
        mDeletingDoodle = del;
        // Delete mode bans sliding, so a drag clears cells instead of scrolling.
        if (mDeletingDoodle) {
            banSliding = true;
        } else {
            banSliding = mOldBanSliding;
        }
    }

    /**
     * 外部接口:获取当前是否为删除模式
     */
    public boolean isDeletingDoodle() {
        return mDeletingDoodle;
    }

    /**
     * Set when zoomOut passes below the minimum; it blocks further zoomOut until zoomIn clears it.
     */
    boolean zoomOutMax = false;

    /**
     * 缩放监听器
     */
    public interface OnZoomClickListener {
        // 缩小到最小
        void onZoomOut(boolean isMin);

        // 放大到最大
        void onZoomIn(boolean isMax);
    }

    private OnZoomClickListener mOnZoomClickListener;

    public void setOnZoomClickListener(OnZoomClickListener listener) {
        mOnZoomClickListener = listener;
    }

    /**
     * 获取每列的原始数据
     *
     * @return 每列一个字符串,选中的格子为0,未选中为1
     */
    public ArrayList<String> getOriginalData() {
        ArrayList<String> rtnData = new ArrayList<>();
        StringBuilder dataBuf = new StringBuilder();
        // One string per column, rows top to bottom, with '0' for painted cells; for example, rows
        // 0 and 3 painted give "01101". Columns with nothing painted get the fixed "11111".
        for (int y = 0; y < mColumn; y++) {
            if (mGongGeSelected.containsValue(y)) {
                for (int x = 0; x < mRow; x++) {
                    String key = getXyKeyName(y, x);
                    if (mGongGeSelected.containsKey(key)) {
                        dataBuf.append("0");
                    } else {
                        dataBuf.append("1");
                    }
                }
                String tmpOriginalData = dataBuf.toString();
                // The buffer is emptied for each column so the strings do not accumulate.
                dataBuf.setLength(0);
                Log_E("[zys-->] tmpOriginalData=" + tmpOriginalData);
                rtnData.add(tmpOriginalData);
            } else {
                rtnData.add("11111");
            }
        }
        return rtnData;
    }

    /***
     * 获取宫格编号列表
     *
     * @return 8421编码
     */
    public ArrayList<byte[]> getData() {
        ArrayList<byte[]> rtnData = new ArrayList<>();
        StringBuilder dataBuf = new StringBuilder();

        // Counts empty columns seen after the first painted one. They are written only when
        // another painted column follows, so leading and trailing empty columns are left out. For
        // example, painted columns 2 and 5 give column 2, two zero entries for columns 3 and 4,
        // then column 5.
        int blankColumn = 0;

        for (int y = 0; y < mColumn; y++) {
            if (mGongGeSelected.containsValue(y)) {
                // Unboxing needs a color entry for every painted column, which touchGeZi
                // maintains.
                int curColorIndex = mCacheColorColumn.get(y);
                if (blankColumn > 0) {
                    for (int blankCount = 0; blankCount < blankColumn; blankCount++) {
                        // Each empty gap column becomes two zero bytes.
                        byte[] tmpData = new byte[2];
                        Log_E("[zys-->] tmpOriginalData=0000000000000000");
                        rtnData.add(tmpData);
                    }
                    blankColumn = 0;
                }
                // Bits run from the bottom row up, with '1' for painted cells.
                for (int x = mRow - 1; x >= 0; x--) {
                    String key = getXyKeyName(y, x);
                    if (mGongGeSelected.containsKey(key)) {
                        dataBuf.append("1");
                    } else {
                        dataBuf.append("0");
                    }
                }
                String tmpOriginalData = dataBuf.toString();
                Log_E("[zys-->] tmpOriginalData=" + tmpOriginalData);

                dataBuf.setLength(0);

                int length = tmpOriginalData.length();
                // For 5 rows half is 2: the first two characters (rows 4 and 3) become the second
                // byte, and the other three (rows 2 to 0) the first. For example, rows 0 and 4
                // painted give "10001", which splits into "10" = 2 and "001" = 1, giving {1, 2}.
                int half = length / 2;
                String lowByte = tmpOriginalData.substring(0, half);
                String hightByte = tmpOriginalData.substring(half, length);
                byte[] tmpData = {
                        bit2byte(hightByte),
                        bit2byte(lowByte)
                };
                rtnData.add(tmpData);
            } else {
                if (rtnData.size() > 0) {
                    blankColumn++;
                }
            }
        }
        return rtnData;
    }

    /***
     * 二进制字符串转byte
     */
    private static byte bit2byte(String bString) {
        byte result = 0;
        long time = System.currentTimeMillis();
        // Weights each digit by 2 to the power of its distance from the right end, so "101" = 4 +
        // 0 + 1 = 5. The compound assignment narrows the double sum back to byte, and a non-digit
        // character makes parseByte throw.
        for (int i = bString.length() - 1, j = 0; i >= 0; i--, j++) {
            result += (Byte.parseByte(bString.charAt(i) + "") * Math
                    .pow(2, j));
        }
        long time2 = System.currentTimeMillis();
        return result;
    }

}
