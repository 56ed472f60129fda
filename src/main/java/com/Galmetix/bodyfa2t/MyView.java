/*
 * Draws an adjustable line chart of draggable pointer images, one per point, joined by straight
 * lines. Each pointer's vertical offset from the view's centre holds a value between -mMaxY and
 * mMaxY. Sizes are unknown until layout, so the first window-focus change records width and height
 * and creates the pointer children; before that, setValue stores values but has no children to
 * animate. Both setValue and a drag update the shared mYValue array and call startAnim, which
 * slides each child from its last offset to the new one, and onDraw reads the same array to draw
 * the lines.
 */
package com.Galmetix.bodyfa2t;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressLint("DrawAllocation")
 public class MyView extends RelativeLayout {

	private int mPointCount = 0;

	private int mWidth = 0;

	private int mHeight = 0;

	private float mUnitWidth = 0;

	private float mUnitHeight = 0;

	private int mMaxY = 0;

	/**
	 * Values are kept in screen direction: setValue flips their signs so larger inputs sit higher,
	 * because canvas y grows downward.
	 */
	private int[] mYValue;
	
	/**
	 * Guards init so pointers are added only on the first focus change, not on later ones.
	 */
	private boolean mFirst = true;

	private Context mContext;

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The point count defaults to 7 and the maximum value to 200.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
		mPointCount = ta.getInteger(R.styleable.ChartView_pointer_count, 7);
		mMaxY = ta.getInteger(R.styleable.ChartView_max_y_value, 200);
		ta.recycle();
		mYValue = new int[mPointCount];
	}

	public MyView(Context context) {
		this(context, null);
	}


	public int getPointerCount() {
		return mPointCount;
	}

	public void setValue(int[] value) {
		for (int i = 0; i < value.length; i++) {
			// value must not be longer than mPointCount; a shorter array leaves the remaining
			// points unchanged.
			mYValue[i] = -value[i];
		}
		startAnim(true);
	}

	private void startAnim(boolean anim) {
		for (int i = 0; i < getChildCount(); i++) {

			PointerLayout p = (PointerLayout) getChildAt(i);
			// Offset in pixels from the centre: at 1 px per unit, a stored -50 moves the pointer
			// 50 px up.
			float moveToY = mYValue[i] * mUnitHeight;

			TranslateAnimation tran = new TranslateAnimation(
					Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, p.getLastTransPosition(),
					Animation.ABSOLUTE, moveToY);
			// The fill settings hold the pointer at its end position, because a TranslateAnimation
			// does not move the view itself; recording moveToY lets the next animation start from
			// there.
			tran.setFillAfter(true);
			tran.setFillBefore(true);
			tran.setFillEnabled(true);
			tran.setDuration(500);
			tran.setInterpolator(new OvershootInterpolator(2.0f));

			p.startAnimation(tran);
			postInvalidate();
			p.setLastYTransPosition(moveToY);
		}
	}

	private void init() {
		// Both operands are int, so the division truncates before the float store: width 605 with
		// 7 points gives 100, not about 100.8.
		mUnitWidth = (mWidth) / (mPointCount - 1);
		// Half the height spans mMaxY. Height 400 with max 200 gives 1 px per unit, with zero at
		// the vertical centre.
		mUnitHeight = (mHeight / 2.0f) / mMaxY;
		for (int i = 0; i < mPointCount; i++) {
			// Each child fills the full height with its image centred vertically, so an
			// untranslated pointer sits on the centre line the offsets are measured from.
			PointerLayout p = new PointerLayout(getContext(), i * mUnitWidth, i);
			addView(p, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		mWidth = getWidth();
		mHeight = getHeight();
		if (mFirst) {

			init();
			mFirst = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Paint circlePaint = new Paint();

		circlePaint.setColor(Color.BLACK);

		circlePaint.setAlpha(190);

		circlePaint.setAntiAlias(true);

		circlePaint.setStrokeWidth(2.0f);

		goal(canvas);
		
		// Lines join neighbouring children only, so n points give n-1 segments, and each y is the
		// same centre-plus-offset the animations move the pointers to.
		for (int i = 0; i < getChildCount() - 1; i++) {
			PointerLayout p = (PointerLayout) getChildAt(i);
			float x = p.getPaddingLeft() + p.getBitmapWidth() / 2f;
			PointerLayout p1 = (PointerLayout) getChildAt(i + 1);
			float x1 = p1.getPaddingLeft() + p.getBitmapWidth() / 2f;

			try {
				float y = (mYValue[i] * mUnitHeight + mHeight / 2.0f);
				float y1 = (mYValue[i + 1] * mUnitHeight + mHeight / 2.0f);
				
				canvas.drawLine(x, y, x1, y1, circlePaint);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		super.onDraw(canvas);
	}
	
	private void goal(Canvas canvas){
		
		Paint rectPaint = new Paint();  
	    
	    Paint circlePaint = new Paint();
	    
	    Typeface font = Typeface.create("宋体", Typeface.BOLD); 
	    circlePaint.setColor(Color.RED);
	    circlePaint.setTypeface(font);
	    circlePaint.setTextSize(22);

	    canvas.drawText("Goal", 0, 100, circlePaint); 
		
		Log.e("Myyyyy","0000000000000");
	}

	private class PointerLayout extends RelativeLayout {

		private float mX;

		private float mY;

		private float mLastYTransPosition = 0.0f;

		private float mLastY = 0.0f;

		private int mPosition;

		private int mBitmapWidth;

		public PointerLayout(Context context, float x, final int position) {
			super(context);
			setId(position);
			ImageView image = new ImageView(context);
			Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.pointer);
			image.setImageBitmap(bm);
			mX = x;
			Log.i("yao", "position:  "+position);
			mBitmapWidth = bm.getWidth();
			
			
			
			
			// Padding shifts each later pointer left by a growing share of the bitmap width, so
			// the last image ends at the right edge. With width 600, 7 points and a 30 px bitmap,
			// position 6 gets 600 - 30/6*6 = 570 and position 1 gets 100 - 5 = 95.
			if (position != 0) {
				setPadding((int)(mX - ((float)mBitmapWidth)
						/ (mPointCount - 1) * position), 0, 0, 0);
			}
			RelativeLayout rela = new RelativeLayout(context);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.addRule(CENTER_VERTICAL);
			rela.addView(image, p);
			rela.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// mLastY is updated on each move, so dy is the step since the previous
						// event, not since the press.
						mLastY = event.getY();						
						break;
					case MotionEvent.ACTION_MOVE:
						float y = event.getY();						
						int dy = (int) (y - mLastY);	
						Log.i("yao", "mLastY:   "+mLastY);
						mLastY = y;
						// Integer division scales dragged pixels to value units: mMaxY 200 gives
						// 2, so a 5 px drag adds 10, and a mMaxY below 100 gives 0, so dragging
						// leaves the value unchanged.
						int unit = mMaxY / 100;
						int move = dy * unit;
						
						Log.i("yao", "y:   "+y+"     dy:  "+dy);
						
						// Dragging down raises the stored value, which moves the pointer down, in
						// line with the negated values from setValue.
						mYValue[position] += move;	
						

						// Keeps the value within plus or minus mMaxY.
						if (mYValue[position] > mMaxY) {
							mYValue[position] = mMaxY;
						} else if (-mYValue[position] > mMaxY) {
							mYValue[position] = -mMaxY;
						}
						startAnim(true);
						break;
					}
					return true;
				}
			});
			addView(rela, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
		}

		public void setLastYTransPosition(float y) {
			mLastYTransPosition = y;
		}

		public float getLastTransPosition() {
			return mLastYTransPosition;
		}

		public int getBitmapWidth() {
			return mBitmapWidth;
		}

		/**
		 * Records the value in mY and does not call the superclass, so calls to setY leave the
		 * view's own Y unchanged.
		 */
		@Override
		public void setY(float y) {
			mY = y;
		}
	}
}
