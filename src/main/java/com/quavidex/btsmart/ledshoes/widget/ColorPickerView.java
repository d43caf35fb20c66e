/*
 * Lets the user pick a color by touching the piccolor image, which is scaled to the view and
 * cached as a bitmap. A press or drag pulls the touch point back inside a disc around the start
 * center, reads the pixel there, moves the thumb marker and reports the color with isUp false.
 * Lifting the finger reports the color again with isUp true. The picked color lives in the static
 * hexColor and ColorText, which every instance shares, and hexColor also decides whether the
 * marker is drawn. The view must be measured before the first draw or touch, because the cached
 * bitmap takes its size from the measured width and height.
 */
package com.quavidex.btsmart.ledshoes.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavidex.btsmart.ledshoes.R;

@SuppressLint("ClickableViewAccessibility")
public class ColorPickerView extends View {
	/**
	 * Lowercase six-digit hex of the last picked color, written on every move and release; the
	 * initial uppercase value does not equal the "ffffff" tested in onDraw.
	 */
	public static String hexColor = "FFFFFF";
	
	public static int ColorText = 0;
	
	private int  LEFT_WIDTH ;
	private int mWidth;
	private int mHeight;
	private String TAG ="colorPicker";
	private Paint mBitmapPaint;
	private Bitmap mLeftBitmap, mLeftBitmap2;
	private Paint mRightPaint;
	private boolean mLeftMove = false;//是否是拖动色盘
	
	
	
	private float x =100*2 +6;//初始位置位于圆的中心
	private float y =100*2 +6;//初始位置位于圆的中心
	private float mLeftBitmapRadius;
	private PointF mLeftSelectPoint;
	/**
	 * Serves both as the marker's start position and as the center of the disc the touch is held
	 * inside; the same value is used for x and y, so the center lies on the diagonal.
	 */
	private float oldxy =100*2+6;//初始位置位于圆的中心
	private Context mContext;
	
	
	private int[] mRightColors;
	
	private Bitmap mGradualChangeBitmap;
	private Bitmap bitmapTemp;

	private OnColorChangedListener mChangedListener;
	private boolean setColor = false;
	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// At density 2 this gives 206 pixels for x, y and the center.
		x = getResources().getDisplayMetrics().density*103;//初始位置位于圆的中心
		y = getResources().getDisplayMetrics().density*103;//初始位置位于圆的中心
		oldxy = getResources().getDisplayMetrics().density*103 ;//初始位置位于圆的中心

