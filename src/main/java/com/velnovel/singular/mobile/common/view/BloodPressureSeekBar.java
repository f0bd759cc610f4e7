/*
 * Draws a blood-pressure chart as nested colored zones, with systolic values up the left edge and
 * diastolic values along the bottom, and lets the user drag two range markers across it. The isDis
 * flag picks the axis: when true the markers are vertical lines moved along x over the diastolic
 * scale; otherwise they are horizontal lines moved along y over the systolic scale. onMeasure
 * sizes the chart and stores the pixel offsets that onDraw and the touch handlers use to map
 * values to positions. onDraw records the marker positions that the next touch-down tests against,
 * and touch moves write truncated whole values into mMinValue and mMaxValue before redrawing. Each
 * draw also copies the range into the two EditText views given to setTextView.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

public class BloodPressureSeekBar extends View {
	private static final String TAG = "BloodPressureSeekBar";

	/**
	 * Label margin in pixels: added twice to each measured dimension, and used as the chart's left
	 * and bottom inset both when drawing and when mapping touches.
	 */
	private int mTextSize = 50;
	private int mSeekWidth = 20;
	private float mXTranslationOffset;
	private float mYTranslationOffset;

	/**
	 * Zone boundaries in ascending order: index 0 and 5 are the ends of each scale and the inner
	 * indexes are the edges of the colored zones drawn in onDraw.
	 */
	private static final int[] DATA_SIS = new int[] { 40, 90, 120, 140, 160, 180 };
	private static final int[] DATA_DIA = new int[] { 40, 60, 80, 90, 100, 120 };
	/**
	 * Number of 10-unit steps across each scale: (180-40)/10 = 14 for systolic and (120-40)/10 = 8
	 * for diastolic. onMeasure rounds the chart size down to a multiple of these so each step is a
	 * whole number of pixels.
	 */
	private static final int SIS_SIZE = (DATA_SIS[5] - DATA_SIS[0]) / 10;
	private static final int DIA_SIZE = (DATA_DIA[5] - DATA_DIA[0]) / 10;

	private static final String PLUS = "+";
	private static final String EMPTY = "";
	private static final int RATE = 10;

	// seekbar
	private float mWidth;
	private float mHeight;
	/**
	 * In diastolic mode these hold the view x of the two marker lines, written by onDraw and read
	 * on touch-down; in systolic mode they hold canvas y values, and the touch code reads mSisMinY
	 * and mSisMaxY instead.
	 */
	private float pointer1Center;
	private float pointer2Center;
	private boolean isMovingPointer1 = false;
	private boolean isMovingPointer2 = false;

	/**
	 * Current range in blood-pressure units; the drag checks keep at least one unit between them.
	 */
	private float mMinValue = 40;
	private float mMaxValue = 120;
	private float mLineWidth = 1;
	private float mRadius = 20;
	// y position of the minimum value pointer
	private float mSisMinY;
	// y position of the maximum value pointer
	private float mSisMaxY;
	private float mCircleX;
	private float mCircleY;
	/**
	 * Extra touch slop in pixels, beyond the handle radius, when picking a marker on touch-down.
	 */
	private static final float MAX_MOVE_Y = 50;
	private boolean isDis = true;

	private EditText mRangeMinText;
	private EditText mRangeMaxText;

	public BloodPressureSeekBar(Context context) {
		super(context);
		init(null, 0);
	}

	public BloodPressureSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public BloodPressureSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {

	}

	public float getMinValue() {
		return getValue(mMinValue);
	}

	public float getMaxValue() {
		return getValue(mMaxValue);
	}

	public void setMaxValue(float maxValue) {
		mMaxValue = maxValue;
	}

	public void setMinValue(float minValue) {
		mMinValue = minValue;
	}

	public void setDatas(float minValue, float maxValue, boolean isDis) {
		if (isDis) {
			if (minValue < DATA_DIA[0]) {
				minValue = DATA_DIA[0];
			}

			if (maxValue > DATA_DIA[5]) {
				maxValue = DATA_DIA[5];
			}
		} else {
			if (minValue < DATA_SIS[0]) {
				minValue = DATA_SIS[0];
			}

			if (maxValue > DATA_SIS[5]) {
				maxValue = DATA_SIS[5];
			}
		}
		mMinValue = minValue;
		mMaxValue = maxValue;
		this.isDis = isDis;
		invalidate();
	}

	public void setIsDis(boolean isDis) {
		this.isDis = isDis;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = mSeekWidth;
		int desiredHeight = mSeekWidth;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Measure Width
		if (widthMode == MeasureSpec.EXACTLY) {
			// Must be this size
			desiredWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// In AT_MOST width mode the whole available width is taken, or 20 if that is larger.
			desiredWidth = Math.max(desiredWidth, widthSize);
		}

		// Measure Height
		if (heightMode == MeasureSpec.EXACTLY) {
			// Must be this size
			desiredHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			desiredHeight = Math.min(desiredHeight, heightSize);
		}

		// Integer division rounds the chart height down to a multiple of 14 and the width to a
		// multiple of 8; e.g. height 300 gives 294 and width 500 gives 496, measured as 394 x 596
		// once the 100-pixel margins are added.
		mYTranslationOffset = desiredHeight / SIS_SIZE * SIS_SIZE;
		mXTranslationOffset = desiredWidth / DIA_SIZE * DIA_SIZE;
		desiredWidth = (int) mXTranslationOffset + mTextSize * 2;
		desiredHeight = (int) mYTranslationOffset + mTextSize * 2;
		mWidth = desiredWidth;
		mHeight = desiredHeight;

		setMeasuredDimension(desiredWidth, desiredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Moves the origin to the bottom-left, so chart y values are negative going up and h1 =
		// -50 is the chart's bottom edge.
		canvas.translate(0, mHeight);

		// Pixels per 10-unit step, floored to a whole number by the int cast and integer division;
		// 294 / 14 gives 21 and 496 / 8 gives 62.
		float sisOffset = (int) (mYTranslationOffset / SIS_SIZE * 100) / 100;
		float diaOffset = (int) (mXTranslationOffset / DIA_SIZE * 100) / 100;

		// Step counts from the scale start to each boundary: 5, 8, 10, 12, 14 for systolic and 2,
		// 4, 5, 6, 8 for diastolic.
		int dis1From60To90 = (DATA_SIS[1] - DATA_SIS[0]) / RATE;
		int dis2From60To90 = (DATA_SIS[2] - DATA_SIS[0]) / RATE;
		int dis3From60To90 = (DATA_SIS[3] - DATA_SIS[0]) / RATE;
		int dis4From60To90 = (DATA_SIS[4] - DATA_SIS[0]) / RATE;
		int dis5From60To90 = (DATA_SIS[5] - DATA_SIS[0]) / RATE;

		int dis1From40To60 = (DATA_DIA[1] - DATA_DIA[0]) / RATE;
		int dis2From40To60 = (DATA_DIA[2] - DATA_DIA[0]) / RATE;
		int dis3From40To60 = (DATA_DIA[3] - DATA_DIA[0]) / RATE;
		int dis4From40To60 = (DATA_DIA[4] - DATA_DIA[0]) / RATE;
		int dis5From40To60 = (DATA_DIA[5] - DATA_DIA[0]) / RATE;

		float w1 = mTextSize;
		float h1 = -w1;

		Paint paintColorRect = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintColorRect.setStyle(Paint.Style.FILL);

		// Zones are painted largest first, each smaller one over the last, so the lower-left
		// corner ends up blue. With the sizes above, red spans x 50..546 and y -344..-50.
		paintColorRect.setColor(Color.RED);
		float y3 = h1 - dis5From60To90 * sisOffset;
		float x3 = w1 + dis5From40To60 * diaOffset;
		canvas.drawRect(w1, y3, x3, h1, paintColorRect);

		paintColorRect.setColor(Color.rgb(244, 103, 88));
		float y2 = h1 - dis4From60To90 * sisOffset;
		float x2 = w1 + dis4From40To60 * diaOffset;
		canvas.drawRect(w1, y2, x2, h1, paintColorRect);

		paintColorRect.setColor(Color.YELLOW);
		float y1 = h1 - dis3From60To90 * sisOffset;
		float x1 = w1 + dis3From40To60 * diaOffset;
		canvas.drawRect(w1, y1, x1, h1, paintColorRect);

		paintColorRect.setColor(Color.GREEN);
		float y0 = h1 - dis2From60To90 * sisOffset;
		float x0 = w1 + dis2From40To60 * diaOffset;
		canvas.drawRect(w1, y0, x0, h1, paintColorRect);

		paintColorRect.setColor(Color.BLUE);
		float y4 = h1 - dis1From60To90 * sisOffset;
		float x4 = w1 + dis1From40To60 * diaOffset;
		canvas.drawRect(w1, y4, x4, h1, paintColorRect);

		Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintText.setStyle(Paint.Style.FILL);
		paintText.setColor(Color.BLACK);
		paintText.setTextSize(20);
		paintText.setTextAlign(Paint.Align.CENTER);
		// Systolic labels are centered at x = 25 on each zone edge, shifted 7 pixels down to sit
		// on the line; the top value gets a plus sign.
		String textY5 = DATA_SIS[0] + EMPTY;
		canvas.drawText(textY5, w1 / 2, h1 + 7, paintText);
		String textY4 = DATA_SIS[1] + EMPTY;
		canvas.drawText(textY4, w1 / 2, y4 + 7, paintText);
		String textY3 = DATA_SIS[2] + EMPTY;
		canvas.drawText(textY3, w1 / 2, y0 + 7, paintText);
		String textY2 = DATA_SIS[3] + EMPTY;
		canvas.drawText(textY2, w1 / 2, y1 + 7, paintText);
		String textY1 = DATA_SIS[4] + EMPTY;
		canvas.drawText(textY1, w1 / 2, y2 + 7, paintText);
		String textY0 = DATA_SIS[5] + PLUS;
		canvas.drawText(textY0, w1 / 2, y3 + 7, paintText);

		// Diastolic labels sit at y = -25, in the bottom margin, centered on each zone's right
		// edge.
		String textX0 = DATA_DIA[0] + EMPTY;
		canvas.drawText(textX0, w1, h1 / 2, paintText);
		String textX1 = DATA_DIA[1] + EMPTY;
		canvas.drawText(textX1, x4, h1 / 2, paintText);
		String textX2 = DATA_DIA[2] + EMPTY;
		canvas.drawText(textX2, x0, h1 / 2, paintText);
		String textX3 = DATA_DIA[3] + EMPTY;
		canvas.drawText(textX3, x1, h1 / 2, paintText);
		String textX4 = DATA_DIA[4] + EMPTY;
		canvas.drawText(textX4, x2, h1 / 2, paintText);
		String textX5 = DATA_DIA[5] + PLUS;
		canvas.drawText(textX5, x3, h1 / 2, paintText);

		//
		// Draw the background of chart
		//
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setAlpha(200);
		Paint paintGray = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintGray.setStyle(Paint.Style.FILL);
		paintGray.setColor(Color.GRAY);
		// Full chart height and width in pixels; the handles are drawn at their mid-points.
		float disFromMinToMax = sisOffset * SIS_SIZE;
		float disFromMinToMax2 = diaOffset * DIA_SIZE;
		mCircleY = h1 - disFromMinToMax / 2;
		mCircleX = disFromMinToMax2 / 2 + w1;
		// Maps a value to a pixel by its share of the scale; a diastolic min of 80 with a width of
		// 496 gives 50 + 40/80*496 = 298.
		float xMin = w1
				+ (mMinValue - DATA_DIA[0]) / (DATA_DIA[5] - DATA_DIA[0])
				* mXTranslationOffset;
		float xMax = w1
				+ (mMaxValue - DATA_DIA[0]) / (DATA_DIA[5] - DATA_DIA[0])
				* mXTranslationOffset;
		float yMin = h1
				- (mMinValue - DATA_SIS[0]) / (DATA_SIS[5] - DATA_SIS[0])
				* mYTranslationOffset;
		float yMax = h1
				- (mMaxValue - DATA_SIS[0]) / (DATA_SIS[5] - DATA_SIS[0])
				* mYTranslationOffset;
		// The same mapping into untranslated view y for touch tests; 110 with a height of 294
		// gives 50 + 70/140*294 = 197, and larger values give smaller y.
		mSisMinY = mTextSize + (DATA_SIS[5] - mMinValue) / (DATA_SIS[5] - DATA_SIS[0])
				* mYTranslationOffset;
		mSisMaxY = mTextSize + (DATA_SIS[5] - mMaxValue) / (DATA_SIS[5] - DATA_SIS[0])
				* mYTranslationOffset;

		// Shades the parts outside the selected range with translucent white and draws each marker
		// as a 1-pixel gray line with a round handle.
		if (isDis) {
			pointer1Center = xMin;
			canvas.drawRect(w1, h1 - disFromMinToMax, xMin, h1, paint);
			canvas.drawRect(xMin - mLineWidth, h1 - disFromMinToMax, xMin, h1, paintGray);
			if (isMovingPointer1) {
				// The handle being dragged is drawn cyan; the paint is reset to gray before the
				// second marker is drawn.
				paintGray.setColor(Color.CYAN);
			}
			canvas.drawCircle(xMin - mLineWidth / 2, mCircleY, mRadius, paintGray);
			paintGray.setColor(Color.GRAY);
			pointer2Center = xMax;
			canvas.drawRect(xMax, h1 - disFromMinToMax, w1 + disFromMinToMax2, h1, paint);
			canvas.drawRect(xMax, h1 - disFromMinToMax, xMax + mLineWidth, h1, paintGray);
			if (isMovingPointer2) {
				paintGray.setColor(Color.CYAN);
			}
			canvas.drawCircle(xMax + mLineWidth / 2, mCircleY, mRadius, paintGray);
		} else {
			pointer1Center = yMin;
			canvas.drawRect(w1, yMin, w1 + disFromMinToMax2, h1, paint);
			canvas.drawRect(w1, yMin, w1 + disFromMinToMax2, yMin + mLineWidth, paintGray);
			if (isMovingPointer1) {
				paintGray.setColor(Color.CYAN);
			}
			canvas.drawCircle(mCircleX, yMin + mLineWidth / 2, mRadius, paintGray);
			paintGray.setColor(Color.GRAY);
			pointer2Center = yMax;
			canvas.drawRect(w1, h1 - disFromMinToMax, w1 + disFromMinToMax2, yMax, paint);
			canvas.drawRect(w1, yMax - mLineWidth, w1 + disFromMinToMax2, yMax, paintGray);
			if (isMovingPointer2) {
				paintGray.setColor(Color.CYAN);
			}
			canvas.drawCircle(mCircleX, yMax + mLineWidth / 2, mRadius, paintGray);
		}

		// Runs on every draw, so the text fields follow each drag step.
		showRange();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops the parent from taking the gesture while a marker is dragged; each rejecting
		// branch below releases it and returns false.
		getParent().requestDisallowInterceptTouchEvent(true);
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (isDis) {
				// Accepts only touches from 70 pixels left of the min marker to 70 pixels right of
				// the max marker (20 radius plus 50 slop).
				if (x >= pointer1Center - mRadius - MAX_MOVE_Y
						&& x <= pointer2Center + mRadius + MAX_MOVE_Y) {
					// click min pointer
					isMovingPointer1 = false;
					isMovingPointer2 = false;
					// A touch left of the min marker picks it and one right of the max marker
					// picks max; a touch between them goes to the nearer marker, with ties going
					// to min.
					if (x <= pointer1Center && x >= pointer1Center - mRadius - MAX_MOVE_Y) {
						isMovingPointer1 = true;
						isMovingPointer2 = false;
						invalidate();
					} else if (x >= pointer2Center
							&& x <= pointer2Center + mRadius + MAX_MOVE_Y) {
						isMovingPointer2 = true;
						isMovingPointer1 = false;
						invalidate();
					} else {
						float disX1 = x - pointer1Center;
						float disX2 = x - pointer2Center;
						if (Math.abs(disX1) <= Math.abs(disX2)) {
							isMovingPointer1 = true;
							isMovingPointer2 = false;
							invalidate();
						} else {
							isMovingPointer2 = true;
							isMovingPointer1 = false;
							invalidate();
						}
					}
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
					// Returning false on touch-down means this view gets no further events from
					// the gesture.
					return false;
				}
			} else {
				// Larger systolic values are higher on screen, so mSisMaxY is above mSisMinY and
				// the band runs from above the max marker to below the min one.
				if (y >= mSisMaxY - mRadius - MAX_MOVE_Y
						&& y <= mSisMinY + mRadius + MAX_MOVE_Y) {
					isMovingPointer2 = false;
					isMovingPointer1 = false;
					if (y <= mSisMaxY && y >= mSisMaxY - mRadius - MAX_MOVE_Y) {
						isMovingPointer2 = true;
						isMovingPointer1 = false;
						invalidate();
					} else if (y >= mSisMinY && y <= mSisMinY + mRadius + MAX_MOVE_Y) {
						isMovingPointer1 = true;
						isMovingPointer2 = false;
						invalidate();
					} else {
						float disX1 = y - mSisMinY;
						float disX2 = y - mSisMaxY;
						if (Math.abs(disX1) <= Math.abs(disX2)) {
							isMovingPointer1 = true;
							isMovingPointer2 = false;
							invalidate();
						} else {
							isMovingPointer2 = true;
							isMovingPointer1 = false;
							invalidate();
						}
					}
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (isDis) {
				// Moves outside the chart's span, or with no marker picked, hand the gesture back
				// to the parent.
				if (x >= mTextSize && x <= mWidth) {
					if (isMovingPointer1) {
						if (canMoveX(true, x)) {
							invalidate();
						} else {
							getParent().requestDisallowInterceptTouchEvent(false);
							return false;
						}
					} else if (isMovingPointer2) {
						if (canMoveX(false, x)) {
							invalidate();
						} else {
							getParent().requestDisallowInterceptTouchEvent(false);
							return false;
						}
					} else {
						getParent().requestDisallowInterceptTouchEvent(false);
						return false;
					}
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			} else {
				if (y >= 0 && y <= mHeight) {
					if (isMovingPointer1) {
						if (canMoveY(true, y)) {
							invalidate();
						} else {
							getParent().requestDisallowInterceptTouchEvent(false);
							return false;
						}
					} else if (isMovingPointer2) {
						if (canMoveY(false, y)) {
							invalidate();
						} else {
							getParent().requestDisallowInterceptTouchEvent(false);
							return false;
						}
					} else {
						getParent().requestDisallowInterceptTouchEvent(false);
						return false;
					}
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			}
			break;
		// Up, cancel and any other action end the drag and redraw so the handle turns gray again.
		case MotionEvent.ACTION_UP:
		default:
			isMovingPointer1 = false;
			isMovingPointer2 = false;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Converts x to a diastolic value and stores it only if it is within the marker's allowed
	 * range; with a width of 496, x = 298 gives 40/80... that is, (248/496)*80 + 40 = 80.
	 */
	private boolean canMoveX(boolean pointer1, float x) {
		float data = getValue((x - mTextSize) / mXTranslationOffset
				* (DATA_DIA[5] - DATA_DIA[0]) + DATA_DIA[0]);
		float min;
		float max;
		if (pointer1) {
			min = DATA_DIA[0];
			// The min marker may go up to one unit below max, truncated, and the max marker down
			// to one unit above min; e.g. with a max of 100 the min marker stops at 99.
			max = getValue(mMaxValue - 1);
		} else {
			min = getValue(mMinValue + 1);
			max = DATA_DIA[5];
		}
		Loglog.e(TAG, " canMoveX " + data + " -- " + min + " -- " + max);
		if (data >= min && data <= max) {
			if (pointer1) {
				mMinValue = data;
			} else {
				mMaxValue = data;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The inverse of the systolic mapping in onDraw; with a height of 294, y = 197 gives 180 -
	 * 140*147/294 = 110.
	 */
	private boolean canMoveY(boolean pointer1, float y) {
		float data = getValue(DATA_SIS[5] - (DATA_SIS[5] - DATA_SIS[0])
				* (y - mTextSize) / mYTranslationOffset);
		float min;
		float max;
		if (pointer1) {
			min = DATA_SIS[0];
			max = getValue(mMaxValue - 1);
		} else {
			min = getValue(mMinValue + 1);
			max = DATA_SIS[5];
		}
		Loglog.e(TAG, " canMoveY " + data + " -- " + min + " -- " + max);
		if (data >= min && data <= max) {
			if (pointer1) {
				mMinValue = data;
			} else {
				mMaxValue = data;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Truncates toward zero through the string form, so 89.9 becomes 89 and -0.5 becomes 0.
	 */
	private float getValue(float data) {

		String result = formatValue(data);
		return Float.valueOf(result);
	}

	/**
	 * Fills both fields right away; until this is called, showRange does nothing.
	 */
	public void setTextView(EditText minT, EditText maxT) {
		mRangeMinText = minT;
		mRangeMaxText = maxT;
		showRange();
	}

	private void showRange() {
		if (mRangeMinText == null || mRangeMaxText == null) {
			return;
		}

		String min = formatValue(mMinValue);
		String max = formatValue(mMaxValue);
		// Text is set only when it differs, so the per-draw calls leave fields holding the same
		// number untouched.
		if (!min.equals(mRangeMinText.getText().toString())) {
			mRangeMinText.setText(min);
		}
		if (!max.equals(mRangeMaxText.getText().toString())) {
			mRangeMaxText.setText(max);
		}
	}

	/**
	 * Drops the fraction by int cast, e.g. 119.7 gives "119".
	 */
	private String formatValue(float data) {
		String result = String.valueOf(((int) data));
		return result;
	}

	/**
	 * When isMax is true the accepted range is 40 up to the truncated mMaxValue - 1; otherwise it
	 * runs from the truncated mMinValue + 1 to 120 or 180, as isDiastolic selects. E.g. with min
	 * 60, diastolic, isMax false accepts 61..120.
	 */
	public boolean isLegal(boolean isMax, float data, boolean isDiastolic) {
		float max = isDiastolic ? DATA_DIA[5] : DATA_SIS[5];
		float min;
		if (isMax) {
			min = DATA_SIS[0];
			max = Float.valueOf(formatValue(mMaxValue - 1));
		} else {
			min = Float.valueOf(formatValue(mMinValue + 1));
		}
		return data >= min && data <= max;
	}

}
