/*
 * Shows a grid of square cells, 5 rows by 35 columns, that the user selects by tapping or
 * dragging, with one color index per column, and exports the selection as strings or as two bytes
 * per column. onMeasure sizes the cells so all columns fit the width. zoomIn and zoomOut grow or
 * shrink the cells in 4 px steps, and while the grid is wider than the view, horizontal drags and
 * flings move it through mOffsetLeft. onDraw sets the outer rectangle first because the cell
 * rectangles and the hit map that touchGeZi searches come from it, so no cell can be hit before
 * the first draw. Selected cells are kept in mGongGeSelected under "column#row" keys and each
 * column's color index in mCacheColorColumn; callers can copy both maps out or swap them in.
 * setMoveTouch and setDeletingDoodle decide whether a drag scrolls the grid or paints and erases
 * cells.
 */
package com.quavidex.btsmart.ledshoes.widget.doodle;

import android.content.Context;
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
 * 画格子
 * 行 x,列 y
 */
public class GongGeView extends View {

    private static final String TAG = "GongGeView";
    /**
     * Each step changes the whole grid height by 5 × 4 = 20 px.
     */
    private static final int ADDVALUE = 4;//放大缩小间隔值
    private static final boolean DEBUG = false;
    /**
     * A cell's row index j places it j × mGeZiHW below the top of the outer rectangle.
     */
    private int mRow = 5;//x
    /**
     * A cell's column index i places it at i × mGeZiHW + mOffsetLeft; the column index comes first
     * in every cell key.
     */
    private int mColumn = 35;//y
    private int mGeZiHW = 0;//格子的宽度
    /**
     * View width divided by the column count with integer division; a 1080 px wide view gives 30,
     * with 30 px left over.
     */
    private int mMinGeZiHW = 0;//格子的最小宽度

    //私有变量
    private int mainBackgroundColor;//背景颜色
    /**
     * mOffsetLeft is the x of the grid's left edge. It is half the spare width when the grid fits,
     * or between mScreenAndGongGeOffset and 0 while an overflowing grid is scrolled.
     */
    private int lineColor, mOffsetLeft;//格子颜色,屏幕宽度减去工格值
    private Paint mPaint, mSelectedPaint;
    private RectF mOutGetZiRectF;
    private int mMeasuredWidth, mMeasuredHeight;//屏幕宽高
    private int mGongGeHeight = 0;//工格总高
    /**
     * View width minus grid width. It is negative when the grid overflows, and then it is the
     * leftmost limit for mOffsetLeft.
     */
    private int mScreenAndGongGeOffset;//屏幕宽跟工格的宽差
    private int mColorIndex;//涂鸦颜色下标
    /**
     * While true, touching a selected cell clears it, and unselected cells are never selected.
     */
    private boolean mDeletingDoodle = false;//删除涂鸦
    private OnZoomClickListener mOnZoomClickListener;

    /**
     * drawGeZi refills this on every draw with one entry per cell, 175 in all, and touchGeZi
     * searches it for hit tests.
     */
    private HashMap<String, Integer> mGongGeMaps = new HashMap<String, Integer>();//xyID=列下标

    /**
     * These are the cells that onDraw fills and that getData and getOriginalData export.
     */
    private HashMap<String, Integer> mGongGeSelected = new HashMap<String, Integer>();//xyID=列下标
    //格子缓存颜色宫格
    private HashMap<Integer, Integer> mCacheColorColumn = new HashMap<Integer, Integer>();


    public GongGeView(Context context) {
        this(context, null);
    }