        init();
	}
	
	/**
	 * Takes "x,y" in pixels, e.g. "120.5,80"; null or empty input keeps the current point. Text
	 * without a comma, or with a bad number, throws. The marker moves on the next redraw.
	 */
	public void setPoint(String xy){
		
		if(!TextUtils.isEmpty(xy)){
			String[] point = xy.split(",");		
			x = Float.parseFloat(point[0]);
			y = Float.parseFloat(point[1]);			
		}
		 mLeftSelectPoint = new PointF(x, y);
	}
	
	public void setOnColorChangedListenner(OnColorChangedListener l) {
		mChangedListener = l;
	}

	public void init() {

		bitmapTemp = BitmapFactory.decodeResource(getResources(),R.drawable.piccolor); 

		mRightPaint = new Paint();
		mRightPaint.setStyle(Paint.Style.FILL);
		mRightPaint.setStrokeWidth(1);
		mRightColors = new int[3];
		mRightColors[0] = Color.WHITE;
		mRightColors[2] = Color.BLACK;

		mBitmapPaint = new Paint();
		mLeftBitmap = BitmapFactory.decodeResource(  mContext.getResources(), R.drawable.reading_color_view_button);
		
		mLeftBitmap2 = BitmapFactory.decodeResource( mContext.getResources(),R.drawable.reading_color_view_button_press);
		// Integer half of the thumb image width, used to center the marker and to shrink the
		// allowed disc.
		mLeftBitmapRadius = mLeftBitmap.getWidth()/2;

		mLeftSelectPoint = new PointF(x, y);
		
		// Pixel size of the raw color image; newHeigh sets the disc radius and the fallback size
		// when the layout gives no exact size.
		newWidgth = BitmapFactory.decodeResource(getResources(),R.drawable.piccolor).getWidth(); 
		newHeigh = BitmapFactory.decodeResource(getResources(),R.drawable.piccolor).getHeight(); 
	}
	int newWidgth;
	int newHeigh;
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(getGradual(), null, new Rect(0, 0, LEFT_WIDTH, mHeight), mBitmapPaint);
		// Case-sensitive test against lowercase white, which the %02x formatting produces when
		// pure white is picked; in that case only the color image is drawn.
		if(!hexColor.equals("ffffff")){
			System.out.println(TAG+"draw2");

					// When mLeftMove is true the normal thumb image is drawn, otherwise the
					// pressed one.
					if (mLeftMove) {
						canvas.drawBitmap(mLeftBitmap, mLeftSelectPoint.x - mLeftBitmapRadius, mLeftSelectPoint.y
								- mLeftBitmapRadius, mBitmapPaint);
					} else {
						try {
							canvas.drawBitmap(mLeftBitmap2, mLeftSelectPoint.x- mLeftBitmapRadius, mLeftSelectPoint.y
									- mLeftBitmapRadius, mBitmapPaint);
						} catch (Exception e) {
						}

					}
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = widthSize;
		} else {
			// Non-exact modes fall back to the image height for both sides, so the view is square.
			mWidth = newHeigh;
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = heightSize;
		} else {
			mHeight = newHeigh;
		}
		LEFT_WIDTH = mWidth;
		setMeasuredDimension(mWidth, mHeight);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			 // Stops the parent from taking over the drag; this is released on ACTION_UP.
			 getParent().requestDisallowInterceptTouchEvent(true);
				ColorText = getLeftColor(x, y);

				// Inside test with radius r = newHeigh/2 - mLeftBitmapRadius, compared against
				// r*(r+1), slightly more than r squared; with newHeigh 400 and a 40-pixel thumb, r
				// is 180 and the bound is 32580.
				if((x-oldxy)*(x-oldxy)+(y-oldxy)*(y-oldxy)<= ((newHeigh/2-mLeftBitmapRadius)*(newHeigh/2-mLeftBitmapRadius+1))){
					invalidate();
}			 
			   // There is no break here, so a press is also handled as a move: it clamps the
			   // point, moves the marker and notifies at once.
			   setColor=false;
			   // 按下后继续按移动处理
		case MotionEvent.ACTION_MOVE:
			 getParent().requestDisallowInterceptTouchEvent(true);

	    	try {
				if ((x-oldxy)*(x-oldxy) +(y-oldxy)*(y-oldxy)<= ((newHeigh/2-mLeftBitmapRadius)*(newHeigh/2-mLeftBitmapRadius+1))) {
					
				} else {
					// 超出色盘时拉回到圆周上
					double n = Math.sqrt(((x-oldxy)*(x-oldxy)+(y-oldxy)*(y-oldxy))/(newHeigh/2-mLeftBitmapRadius)/(newHeigh/2-mLeftBitmapRadius));
					
					// n is the distance divided by r, so dividing the offset by n puts the point
					// on the disc edge; with center 206 and r 180, a touch at (566, 206) is 360
					// away, n is 2, and x becomes 386.
					x = (float) ((x-oldxy)/n) + oldxy;
					y = (float) ((y-oldxy)/n) + oldxy;
				}
				ColorText = getLeftColor(x, y);	
				// Keeps the marker inside the view; the color was already read from the
				// disc-clamped point.
				proofLeft(x, y);

				
				  int rmove = Color.red(ColorText);
			  	   int gmove = Color.green(ColorText);
			  	   int bmove= Color.blue(ColorText);
			  	   
			  	   String stringred=null;
			  	   String stringgreen=null;
			  	   String stringblue=null;
			  	   // Each channel becomes two lowercase hex digits, so 0xFF10A0FF gives "10a0ff".
			  	   stringred =String.format("%02x", rmove);
				   stringgreen = String.format("%02x", gmove);
				   stringblue = String.format("%02x", bmove);

		  			String color =stringred+stringgreen+stringblue;
		  			hexColor = color;

		  			setColor=false;
				if (mChangedListener != null) {
					mChangedListener.onColorChanged(ColorText,color, x, y,setColor);
				}
				
				
				
				invalidate();

	} catch (Exception e) {
	}
			break;
		case MotionEvent.ACTION_UP:
			 getParent().requestDisallowInterceptTouchEvent(false);
	    	  try {

				if ((x - oldxy) * (x - oldxy) +  (y - oldxy) * (y - oldxy)<=  ((newHeigh/ 2 -  mLeftBitmapRadius) *  (newHeigh/ 2 -  mLeftBitmapRadius + 1))) {
				
				} else {
					double n = Math.sqrt(((x-oldxy)*(x-oldxy)+(y-oldxy)*(y-oldxy))/(newHeigh/2-mLeftBitmapRadius)/(newHeigh/2-mLeftBitmapRadius));
					x = (float) ((x-oldxy)/n) + oldxy;
					y = (float) ((y-oldxy)/n) + oldxy;
				}
				ColorText = getLeftColor(x, y);	
				// Marks the drag as finished, so onDraw uses the pressed thumb image.
				mLeftMove = false;
				
				  int rup = Color.red(ColorText);
			  	   int gup = Color.green(ColorText);
			  	   int bup= Color.blue(ColorText);
			  	   
			  	   String stringred=null;
			  	   String stringgreen=null;
			  	   String stringblue=null;
			  	   stringred =String.format("%02x", rup);
				   stringgreen = String.format("%02x", gup);
				   stringblue = String.format("%02x", bup);

		  			String color =stringred+stringgreen+stringblue;
		  			System.out.println("color="+color);
		  			hexColor = color;
		  			// isUp true marks the final choice; on release the marker position itself is
		  			// not moved.
		  			setColor=true;
				if (mChangedListener != null) {
					mChangedListener.onColorChanged(ColorText,color, x, y,setColor);
				}
				invalidate();
	} catch (Exception e) {
	}
			 
			break;
		}

		// Every event is consumed, including touches outside the disc.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mGradualChangeBitmap != null && !mGradualChangeBitmap.isRecycled()) {
			mGradualChangeBitmap.recycle();
			// getGradual builds it again if the view is attached again.
			mGradualChangeBitmap = null;
		}
		if (mLeftBitmap != null && !mLeftBitmap.isRecycled()) {
			mLeftBitmap.recycle();
		}
		if (mLeftBitmap2 != null && !mLeftBitmap2.isRecycled()) {
			mLeftBitmap2.recycle();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Builds the scaled image once, as a white-filled RGB_565 bitmap at the measured size, and
	 * reuses it; createBitmap fails if the width or height is still zero.
	 */
	private Bitmap getGradual() {
		if (mGradualChangeBitmap == null) {
			Paint p = new Paint();
			p.setStrokeWidth(1);
			mGradualChangeBitmap = Bitmap.createBitmap(LEFT_WIDTH, mHeight,   Bitmap.Config.RGB_565);
			mGradualChangeBitmap.eraseColor(Color.WHITE);
			Canvas canvas = new Canvas(mGradualChangeBitmap);
			canvas.drawBitmap(bitmapTemp, null, new Rect(0, 0, LEFT_WIDTH,  mHeight), mBitmapPaint); 
	}
		return mGradualChangeBitmap;
	}

	private void proofLeft(float left_x, float left_y) {

		// Keeps the marker center within 0..LEFT_WIDTH and 0..mHeight, edges included.
		if (left_x < 0) {
			mLeftSelectPoint.x = 0;
		} else if (left_x > LEFT_WIDTH) {
			mLeftSelectPoint.x = LEFT_WIDTH;
		} else {
			mLeftSelectPoint.x = left_x;
		}
		if (left_y < 0) {
			mLeftSelectPoint.y = 0;
		} else if (left_y > mHeight+0) {
			mLeftSelectPoint.y = mHeight+0;
		} else {
			mLeftSelectPoint.y = left_y;
		}
		

	}

	private int getLeftColor(float x, float y) {
		Bitmap temp = getGradual();
		int X = (int) x;
		int Y = (int) y;
		if (X < 0) {
			X =0;
		}
		if (Y < 0) {
			Y = 0;
		}
		// Clamps to the last valid pixel, so a point at exactly the width reads column width-1.
		if (X >= temp.getWidth()) {
			X = temp.getWidth() - 1;
		}
		if (Y >= temp.getHeight()) {
			Y = temp.getHeight() - 1;
		}
		
		return temp.getPixel(X, Y);
	}
	

	public interface OnColorChangedListener {
		/**
		 * currentColor is the ARGB pixel, color is its six hex digits, x and y are the clamped
		 * touch point, and isUp is true only on release.
		 */
		void onColorChanged(int currentColor,String color,float x,float y,boolean isUp);
	}
}
