/*
 * A two-thumb range slider drawn over a background image. It stores each thumb as the pixel x
 * offset of its centre, and on every draw it turns those offsets back into 0–100 percentages for
 * the listener. onMeasure places the thumbs from the stored default percentages once the width is
 * known. onTouchEvent uses getAreaFlag to find which thumb a press hit, then moves that thumb
 * while dragging, pushing the other so low never passes high. setProgressLow/High set isEdit,
 * which stops the listener being notified until a press with a listener set clears it.
 */
package com.velnovel.singular.mobile.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velnovel.singular.mobile.R;

import java.math.BigDecimal;

public class BloodPressureDiastolic extends View {
	/* 触摸区域结果 */
	private final static int CLICK_ON_LOW = 1;
	/**
	 * Only CLICK_ON_LOW and CLICK_ON_HIGH make ACTION_MOVE move a thumb; the area codes are
	 * returned but not acted on here.
	 */
	private final static int CLICK_ON_HIGH = 2;
	private final static int CLICK_INVAILD = 0;

	private final static int CLICK_IN_LOW_AREA = 3;
	private final static int CLICK_IN_HIGH_AREA = 4;
	private final static int CLICK_OUT_AREA = 5;
	/* properties */
	private Drawable notScrollBarBg;
	private Drawable hasScrollBarBg;
	private final Drawable hasScrollBarBg1;
	private Drawable mThumbLow, mThumbHigh;

	private int mSquareH;


	/* 当前处理事件 */
	private int mFlag;

	/**
	 * Thumb centre x positions in pixels, kept between mThumbWidth/2 and mThumbWidth/2 + mDistance
	 * by the touch handling.
	 */
	private double mOffsetLow = 0,
			mOffsetHigh = 0;

	/**
	 * Usable track length in pixels, which is 0 until onMeasure runs; percent setters called
	 * earlier still store the percent, and onMeasure reapplies it.
	 */
	private int mDistance = 0;

	private OnSeekBarChangeListener mBarChangeListener;

	private int mScollBarWidth, mScollBarHeight;

	private int mThumbWidth;

	private final int mScollBarH;

	private int mThumbMarginTop = 30;

	/**
	 * Percentages used by onMeasure to place the thumbs; dragging does not update them, so a new
	 * measure pass puts the thumbs back at the last set values.
	 */
	private double defaultScreenLow = 0;
	private double defaultScreenHigh = 100;

	private boolean isEdit = false;
	/* 滑动条当前状态图 */
	private final static int [] STATE_NORMAL = {};
	private final static int [] STATE_PRESSED = {
			android.R.attr.state_pressed,
			android.R.attr.state_window_focused,
	};
	private static final String SPACE_CHARACTER = "";

	private static final String TAG = "SeekBarPressure";

	public BloodPressureDiastolic(Context context) {
		this(context, null);
	}

	public BloodPressureDiastolic(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BloodPressureDiastolic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources resources = getResources();
		// 滑动条背景
		notScrollBarBg = resources.getDrawable(R.mipmap.blood_pressure);
		hasScrollBarBg = resources.getDrawable(R.mipmap.blood_pressure_cover);  //cover right of the high thumb.
		// A separate Drawable instance from the one above, so each cover keeps its own bounds.
		hasScrollBarBg1 = resources.getDrawable(R.mipmap.blood_pressure_cover); //cover left of the low thumb.
		mThumbLow = resources.getDrawable(R.mipmap.blood_pressure_thumb);
		mThumbHigh = resources.getDrawable(R.mipmap.blood_pressure_thumb);

		// Drawable状态转换
		mThumbLow.setState(STATE_NORMAL);
		mThumbHigh.setState(STATE_NORMAL);

		// dimensions
		mScollBarWidth = notScrollBarBg.getIntrinsicWidth();
		mScollBarHeight = notScrollBarBg.getIntrinsicHeight();
		//滑动块宽度
		mThumbWidth = mThumbLow.getIntrinsicWidth();
		mScollBarH = notScrollBarBg.getIntrinsicHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		mScollBarWidth = width;
		mSquareH = height;

		mOffsetHigh = mScollBarWidth - mThumbWidth/2;
		mOffsetLow = mThumbWidth/2;
		//线滑动距离 = SeekBar宽度 - 滑块宽度
		mDistance = mScollBarWidth - 2*mThumbWidth/2;

		// For example, width 400 and thumb 40 give mDistance 360; low 25 maps to 0.25*360 + 20 =
		// 110, and high 100 maps to 380.
		mOffsetLow = formatDouble((defaultScreenLow/100) * mDistance) + mThumbWidth/2;
		mOffsetHigh = formatDouble((defaultScreenHigh/100) * mDistance) + mThumbWidth/2;

		setMeasuredDimension(width, mSquareH);
	}

