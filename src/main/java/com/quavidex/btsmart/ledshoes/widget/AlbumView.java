/*
 * Draws a horizontal carousel of five image slots: a full-size center image, an edgeWidth-wide
 * slice of its left and right neighbours at the view edges, and two outer images that only slide
 * in during a move. Drags and the onPar/onNext calls set offset, the strip's horizontal shift.
 * onDraw picks which slots to draw from the offset range, and each draw helper derives a height
 * and a dark overlay from that offset. On release the handler animates offset toward one full slot
 * step or back to 0, then resets it to 0 and reports the direction to SlideListener. The slot
 * images only change through setBitMap, setBitMapNext or setBitMapPra.
 */
package com.quavidex.btsmart.ledshoes.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quavidex.btsmart.ledshoes.R;

/**
 * 自定义相册滑动控件
 */

public class AlbumView extends View {
    private static final String TAG = AlbumView.class.getSimpleName();

    // 默认宽高 dp
    private static final float DEFAULT_CENTER_WIDTH = 240;
    private static final float DEFAULT_CENTER_HEIGHT = 280;
    private static final float DEFAULT_EDGE_HEIGHT = 240;
    private static final float DEFAULT_EDGE_WIDTH = 30;
    /**
     * In dp and converted to px in the constructor; a release must move at least this far from the
     * down point to commit to a slide.
     */
    private static final int DIRECTION_CHANGE_THRESHOLD = 120;
    /**
     * Values passed to SlideListener.onSlide: NONE after a snap back, PREVIOUS after the strip
     * moved right, NEXT after it moved left.
     */
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_PREVIOUS = 1;
    public static final int DIRECTION_NEXT = 2;


    /**
     * A null slot is drawn with defaultBimtmap instead.
     */
    private Bitmap leftLeftBitmap;//左左两边图片Bitmap
    private Bitmap leftBitmap;
    private Bitmap centerBitmap;//对中场景对应图片Bitmap
    private Bitmap rightBitmap;
    private Bitmap rightRightBitmap;//右右两边图片Bitmap
    // 图片宽高
    private float centerHeight = 0;
    private float centerWidth = 0;
    private float edgeHeight = 0;
    private float edgeWidth = 0;

    /**
     * Set in onMeasure as width/2 - centerWidth/2 - edgeWidth, the gap between the center image
     * and a neighbour's visible slice; adjacent slots sit centerWidth + blankWidth apart.
     */
    private float blankWidth = 0;
    private float directionChangeThreshold = 0;


    /**
     * Horizontal shift of the whole strip in px; positive moves images right, toward showing the
     * left neighbour in the center.
     */
    private float offset = 0;
    private float downX = 0;
    private float offset_slide_onetime = 0;//单次slide时 移动偏移量

    /**
     * True from ACTION_UP, onPar or onNext until the handler animation ends; touch input, onPar and
     * onNext are ignored meanwhile so a new drag cannot disturb the running slide.
     */
    private boolean isTouching = false;
    /**
     * Notified once per finished animation, from the handler's thread.
     */
    private SlideListener slideListener;

    public interface SlideListener {
        /**
         * 滑动事件回调
         *
         * @param direction DIRECTION_NONE:无滑动事件，停止，或只是0中心偏移
         *                  DIRECTION_PREVIOUS：左滑
         *                  DIRECTION_NEXT:右滑
         */
        void onSlide(int direction);
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }


    /**
     * Replaces all five slots in left-to-right order and redraws.
     */
    public void setBitMap(Bitmap leftLeftBitmap, Bitmap leftBitmap, Bitmap centerBitmap, Bitmap rightBitmap,
                          Bitmap rightRightBitmap) {
        this.leftBitmap = leftBitmap;
        this.centerBitmap = centerBitmap;
        this.rightBitmap = rightBitmap;
        this.leftLeftBitmap = leftLeftBitmap;
        this.rightRightBitmap = rightRightBitmap;
        invalidate();
    }