    public GongGeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the paints, scroller, slop and velocity limits exist before
     * any touch or draw.
     */
    public GongGeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint(context);
    }

    //判断是否越界
    boolean isBeyondScreen = false;
    /**
     * Runs the flings started on ACTION_UP; computeScroll turns its position into onScroll steps.
     */
    private Scroller scroller;
    private int maxVelocity;

    private void initPaint(Context context) {
        maxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        clickSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        mainBackgroundColor = ContextCompat.getColor(context, R.color.main_bg);
        lineColor = ContextCompat.getColor(context, R.color.doodle_palette_line);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);

        mColorIndex = 1;
        mSelectedPaint = new Paint();
        mSelectedPaint.setAntiAlias(true);
        // Every selected cell is filled with this single paint, whatever color index its column
        // holds.
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.purple));
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    private VelocityTracker velocityTracker;

    /**
     * 禁止滑动
     */
    private boolean banSliding = false;
    /**
     * Value from the last setMoveTouch call, restored when delete mode ends.
     */
    private boolean mOldBanSliding = false;

    /**
     * If a finger moves less than this on both axes between DOWN and UP, the gesture counts as a
     * tap.
     */
    private int clickSlop;
    private float firstX;
    private float firstY;

    /**
     * 是不是移动屏幕或者点格子
     * true是移动
     * false是点
     */
    private boolean moveOrTouch = false;
    /**
     * When false, onTouchEvent skips all handling and only passes the event on to View.
     */
    private boolean isTouch = true;
    float orientationX;
    /**
     * Last x seen in a gesture; MOVE uses it for the drag delta and computeScroll reuses it as the
     * previous fling position.
     */
    private float lastX;

    /**
     * If sliding is allowed, MOVE scrolls (only when the grid overflows), and UP selects a cell
     * when the finger stayed within clickSlop. If sliding is banned, every MOVE and a short UP hit
     * the cell under the finger, so a drag paints or erases a stroke.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouch) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    moveOrTouch = false;
                    firstX = lastX = event.getX();
                    firstY = event.getY();
                    if (!banSliding) {
                        scroller.abortAnimation();
                        initOrResetVelocityTracker();
                        velocityTracker.addMovement(event);
                    }
                    super.onTouchEvent(event);
                    // Returning true on DOWN keeps this gesture's MOVE and UP events coming to
                    // this view.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Signed movement since the last event; a drag to the right moves the grid
                    // right.
                    orientationX = event.getX() - lastX;
                    lastX = event.getX();
                    if (!banSliding) {//banSliding == false 滑动
                        if (isBeyondScreen) {//超出滑动
                            onScroll(orientationX);
                            velocityTracker.addMovement(event);
                        }
                    } else {
                        // Repeated MOVE events over one cell do no harm: once a cell is selected
                        // (or, in delete mode, removed), later hits on it change nothing.
                        touchGeZi(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!banSliding) {//banSliding == false 滑动
                        if (isBeyondScreen) {//超出滑动
                            velocityTracker.addMovement(event);
                            // Velocity in pixels per second, capped at twice maxVelocity; the
                            // fling uses half of it.
                            velocityTracker.computeCurrentVelocity(1000, maxVelocity * 2);
                            int initialVelocity = (int) velocityTracker.getXVelocity();
                            velocityTracker.clear();
                            if (initialVelocity != 0) {
                                // The x range is unbounded because onScroll clamps every step; the
                                // y velocity is 0.
                                scroller.fling((int) event.getX(),
                                        (int) event.getY(), initialVelocity / 2,
                                        0, Integer.MIN_VALUE, Integer.MAX_VALUE,
                                        0, 0);
                            } else {
                                // A tap still counts on a scrollable grid when the velocity is
                                // zero and the finger barely moved.
                                float curX = Math.abs(firstX - event.getX());
                                float curY = Math.abs(firstY - event.getY());
                                if (curX < clickSlop && curY < clickSlop) {//点格子
                                    touchGeZi(event.getX(), event.getY());
                                }
                            }
                            invalidate();
                        } else {
                            float curX = Math.abs(firstX - event.getX());
                            float curY = Math.abs(firstY - event.getY());
                            if (curX < clickSlop && curY < clickSlop) {//点格子
                                touchGeZi(event.getX(), event.getY());
                            }
                        }
                    } else {
                        float curX = Math.abs(firstX - event.getX());
                        float curY = Math.abs(firstY - event.getY());
                        if (curX < clickSlop && curY < clickSlop) {//点格子
                            touchGeZi(event.getX(), event.getY());
                        }
                    }
                    break;
            }
        }

        return super.onTouchEvent(event);

    }

    /**
     * Moves the grid and clamps it. A fitting grid stays within [0, mScreenAndGongGeOffset]; an
     * overflowing one stays within [mScreenAndGongGeOffset, 0], so a 1400 px grid in a 1080 px
     * view runs from -320 to 0.
     */
    private void onScroll(float distanceX) {
        // The compound assignment narrows the sum to int, so the fraction of each delta is
        // dropped.
        mOffsetLeft += distanceX;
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
        // 判断计时是否完毕，如果没完毕就继续
        if (scroller.computeScrollOffset()) {
            Log.e("cxjzzz", "scroller.getCurrX()=" + scroller.getCurrX());
            // The fling starts at the UP x, so currX minus lastX is each frame's step; after that,
            // lastX follows the scroller rather than the finger.
            onScroll(scroller.getCurrX() - lastX);
            lastX = scroller.getCurrX();
            postInvalidate();// 刷新执行onDraw方法
        }
    }

    /**
     * One tracker is reused across gestures and cleared at each DOWN.
     */
    private void initOrResetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A later DOWN obtains a new tracker after this one is released.
        recycleVelocityTracker();
        super.onDetachedFromWindow();
    }

    /**
     * Finds the cell under the point and applies the per-column color rule. In delete mode a
     * selected cell is removed, and the column's color is dropped once the column is empty.
     * Otherwise an unselected cell is added only if its column is empty or already uses
     * mColorIndex; for example, column 3 painted with color 2 refuses cells while color 5 is
     * current.
     */
    private void touchGeZi(float x, float y) {
        Iterator iter = mGongGeMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();//xyID
            int columnIndex = (Integer) entry.getValue();
            // Rectangles are rebuilt from the current offset and cell size, so hits follow
            // scrolling and zooming.
            RectF sRectF = createRectF(key);
            if (sRectF.contains(x, y)) {
                if (mGongGeSelected.containsKey(key)) {
                    //判断是否是删除涂鸦
                    if (mDeletingDoodle) {//删除涂鸦
                        mGongGeSelected.remove(key);
                        //删除缓存宫格列对应颜色
                        if (!hasCurColumnSelected(columnIndex)) {
                            mCacheColorColumn.remove(columnIndex);
                        }
                        invalidate();
                    }
                } else if (!mGongGeSelected.containsKey(key) && !mDeletingDoodle) {
                    //判断列是否空                    判断列是否同色
                    if (!hasCurColumnSelected(columnIndex) || (hasCurColumnSelected(columnIndex) && isTheSameCurColor(columnIndex))) {
                        mGongGeSelected.put(key, columnIndex);
                        //缓存颜色
                        mCacheColorColumn.put(columnIndex, mColorIndex);
                    }
                    invalidate();
                }
                // Cells don't overlap, so the search stops at the first hit.
                break;
            }
        }
    }

    /*判断对应那个列是否选中*/
    private boolean hasCurColumnSelected(int column) {
        // Keys are built column first, the same order drawGeZi uses.
        for (int x = 0; x < mRow; x++) {
            String key = getXyKeyName(column, x);
            if (mGongGeSelected.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    /*判断每一列的颜色是否相同*/
    private boolean isTheSameCurColor(int column) {
        // A column with no cached color accepts any color index.
        Integer cacheColorIndex = mCacheColorColumn.get(column);
        if (cacheColorIndex == null || mColorIndex == cacheColorIndex) {
            return true;
        }
        return false;
    }

    /**
     * Set when zoomOut reaches the minimum cell size; it blocks zoomOut until zoomIn clears it.
     */
    boolean zoomOutMax = false;

    /**
     * 放大
     */
    public int zoomIn() {
        // Grows the cells by ADDVALUE and returns a display percentage, or undoes the step and
        // returns 300 if the grid would be taller than the view. Example: height 400, minimum side
        // 30, 5 rows gives a divisor of 400 - 10 - 150 = 240. At side 34 the numerator is (170 -
        // 150) × 100 = 2000, giving 8, so 116 is returned.
        int percent = 0;
        mGeZiHW += ADDVALUE;
        if (mOnZoomClickListener != null) {
            mOnZoomClickListener.onZoomOut(false);
            //去除限制
            zoomOutMax = false;
        }

        int tmpGongGeHeight = mGeZiHW * mRow;
        if (tmpGongGeHeight > mMeasuredHeight) {
            mGeZiHW -= ADDVALUE;
            percent = 300;
        } else {
            // Looks one step ahead so the listener learns as soon as the next step would no longer
            // fit.
            int testGeZiHW = mGeZiHW + ADDVALUE;
            int testGongGeHeight = testGeZiHW * mRow;
            if (testGongGeHeight > mMeasuredHeight && mOnZoomClickListener != null) {
                mOnZoomClickListener.onZoomIn(true);
            }
            calcOffset();
            postInvalidate();
            // With a zero divisor, percent stays 0 and 100 is returned.
            if ((mMeasuredHeight - mRow * 2 - mMinGeZiHW * mRow) != 0) {
                percent = ((mGeZiHW * mRow - mMinGeZiHW * mRow) * 100) / (mMeasuredHeight - mRow * 2 - mMinGeZiHW * mRow);
            }
            //处理放大问题
            percent = 100 + percent * 2;
            if (DEBUG)
                Log_E("[zoomOut-> mGeZiHW =" + mGeZiHW + " ,percent=" + percent);
        }
        return percent;
    }

    /**
     * 缩小
     */
    public int zoomOut() {
        // Shrinks the cells while the side is above ADDVALUE and the minimum flag is clear, and
        // returns 100 + 2 × percent. When the side reaches mMinGeZiHW and a listener is set, the
        // flag is raised and 100 is returned; 100 is also returned when no step is taken.
        int percent = 0;
        if (mGeZiHW > ADDVALUE && !zoomOutMax) {
            mGeZiHW -= ADDVALUE;
            if (mOnZoomClickListener != null) {
                mOnZoomClickListener.onZoomIn(false);
            }
            if ((mMeasuredHeight - mRow * 2 - mMinGeZiHW * mRow) != 0) {
                percent = ((mGeZiHW * mRow - mMinGeZiHW * mRow) * 100) / (mMeasuredHeight - mRow * 2 - mMinGeZiHW * mRow);
            }
            if (mGeZiHW <= mMinGeZiHW && mOnZoomClickListener != null) {
                mOnZoomClickListener.onZoomOut(true);
                zoomOutMax = true;
                //设置百分比为0
                percent = 0;
            }
            calcOffset();
            postInvalidate();
            if (DEBUG)
                Log_E("[zoomOut-> mGeZiHW =" + mGeZiHW + " ,percent=" + percent);
        }
        //处理放大问题
        percent = 100 + percent * 2;
        return percent;
    }

    /**
     * 计算屏幕或格子偏移距离
     */
    private void calcOffset() {
        //总高
        mGongGeHeight = mGeZiHW * mRow;
        //工格总宽
        int gongGeWidth = mGeZiHW * mColumn;
        //offset left
        mScreenAndGongGeOffset = mMeasuredWidth - gongGeWidth;
        // Overflowing grids start at the left edge and fitting ones are centered, so every zoom
        // step resets any scroll position.
        if (mScreenAndGongGeOffset < 0) {//超出
            isBeyondScreen = true;
            mOffsetLeft = 0;
        } else {
            isBeyondScreen = false;
            mOffsetLeft = mScreenAndGongGeOffset / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer layer comes first because it sets mOutGetZiRectF, whose top every cell
        // rectangle uses. The fills come before the lines so the lines stay visible over them.
        super.onDraw(canvas);
        canvas.save();
        canvas.drawColor(mainBackgroundColor);
        drawOutGeZiLayer(canvas);
        drawSelectGeZi(canvas);
        drawGeZi(canvas);
        canvas.restore();
    }

    //边线坐标
    float top = 0;
    /**
     * Scratch values that each rectangle builder overwrites; they carry nothing between calls.
     */
    float left = 0;
    float right = 0;
    float bottom = 0;

    private void drawOutGeZiLayer(Canvas canvas) {
        // Centers the grid vertically; a 400 px view with a 150 px grid gets top 200 - 75 = 125.
        int halfHeight = mGongGeHeight / 2;
        int halfViewHeight = mMeasuredHeight / 2;
        left = mOffsetLeft + 0;//放到循环画布
        top = halfViewHeight - halfHeight;
        right = left + mGeZiHW * mColumn;
        bottom = top + mGongGeHeight;
        mOutGetZiRectF = new RectF(left, top, right, bottom);
        canvas.drawRect(mOutGetZiRectF, mPaint);
    }

    /**
     * 绘制选中的格子
     *
     * @param canvas
     */
    private void drawSelectGeZi(Canvas canvas) {
        Iterator iter = mGongGeSelected.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();//xyID
            int columnIndex = (Integer) entry.getValue();
            Integer cacheColorIndex = mCacheColorColumn.get(columnIndex);
            canvas.drawRect(createRectF(key), mSelectedPaint);
        }
    }

    /**
     * x is the column and y the row, the same order as the keys.
     */
    private RectF createRectf(int x, int y) {
        left = x * mGeZiHW + mOffsetLeft;
        top = y * mGeZiHW + mOutGetZiRectF.top;
        right = left + mGeZiHW;
        bottom = top + mGeZiHW;
        return new RectF(left, top, right, bottom);
    }

    private RectF createRectF(String xy) {
        int[] xyCoordinate = getXYCoordinate(xy);
        left = xyCoordinate[0] * mGeZiHW + mOffsetLeft;
        top = xyCoordinate[1] * mGeZiHW + mOutGetZiRectF.top;
        right = left + mGeZiHW;
        bottom = top + mGeZiHW;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Callers pass the column first despite the parameter names, so column 12, row 3 gives "12#3".
     */
    private String getXyKeyName(int row, int column) {
        return row + "#" + column;
    }

    /**
     * Undoes getXyKeyName. A key without '#' or with non-numeric parts throws, so maps given to
     * the setters must use this format.
     */
    private int[] getXYCoordinate(String xy) {
        String[] tmpXY = xy.split("#");
        int i = Integer.parseInt(tmpXY[0]);
        int j = Integer.parseInt(tmpXY[1]);
        return new int[]{i, j};
    }

    /**
     * 绘制格子
     *
     * @param canvas
     */
    private void drawGeZi(Canvas canvas) {
        // The same 175 keys are written on every draw, so the map never grows.
        for (int i = 0; i < mColumn; i++) {
            for (int j = 0; j < mRow; j++) {
                RectF sRectF = createRectf(i, j);
                canvas.drawRect(sRectF, mPaint);
                mGongGeMaps.put(getXyKeyName(i, j), i);//keyID
            }
        }
    }

    /**
     * Each measure pass resets the cell size and position to the minimum zoom, while selections
     * are kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMeasuredWidth = getMeasuredWidth();
        mMeasuredHeight = getMeasuredHeight();

        //屏幕宽跟工格的宽差
        setScreenAndGongGeOffset();
    }

    /**
     * 设置屏幕跟工格总宽的偏移值
     */
    private void setScreenAndGongGeOffset() {
        // With integer division the grid is never wider than the view at this size: 1080 px gives
        // 30 px cells, a 1050 px grid and a 15 px left margin.
        mMinGeZiHW = mMeasuredWidth / mColumn;
        mGeZiHW = mMinGeZiHW;
        //总高
        mGongGeHeight = mGeZiHW * mRow;
        //工格总宽
        int gongGeWidth = mGeZiHW * mColumn;
        //offset left
        mScreenAndGongGeOffset = mMeasuredWidth - gongGeWidth;
        mOffsetLeft = 0;
        if (mScreenAndGongGeOffset < 0) {//超出
            isBeyondScreen = true;
        } else {
            mOffsetLeft = mScreenAndGongGeOffset / 2;
            isBeyondScreen = false;
        }
        // Tells the listener that the grid is at its smallest size.
        if (mOnZoomClickListener != null) {
            mOnZoomClickListener.onZoomOut(true);
        }

    }

    /**
     * onZoomIn(true) means no further zoom-in step fits, and onZoomIn(false) follows a zoom-out.
     * onZoomOut(true) means the minimum size was reached, and onZoomOut(false) follows a zoom-in.
     */
    public interface OnZoomClickListener {
        public void onZoomIn(boolean isMax);

        public void onZoomOut(boolean isMin);
    }

    /**
     * DEBUG is false, so every call does nothing.
     */
    public static void Log_E(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    static String methodName;
    static String className;
    static int lineNumber;

    private static void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    /**
     * Formats "[method:line] log" from the values getMethodNames stored last.
     */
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
     * Returns a copy, so the caller can change it without touching the view's selection.
     */
    public HashMap<String, Integer> getGongGeSelectedMap() {
        HashMap<String, Integer> tmpMap = new HashMap<String, Integer>();
        Iterator iter = mGongGeSelected.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();//xyID
            int columnIndex = (Integer) entry.getValue();
            tmpMap.put(key, columnIndex);
        }
        return tmpMap;
    }

    public HashMap<Integer, Integer> getCacheColorColumnMap() {
        HashMap<Integer, Integer> tmpMap = new HashMap<Integer, Integer>();
        Iterator iter = mCacheColorColumn.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (Integer) entry.getKey();//列下标
            int columnIndex = (Integer) entry.getValue();
            tmpMap.put(key, columnIndex);
        }
        return tmpMap;
    }

    /**
     * Stores the given map itself: later changes by the caller appear here, and reset() clears it.
     * Keys must be "column#row" with the column index as the value.
     */
    public void setGongGeSelectedMap(HashMap<String, Integer> map) {
        mGongGeSelected = map;
    }

    /**
     * Also stored by reference. Every column that has a selected cell needs an entry here, because
     * getData unboxes each painted column's color.
     */
    public void setCacheColorColumnMap(HashMap<Integer, Integer> map) {
        mCacheColorColumn = map;
    }

    /**
     * true makes drags paint cells and false lets drags scroll; the value is also remembered for
     * setDeletingDoodle(false).
     */
    public void setMoveTouch(boolean move) {
        banSliding = move;
        mOldBanSliding = move;
    }

    /**
     * Besides switching touch handling on or off, this refits the cell size to the view and
     * recenters the grid.
     */
    public void setTouch(boolean move) {
        isTouch = move;
        setScreenAndGongGeOffset2();
        postInvalidate();
    }

    private void setScreenAndGongGeOffset2() {

        // Also caps the cell size so all rows fit the height. In a 1080 × 120 view, 30 px cells
        // would need 150 px, so the side becomes 24, the grid 840 px wide and the left margin 120.
        mMinGeZiHW = mMeasuredWidth / mColumn;
        mGeZiHW = mMinGeZiHW;
        //总高
        mGongGeHeight = mGeZiHW * mRow;
        if (mGongGeHeight > mMeasuredHeight) {
            mMinGeZiHW = mGeZiHW = mMeasuredHeight / mRow;
            mGongGeHeight = mGeZiHW * mRow;
        }
        //工格总宽
        int gongGeWidth = mGeZiHW * mColumn;
        //offset left
        mScreenAndGongGeOffset = mMeasuredWidth - gongGeWidth;
        mOffsetLeft = mScreenAndGongGeOffset / 2;
        if (mScreenAndGongGeOffset < 0) {//超出
            isBeyondScreen = true;
        } else {
            isBeyondScreen = false;
        }
        if (mOnZoomClickListener != null) {
            //追加重新计算
            mOnZoomClickListener.onZoomOut(true);
        }

    }

    /**
     * 重置
     */
    public void reset() {
        // Clears both maps in place, including maps given through the setters.
        mGongGeSelected.clear();
        mCacheColorColumn.clear();
        invalidate();
    }

    /**
     * 设置选中格子的颜色
     */
    public void setCurDoodleColor(int colorIndex) {
        // Affects only cells selected later; a column holding another index refuses new cells
        // until it is emptied.
        mColorIndex = colorIndex;
    }

    /**
     * 删除涂鸦
     *
     * @param isDelete
     */
    public void setDeletingDoodle(boolean isDelete) {
        // Delete mode forces drags to erase rather than scroll; leaving it restores the
        // setMoveTouch value.
        mDeletingDoodle = isDelete;
        if (mDeletingDoodle) {
            banSliding = true;
        } else {
            banSliding = mOldBanSliding;
        }
    }

    public boolean isDeletingDoodle() {
        return mDeletingDoodle;
    }

    public void setOnZoomClickListener(OnZoomClickListener listener) {
        mOnZoomClickListener = listener;
    }

    /**
     * Returns one string per column, 35 in all, reading rows 0 to 4 with '0' for a selected cell
     * and '1' otherwise; rows 0 and 2 selected give "01011". A column with no selected cell gives
     * "11111".
     */
    public ArrayList<String> getOriginalData() {
        ArrayList<String> rtnData = new ArrayList<String>();
        StringBuilder dataBuf = new StringBuilder();
        for (int i = 0; i < mColumn; i++) {
            if (mGongGeSelected.containsValue(i)) {
                for (int j = 0; j < mRow; j++) {
                    String key = getXyKeyName(i, j);
                    if (mGongGeSelected.containsKey(key)) {//选择
                        dataBuf.append("0");
                    } else {
                        dataBuf.append("1");
                    }
                }
                String tmpOriginalData = dataBuf.toString();
                dataBuf.setLength(0);
                Log_E("[zys-->] tmpOriginalData=" + tmpOriginalData);
                rtnData.add(tmpOriginalData);
            } else {
                rtnData.add("11111");
            }
        }
        return rtnData;
    }

    /**
     * Encodes each painted column as two bytes. Empty columns before the first painted one and
     * after the last are left out, and each empty column between painted ones becomes two zero
     * bytes; painted columns 2 and 5 give four entries.
     */
    public ArrayList<byte[]> getData() {
        ArrayList<byte[]> rtnData = new ArrayList<byte[]>();
        StringBuilder dataBuf = new StringBuilder();
        String tmpOriginalData;
        int blankColumn = 0;//空白竖行计数器
        for (int i = 0; i < mColumn; i++) {
            if (mGongGeSelected.containsValue(i)) {
                // Unboxing throws NullPointerException if a painted column has no color entry.
                int colorId = mCacheColorColumn.get(i);
                if (blankColumn > 0) {
                    for (int j = 0; j < blankColumn; j++) {
                        byte[] tmpData = new byte[2];
                        tmpOriginalData = "0000000000000000";
                        Log_E("[zys-->] tmpOriginalData=" + tmpOriginalData);
                        rtnData.add(tmpData);
                    }
                    blankColumn = 0;
                }
                //从高到低
                for (int j = mRow - 1; j >= 0; j--) {
                    String key = getXyKeyName(i, j);
                    if (mGongGeSelected.containsKey(key)) {//选择
                        dataBuf.append("1");
                    } else {
                        dataBuf.append("0");
                    }
                }
                tmpOriginalData = dataBuf.toString();
                Log_E("[zys-->] tmpOriginalData=" + tmpOriginalData);
                dataBuf.setLength(0);
                int len = tmpOriginalData.length();
                // With 5 rows the split is at 2: "10" (rows 4 and 3) becomes the second byte, 2,
                // and "001" (rows 2 to 0) the first, 1, giving {1, 2}.
                int middle = len / 2;
                String tmpLowByteOriginalData = tmpOriginalData.substring(0, middle);
                String tmpHightByteOriginalData = tmpOriginalData.substring(middle, len);
                byte[] tmpData = new byte[]{bit2byte(tmpHightByteOriginalData), bit2byte(tmpLowByteOriginalData)};
                rtnData.add(tmpData);
            } else {
                // An empty column is counted only after something was added, so leading ones are
                // dropped; trailing ones are never written out.
                if (rtnData.size() > 0) {
                    blankColumn++;
                }
            }
        }
        return rtnData;
    }

    // 八位字节转换位byte
    private static byte bit2byte(String bString) {
        long start = System.currentTimeMillis();
        // Reads the string right to left, adding each digit × 2^j, and the compound assignment
        // narrows every sum back to byte. Inputs here have 2 or 3 characters, so results run 0 to
        // 7; a non-digit character makes parseByte throw.
        byte result = 0;
        int j = 0;
        for (int i = bString.length() - 1; i >= 0; i--, j++) { // 将二进制的字符串逐位累加
            result += (Byte.parseByte("" + bString.charAt(i)) * Math
                    .pow(2, j));
        }
        long end = System.currentTimeMillis();
        return result;
    }

}