	/**
	 * The width is the spec size whatever the mode.
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		return MeasureSpec.getSize(measureSpec);
	}


	/**
	 * Uses the spec size only for EXACTLY; AT_MOST and UNSPECIFIED both give 100 px.
	 */
	private int measureHeight(int measureSpec) {
		int height = 100;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
		} else if (specMode == MeasureSpec.EXACTLY) {
			height = specSize;
		}
		return height;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.RED);
		paint.setTextSize(20f);

		// Inverse of the onMeasure mapping: offset 110 gives 100*(110-20)/360 = 25.
		double low = formatDouble(100 * (mOffsetLow - mThumbWidth/2) / mDistance);
		double high = formatDouble(100 * (mOffsetHigh - mThumbWidth/2) / mDistance);

		// Values under one percent apart get one thumb nudged by mDistance/100 pixels, using
		// integer division (3 px for 360), and the value moves by 1. The low thumb moves left when
		// the high one sits at or past mDistance; otherwise the high one moves right. The nudge
		// changes the stored offsets, so it persists.
		if(high - low < 1) {
			if(mOffsetHigh >= mDistance) {
				mOffsetLow = mOffsetLow - mDistance/100;
				low = low - 1;
			} else {
				mOffsetHigh = mOffsetHigh + mDistance/100;
				high = high + 1;
			}
		}

		//底板
			notScrollBarBg.setBounds(0 + mThumbWidth/2,
					0 + mThumbWidth/2,
					mScollBarWidth - mThumbWidth/2,
					mSquareH - mThumbWidth/2);
		// The base image is inset by half a thumb width on every side.
		notScrollBarBg.draw(canvas);

		//画右矩形
		hasScrollBarBg.setBounds((int) mOffsetHigh, 0,
                mScollBarWidth, mSquareH);
		// The alpha is 70 out of 255, so the shading lets the base show through.
		hasScrollBarBg.setAlpha(70);
		hasScrollBarBg.draw(canvas);
		//画左矩形
		hasScrollBarBg1.setBounds(0, 0, (int) mOffsetLow, mSquareH);
		hasScrollBarBg1.setAlpha(70);
		hasScrollBarBg1.draw(canvas);

		// Draw left Pointer
		mThumbLow.setBounds((int)(mOffsetLow - mThumbWidth/2), mSquareH/2 - mThumbWidth/2,
				(int)(mOffsetLow + mThumbWidth/2), mSquareH/2 + mThumbWidth/2);
		// Thumbs are squares of side mThumbWidth, centred vertically on the view.
		mThumbLow.draw(canvas);
		// Draw right Pointer
		mThumbHigh.setBounds((int)(mOffsetHigh - mThumbWidth/2), mSquareH/2 - mThumbWidth/2,
				(int)(mOffsetHigh + mThumbWidth/2), mSquareH/2 + mThumbWidth/2);
		mThumbHigh.draw(canvas);

		// Runs on every draw, not only on drags, so any invalidate while not editing reports the
		// current values.
		if(mBarChangeListener != null && !isEdit) {
			mBarChangeListener.onProgressChanged(this, low, high);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A press only selects a thumb and highlights it; it does not move anything until
		// ACTION_MOVE.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(mBarChangeListener != null) {
				mBarChangeListener.onProgressBefore();
				isEdit = false;
			}
			// 判断当前触摸事件属于那个Drawable
			mFlag = getAreaFlag(event);
			if (mFlag == CLICK_ON_LOW ) {
				mThumbLow.setState(STATE_PRESSED);
			}else if(mFlag == CLICK_ON_HIGH ) {
				mThumbHigh.setState(STATE_PRESSED);
			}

			refresh();
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mFlag == CLICK_ON_LOW) {
				// At the right end, both thumbs go to the maximum. Between the ends, the low thumb
				// follows the finger and drags the high thumb along if it overtakes it.
				if (event.getX() < 0 || event.getX() <= mThumbWidth/2) {
					mOffsetLow = mThumbWidth/2;
				} else if (event.getX() >= mScollBarWidth - mThumbWidth/2) {
					mOffsetLow = mThumbWidth/2 + mDistance;
					mOffsetHigh = mOffsetLow;
				} else {
					mOffsetLow = formatDouble(event.getX());
					if (mOffsetHigh - mOffsetLow <= 0) {
						mOffsetHigh = mOffsetLow <= mThumbWidth/2 + mDistance ? mOffsetLow : mDistance + mThumbWidth/2;
					}
				}
			}else if (mFlag == CLICK_ON_HIGH) {
				// Dragging the high thumb past the left end pulls the low thumb to the minimum
				// too.
				if (event.getX() < mThumbWidth/2) {
					mOffsetLow = mThumbWidth/2;
					mOffsetHigh = mOffsetLow;
				} else if (event.getX() > mScollBarWidth - mThumbWidth/2) {
					mOffsetHigh = mThumbWidth/2 + mDistance;
				} else {
					mOffsetHigh = formatDouble(event.getX());
					if (mOffsetHigh - mOffsetLow <= 0) {
						mOffsetLow = mOffsetHigh >= mThumbWidth/2 ? mOffsetHigh : mThumbWidth/2;
					}
				}
			}
			refresh();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// 恢复正常显示
			mThumbLow.setState(STATE_NORMAL);
			mThumbHigh.setState(STATE_NORMAL);
			if(mBarChangeListener != null) {
				mBarChangeListener.onProgressAfter();
			}

		}
		// Returning true for every action keeps this view receiving the rest of the gesture.
		return true;
	}

	/**
	 * The vertical hit range is the background image's intrinsic height, not the view height. The
	 * low thumb is tested first, so where the thumbs overlap a press picks the low one.
	 */
	public int getAreaFlag(MotionEvent event) {
		int areaFlag = CLICK_INVAILD;

		int y = mScollBarH;
		if (event.getY() >=0 && event.getY() <= y && event.getX() >= (mOffsetLow - mThumbWidth/2) && event.getX() <= (mOffsetLow + mThumbWidth/2)) {
			areaFlag = CLICK_ON_LOW;
		} else if (event.getY() >=0 && event.getY() <= y && event.getX() >= (mOffsetHigh - mThumbWidth/2) && event.getX() <= (mOffsetHigh + mThumbWidth/2)){
			areaFlag = CLICK_ON_HIGH;
		} else if(event.getY() >=0 && event.getY() <= y && ((event.getX() >= 0 && event.getX() < (mOffsetLow - mThumbWidth/2))
				||(event.getX() > (mOffsetLow + mThumbWidth/2) && event.getX() <=((mOffsetHigh + mOffsetLow)/2)))) {
			areaFlag = CLICK_IN_LOW_AREA;
		}else if(event.getY() >=0 && event.getY() <= y && ((event.getX() > ((mOffsetHigh + mOffsetLow)/2) && event.getX() < (mOffsetHigh - mThumbWidth / 2))
				|| (event.getX() > (mOffsetHigh + mThumbWidth / 2) && event.getX() <= mScollBarWidth))) {
			areaFlag = CLICK_IN_HIGH_AREA;
		}else if((event.getX() >= 0 && event.getX() <= mScollBarWidth) && (event.getY() >=0 && event.getY() <= y)) {
			areaFlag = CLICK_INVAILD;
		}else{
			areaFlag = CLICK_OUT_AREA;
		}
		return areaFlag;
	}

	private void refresh () {
		this.invalidate();
	}

	/**
	 * The percent is not clamped; for example, 50 with mDistance 360 gives offset 180 +
	 * mThumbWidth/2.
	 */
	public void setProgressLow(double progress){
		this.defaultScreenLow = progress;
		mOffsetLow = formatDouble((progress/100) * mDistance) + mThumbWidth/2;
		isEdit = true;
		refresh();
	}

	public void setProgressHigh(double progress){
		this.defaultScreenHigh = progress;
		mOffsetHigh = formatDouble((progress/100) * mDistance) + mThumbWidth/2;
		isEdit = true;
		refresh();
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
		this.mBarChangeListener = onSeekBarChangeListener;
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(BloodPressureDiastolic bodyTemSeekBar, double low, double high);
		void onProgressBefore();
		void onProgressAfter();
	}

	/**
	 * Rounds half-up to two decimal places from the exact binary value of d; for example, 0.125
	 * becomes 0.13.
	 */
	public static double formatDouble(double d) {
		return (new BigDecimal(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