    /**
     * Shifts every slot one place left and appends the new far-right image; the old leftLeft image
     * is dropped. This matches the image a DIRECTION_NEXT slide brings to the center.
     */
    public void setBitMapNext(Bitmap rightRightBitmap) {
        // left center right rightright
        this.leftLeftBitmap = this.leftBitmap;
        this.leftBitmap = this.centerBitmap;
        this.centerBitmap = this.rightBitmap;
        this.rightBitmap = this.rightRightBitmap;
        this.rightRightBitmap = rightRightBitmap;

        invalidate();
    }

    /**
     * Shifts every slot one place right and puts the new far-left image in; the old rightRight
     * image is dropped. This matches a DIRECTION_PREVIOUS slide.
     */
    public void setBitMapPra(Bitmap leftLeftBitmap) {
        // left center right rightright
        this.rightRightBitmap = this.rightBitmap;
        this.rightBitmap = this.centerBitmap;
        this.centerBitmap = this.leftBitmap;
        this.leftBitmap = this.leftLeftBitmap;
        this.leftLeftBitmap = leftLeftBitmap;

        invalidate();
    }

    // 默认图片的bitmap
    private Bitmap defaultBimtmap;
    /**
     * Decoded once in the constructor and shared by every null slot.
     */
    private int defaultResourceId = R.mipmap.ic_logo;

    public AlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取默认值--dp后转成px,中心view比旁边view大
        int defCenterHeight = dip2px(DEFAULT_CENTER_HEIGHT);
        int defCenterWidth = dip2px(DEFAULT_CENTER_WIDTH);
        int defEdgeHeight = dip2px(DEFAULT_EDGE_HEIGHT);
        int defEdgeWidth = dip2px(DEFAULT_EDGE_WIDTH);
        // Converted once with the density at construction time.
        directionChangeThreshold = dip2px(DIRECTION_CHANGE_THRESHOLD);
        // 获取默认图片
        defaultBimtmap = BitmapFactory.decodeResource(getResources(), defaultResourceId);
        // 获取自定义属性
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AlbumView, defStyleAttr, 0);
        // Only attributes actually set in XML are visited, so the sizes start at their dp defaults.
        centerHeight = defCenterHeight;
        centerWidth = defCenterWidth;
        edgeHeight = defEdgeHeight;
        edgeWidth = defEdgeWidth;
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.AlbumView_center_height:
                    // getDimension converts the XML unit to px; the dp defaults only apply to
                    // attributes left unset.
                    centerHeight = ta.getDimension(attr, defCenterHeight);
                    break;
                case R.styleable.AlbumView_center_width:
                    centerWidth = ta.getDimension(attr, defCenterWidth);
                    break;
                case R.styleable.AlbumView_edge_height:
                    edgeHeight = ta.getDimension(attr, defEdgeHeight);
                    break;

                case R.styleable.AlbumView_edge_width:
                    edgeWidth = ta.getDimension(attr, defEdgeWidth);
                    break;
                default:
                    break;
            }
        }


        // The TypedArray must be recycled after reading; the sizes are already copied into fields.
        ta.recycle();
    }

    public AlbumView(Context context) {
        // Both short constructors chain to the three-argument one, so defaults and attributes are
        // always applied.
        this(context, null);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e(TAG, "onMeasure");
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize;
        int heightSize;
        // For AT_MOST or UNSPECIFIED the full screen width is used, regardless of any limit in the
        // spec.
        if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            widthSize = dm.widthPixels;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            heightSize = dip2px(DEFAULT_CENTER_HEIGHT);
        }
        // If the center image plus two edge slices cannot fit, the view measures 0x0 and
        // blankWidth keeps its earlier value.
        if (widthSize < centerWidth + edgeWidth * 2) {
            setMeasuredDimension(0, 0);
            Log.e(TAG, "width < centerWidth + edgeWidth*2");
        } else {
            setMeasuredDimension(widthSize, heightSize);
            // Example: width 1080, centerWidth 480, edgeWidth 60 gives blankWidth 540 - 240 - 60 =
            // 240.
            blankWidth = widthSize / 2 - centerWidth / 2 - edgeWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With blankWidth from onMeasure, the leftLeft image's right edge is at offset -
        // (centerWidth + blankWidth - edgeWidth), so it becomes visible only past that offset. The
        // right image's left edge is at width - edgeWidth + offset, so it leaves the view once
        // offset exceeds edgeWidth. The bands below follow these two limits, mirrored for negative
        // offsets.
        if (centerWidth != 0 && centerHeight != 0 && edgeWidth != 0 && edgeHeight != 0) {
            // offset > centerWidth + blankWidth
            if (offset > (centerWidth + blankWidth)) {
                // A drag can pass one full slot step; the strip is frozen there so the left image
                // stays in the center slot.
                float tempOffset = (centerWidth + blankWidth);
                // center
                drawCenterBitmap(canvas, tempOffset);

                // 左边静止图split view
                drawLeftBitmap(canvas, tempOffset);

                // 左左边消失图split view
                drawLeftLeftBitmap(canvas, tempOffset);
            }
            // centerWidth - edgeWidth + blankWidth < offset <= centerWidth + blankWidth
            if (offset <= (centerWidth + blankWidth) && offset > (centerWidth - edgeWidth + blankWidth)) {
                // center
                drawCenterBitmap(canvas, offset);

                // 左边静止图split view
                drawLeftBitmap(canvas, offset);

                // 左左边消失图split view
                drawLeftLeftBitmap(canvas, offset);
            }
            // edgeWidth < offset <= centerWidth - edgeWidth + blankWidth
            if (offset <= (centerWidth - edgeWidth + blankWidth) && offset > edgeWidth) {
                // center
                drawCenterBitmap(canvas, offset);

                // 左边静止图split view
                drawLeftBitmap(canvas, offset);
            }
            // -edgeWidth <= offset <= edgeWidth
            if (offset <= edgeWidth && offset >= -edgeWidth) {
                // center
                drawCenterBitmap(canvas, offset);

                // 左右两边静止图split view
                drawLeftBitmap(canvas, offset);
                // Near rest both neighbour slices are visible.
                drawRightBitmap(canvas, offset);
            }
            // -(centerWidth - edgeWidth + blankWidth) <= offset < -edgeWidth
            if (offset < -edgeWidth && offset >= -(centerWidth - edgeWidth + blankWidth)) {
                // center
                drawCenterBitmap(canvas, offset);

                // 右边静止图split view
                drawRightBitmap(canvas, offset);
            }
            // -(centerWidth + blankWidth) <= offset < -(centerWidth - edgeWidth + blankWidth)
            if (offset < -(centerWidth - edgeWidth + blankWidth) && offset >= -(centerWidth + blankWidth)) {
                // center
                drawCenterBitmap(canvas, offset);

                // 右边静止图split view
                drawRightBitmap(canvas, offset);

                // 右右边消失图split view
                drawRightRightBitmap(canvas, offset);
            }
            // offset < -(centerWidth + blankWidth)
            if (offset < -(centerWidth + blankWidth)) {
                // Mirror of the positive clamp: the right image stays in the center slot.
                float tempOffset = -(centerWidth + blankWidth);
                // center
                drawCenterBitmap(canvas, tempOffset);

                // 右边静止图split view
                drawRightBitmap(canvas, tempOffset);

                // 右右边消失图split view
                drawRightRightBitmap(canvas, tempOffset);
            }

        } else {
            Log.e(TAG, "width height no know");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During an animation every event is consumed but ignored.
        if (isTouching) {
            Log.e(TAG, "isTouching");
        } else {
            // getAction is not masked, so pointer-down/up events of extra fingers fall to default.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Log.e(TAG, "ACTION_DOWN");
                    offset = 0;
                    // The int cast truncates the fractional position.
                    downX = (int) event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getX();
                    // Measured from the down point; positive when the finger moved right.
                    offset = moveX - downX;
                    Log.e(TAG, "ACTION_MOVE");
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e(TAG, "ACTION_UP");
                    float upX = event.getX();
                    offset = upX - downX;
                    // Locks touch and onPar/onNext until the handler finishes.
                    isTouching = true;
                    // The rule is asymmetric: exactly +threshold commits to PREVIOUS, but exactly
                    // -threshold snaps back.
                    if (offset >= directionChangeThreshold) {//向右动的阈值
                        // Step is a tenth of the remaining distance. Example: target 720, offset
                        // 300 gives 42, reaching 720 after ten ticks; the eleventh passes the
                        // target and ends the animation.
                        offset_slide_onetime = (centerWidth + blankWidth - offset) / 10;
                        handler.sendEmptyMessage(MSG_WHAT_INVALID_LEFT);//右滑动
                    } else if (offset < -directionChangeThreshold) {
                        offset_slide_onetime = (-(centerWidth + blankWidth) - offset) / 10;
                        handler.sendEmptyMessage(MSG_WHAT_INVALID_RIGHT);//左滑动
                    } else {
                        // Ten steps back toward 0 from the release point.
                        offset_slide_onetime = offset / 10;
                        handler.sendEmptyMessage(MSG_WHAT_INVALID);//回弹到原位
                    }
                    // Reset so the next gesture starts from ACTION_DOWN's value.
                    downX = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A gesture taken by the parent snaps back without changing the page.
                    isTouching = true;
                    offset_slide_onetime = offset / 10;
                    handler.sendEmptyMessage(MSG_WHAT_INVALID);
                    downX = 0;
                    break;

                default:
                    break;
            }
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 右滑动
     */
    public void onPar() {
        // Ignored while a drag animation or another slide is running.
        if (isTouching) {
            return;
        }
        isTouching = true;
        // The loop does not pause between steps; offset grows by a tenth of the threshold until it
        // reaches the threshold, and the queued redraws run afterwards.
        while (offset < directionChangeThreshold) {
            offset += (directionChangeThreshold / 10);
            postInvalidateDelayed(100);
        }
        // Always true after the loop, so the LEFT animation starts and ends with
        // DIRECTION_PREVIOUS, as a committed right drag would.
        if (offset >= directionChangeThreshold) {//向右动的阈值
            offset_slide_onetime = (centerWidth + blankWidth - offset) / 10;
            handler.sendEmptyMessage(MSG_WHAT_INVALID_LEFT);
        }
    }

    /**
     * 左滑动
     */
    public void onNext() {
        if (isTouching) {
            return;
        }
        isTouching = true;
        // Mirror of onPar: offset is pushed just below -threshold.
        while (offset >= -directionChangeThreshold) {
            offset -= (directionChangeThreshold / 10);
            postInvalidateDelayed(100);
        }
        // Always true after the loop; starts the RIGHT animation, which ends with DIRECTION_NEXT.
        if (offset < -directionChangeThreshold) {
            offset_slide_onetime = (-(centerWidth + blankWidth) - offset) / 10;
            handler.sendEmptyMessage(MSG_WHAT_INVALID_RIGHT);//左滑动
        }
    }

    /**
     * LEFT moves offset up to +(centerWidth + blankWidth) and reports PREVIOUS; RIGHT moves it
     * down to the negative step and reports NEXT; INVALID returns it to 0.
     */
    private static final int MSG_WHAT_INVALID = 1;
    private static final int MSG_WHAT_INVALID_RIGHT = 2;
    private static final int MSG_WHAT_INVALID_LEFT = 3;
    /**
     * Created without a Looper argument, so it runs on the constructing thread's Looper. Each
     * message applies one step and reposts itself 2 ms later until an end condition holds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_INVALID) {
                Log.e(TAG, "offset: " + offset);
                Log.e(TAG, "offset_slide_onetime: " + offset_slide_onetime);
                // Example: offset 50, step 5 goes 45, 40 … 5, 0. At 0 the test below fails and the
                // animation ends.
                offset = offset - offset_slide_onetime;
                // Also ends when the remaining offset is smaller than one step, or the step is 0
                // (a release exactly at the down point).
                if (!(Math.abs(offset) >= Math.abs(offset_slide_onetime) && offset != 0
                        && offset_slide_onetime != 0)) {
                    // Offset goes back to 0 before the redraw, and the lock is released before the
                    // listener runs.
                    offset = 0;
                    isTouching = false;
                    invalidate();

                    if (slideListener != null) {
                        slideListener.onSlide(DIRECTION_NONE);
                    }
                } else {
                    invalidate();
                    handler.sendEmptyMessageDelayed(MSG_WHAT_INVALID, 2);
                }
            } else if (msg.what == MSG_WHAT_INVALID_LEFT) {
                Log.e(TAG, "offset left: " + offset);
                Log.e(TAG, "offset_slide_onetime left: " + offset_slide_onetime);
                offset += offset_slide_onetime;
                // Ends on the first tick past +(centerWidth + blankWidth). Because offset is then
                // reset to 0 before drawing, that overshoot is never shown.
                if (!(offset <= centerWidth + blankWidth && offset != 0 && offset_slide_onetime != 0)) {
                    // The view redraws at rest with the old slots; the center changes only when
                    // setBitMapPra or another setter is called.
                    offset = 0;
                    isTouching = false;
                    invalidate();

                    if (slideListener != null) {
                        slideListener.onSlide(DIRECTION_PREVIOUS);
                    }
                } else {
                    invalidate();
                    handler.sendEmptyMessageDelayed(MSG_WHAT_INVALID_LEFT, 2);
                }
                invalidate();
            } else if (msg.what == MSG_WHAT_INVALID_RIGHT) {
                Log.e(TAG, "offset right: " + offset);
                Log.e(TAG, "offset_slide_onetime right: " + offset_slide_onetime);
                offset += offset_slide_onetime;
                // Mirror of LEFT: ends on the first tick below -(centerWidth + blankWidth).
                if (!(offset >= -(centerWidth + blankWidth) && offset != 0 && offset_slide_onetime != 0)) {
                    offset = 0;
                    isTouching = false;
                    invalidate();

                    if (slideListener != null) {
                        slideListener.onSlide(DIRECTION_NEXT);
                    }
                } else {
                    invalidate();
                    handler.sendEmptyMessageDelayed(MSG_WHAT_INVALID_RIGHT, 2);
                }

                invalidate();
            }

        }
    };


    /**
     * Rounds to the nearest px; example: 30 dp at density 2.625 is 78.75 + 0.5 = 79.25, giving 79.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 对中场景 动态
    private void drawCenterBitmap(Canvas canvas, float offset) {
        int width = getWidth();
        int height = getHeight();
        // 比例控制，标准是view的长度为1，按比例取值
        double p = Math.abs((offset / (centerWidth / 2)));


        // The one Paint draws the bitmap unmodified, then is reused for the overlay.
        Paint alphaPaint = new Paint();


        // 判断状态
        Bitmap bitmapSrc = centerBitmap == null ? defaultBimtmap : centerBitmap;
        // p is 0 at rest and 1 once the shift reaches half of centerWidth. The center image's
        // height runs from centerHeight down to edgeHeight and stays vertically centered. Example:
        // centerWidth 480, offset 120 gives p = 0.5.
        if (p > 1) {
            p = 1;// 固定比例大小
        }

        //变大变小 控制高度
        int rect_height = (int) ((centerHeight - edgeHeight) * p);
        // 矩形取值区间
        RectF dstRectF = new RectF((float) (width / 2.0 - centerWidth / 2 + offset), rect_height / 2,
                (float) (width / 2.0 + centerWidth / 2 + offset), centerHeight - rect_height / 2);

        //原图大小
        Rect srcRect = new Rect(0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());

        // 画图
        canvas.drawBitmap(bitmapSrc, srcRect, dstRectF, alphaPaint);

        // 透明画笔
        int alpha = (int) (127 * p);
        // The overlay darkens the center as it moves away, up to alpha 127.
        alphaPaint.setColor(Color.parseColor("#333333"));
        alphaPaint.setAlpha(alpha);

        // 透明区域
        canvas.drawRect(dstRectF, alphaPaint);

    }

    //右边静止图 动态大小
    private void drawRightBitmap(Canvas canvas, float offset) {
        // The slice starts edgeWidth from the right edge, and its full width is centerWidth.
        Log.e(TAG, "drawRightBitmapDynamic ");
        int width = getWidth();
        int height = getHeight();
        // 比例控制，标准是view的长度为1，按比例取值
        double p = Math.abs((1.0 * offset / (centerWidth / 2)));
        Paint alphaPaint = new Paint();
        // 判断状态，两边缘左右边整体缩放，高度变小，宽度固定
        Bitmap bitmapSrc = rightBitmap == null ? defaultBimtmap : rightBitmap;
        // Height grows from edgeHeight at rest to centerHeight at p = 1, centered on centerHeight
        // / 2.
        if (p > 1) {
            p = 1;// 固定比例大小
        }

        //变大变小 控制高度
        int rect_height = (int) ((centerHeight - edgeHeight) * p);

        // 原图大小
        Rect srcRect = new Rect(0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());

        // 矩形区域
        RectF dstRectF = new RectF(width - edgeWidth + offset, ((centerHeight - edgeHeight) / 2.0f - rect_height / 2),
                width - edgeWidth + centerWidth + offset, ((centerHeight + edgeHeight) / 2.0f + rect_height / 2));
        // 画图
        canvas.drawBitmap(bitmapSrc, srcRect, dstRectF, alphaPaint);

        // 透明画笔
        int alpha = (int) (127 * p);
        // The overlay is inverted: alpha 127 at rest, 0 once the image reaches full size.
        if (alpha > 127) {
            alpha = 127;
        }
        alpha = 127 - alpha;

        alphaPaint.setColor(Color.parseColor("#333333"));
        alphaPaint.setAlpha(alpha);
        // 透明区域
        canvas.drawRect(dstRectF, alphaPaint);
    }

    //右右消失图 动态大小
    private void drawRightRightBitmap(Canvas canvas, float offset) {
        // Positioned two slot steps right of the center slot.
        int width = getWidth();
        int height = getHeight();
        // 比例控制，标准是view的长度为1，按比例取值
        double p = Math.abs((offset / (centerWidth / 2)));
        Paint alphaPaint = new Paint();

        // 判断状态
        Bitmap bitmapSrc = rightRightBitmap == null ? defaultBimtmap : rightRightBitmap;

        // This image is drawn only once |offset| is well past centerWidth / 2, so p is normally 1
        // here: edge height and full overlay.
        if (p > 1) {
            p = 1;// 固定比例大小
        }

        //变大变小 控制高度
        int rect_height = (int) ((centerHeight - edgeHeight) * p);

        // 矩形区域
        RectF dstRectF = new RectF(
                (float) (width / 2.0 - centerWidth / 2 + (centerWidth + blankWidth) * 2 + offset),
                rect_height / 2, (float) (width / 2.0 + centerWidth / 2 + (centerWidth + blankWidth) * 2 + offset),
                centerHeight - rect_height / 2);

        // 原图大小
        Rect srcRect = new Rect(0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());

        // 画图
        canvas.drawBitmap(bitmapSrc, srcRect, dstRectF, alphaPaint);

        // 透明画笔
        int alpha = (int) (127 * p);

        // Overlay alpha rises with p, as for the center image.
        alphaPaint.setColor(Color.parseColor("#333333"));
        alphaPaint.setAlpha(alpha);
        // 透明区域
        canvas.drawRect(dstRectF, alphaPaint);
    }

    // 左边静止图 动态大小
    private void drawLeftBitmap(Canvas canvas, float offset) {
        // The slice spans from -(centerWidth - edgeWidth) to edgeWidth, so only edgeWidth px show
        // at rest.
        Log.e(TAG, "drawLeftBitmapDynamic ");
        int width = getWidth();
        int height = getHeight();
        // 比例控制，标准是view的长度为1，按比例取值
        double p = Math.abs((1.0 * offset / (centerWidth / 2)));
        Paint alphaPaint = new Paint();
        // 判断状态，两边缘左右边整体缩放，高度变小，宽度固定
        Bitmap bitmapSrc = leftBitmap == null ? defaultBimtmap : leftBitmap;
        // Same scaling as the right image: edgeHeight at rest, centerHeight at p = 1.
        if (p > 1) {
            p = 1;// 固定比例大小
        }

        //变大变小 控制高度
        int rect_height = (int) ((centerHeight - edgeHeight) * p);

        // 原图大小
        Rect srcRect = new Rect(0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());

        // 矩形区域
        RectF dstRectF = new RectF(-(centerWidth - edgeWidth) + offset, ((centerHeight - edgeHeight) / 2.0f - rect_height / 2),
                edgeWidth + offset, ((centerHeight + edgeHeight) / 2.0f + rect_height / 2));
        // 画图
        canvas.drawBitmap(bitmapSrc, srcRect, dstRectF, alphaPaint);

        // 透明画笔
        int alpha = (int) (127 * p);
        if (alpha > 127) {
            alpha = 127;
        }
        // Inverted so the slice is darkest at rest and clear when it reaches the center.
        alpha = 127 - alpha;

        alphaPaint.setColor(Color.parseColor("#333333"));
        alphaPaint.setAlpha(alpha);
        // 透明区域
        canvas.drawRect(dstRectF, alphaPaint);
    }

    // 左左消失图 动态大小
    private void drawLeftLeftBitmap(Canvas canvas, float offset) {
        // Positioned two slot steps left of the center slot.
        int width = getWidth();
        int height = getHeight();
        // 比例控制，标准是view的长度为1，按比例取值
        double p = Math.abs((offset / (centerWidth / 2)));
        Paint alphaPaint = new Paint();

        // 判断状态
        Bitmap bitmapSrc = leftLeftBitmap == null ? defaultBimtmap : leftLeftBitmap;

        // As for rightRight, p is normally clamped to 1 while this image is visible.
        if (p > 1) {
            p = 1;// 固定比例大小
        }

        //变大变小 控制高度
        int rect_height = (int) ((centerHeight - edgeHeight) * p);

        // 矩形区域
        RectF dstRectF = new RectF(
                (float) (width / 2.0 - centerWidth / 2 - (centerWidth + blankWidth) * 2 + offset),
                rect_height / 2, (float) (width / 2.0 + centerWidth / 2 - (centerWidth + blankWidth) * 2 + offset),
                centerHeight - rect_height / 2);

        // 原图大小
        Rect srcRect = new Rect(0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight());

        // 画图
        canvas.drawBitmap(bitmapSrc, srcRect, dstRectF, alphaPaint);

        // 透明画笔
        int alpha = (int) (127 * p);

        // Overlay alpha rises with p.
        alphaPaint.setColor(Color.parseColor("#333333"));
        alphaPaint.setAlpha(alpha);
        // 透明区域
        canvas.drawRect(dstRectF, alphaPaint);
    }
}
