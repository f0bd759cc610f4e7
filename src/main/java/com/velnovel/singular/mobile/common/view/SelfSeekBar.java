/*
 * Draws a draggable two-thumb range slider over minValue..maxValue. The track is split into three
 * colored segments around a reference range, and a translucent white veil covers the part outside
 * the selected span. Each thumb is held both as a pixel center relative to the canvas center and
 * as a value. Dragging writes the centers, and every onDraw converts them back to values, rounds
 * them by rate and snaps the centers. onMeasure must run before drawing or touch because it sets
 * the track length and canvas center, and resetPointerCenter realigns the centers after values
 * change. The current values are mirrored into two optional EditTexts.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.math.BigDecimal;

public class SelfSeekBar extends View{

	private static final int DEFAULT_RANGE_COLOR = Color.rgb(88, 138, 204);
	private static final int DEFAULT_FIRST_RANGE_COLOR = 0xFFFFFF00;
	private static final int DEFAULT_SECOND_RANGE_COLOR = 0xFF00FF00;
	private static final int DEFALUT_SEEK_COLOR = 0xFFFF0000;
	private static final String TAG = "SelfSeekBar";
	/**
	 * Default for mXoffset, and also subtracted from the width left after onMeasure to give the
	 * track length.
	 */
	private static final int LAYOUT_MARGIN = 100;
	/**
	 * Extra horizontal slack in pixels accepted past the track ends when a touch starts (right end
	 * only) or moves (both ends).
	 */
	private static final int MODIFY_X = 10;
	/**
	 * Touches more than this many pixels above or below the canvas center are handed back to the
	 * parent.
	 */
	private static final float MAX_MOVE_Y = 150;
	private int mWhiteRadius = 6;
	private float mLineRadius = 0.1f;
	private Paint mColorPaint;
	private Paint mSelectedPaint;
	private Paint mTriangledPaint;
	private Paint mSeekPaint;
	private Paint mPointerPaint;
	private Paint mValuePaint;
	private int mAdjDis = 28;
	private int mDistanceTwo;
	private int mDistanceThree;
	private int mDistanceFour;
	private float mValueToY;
	private int mTextSize = 30;
	private int mSeekWidth = 20;
	/**
	 * Track length in pixels; the attribute value read in init is replaced in onMeasure.
	 */
	private int mSeekLength;
	/**
	 * Horizontal shift in pixels of the whole track relative to the canvas center; both ends and
	 * both thumbs are offset by it.
	 */
	private int mXoffset = LAYOUT_MARGIN;
	/**
	 * X of the first thumb relative to the translated canvas origin, not the view's left edge.
	 * With track start S = -mSeekLength / 2 + mXoffset, a value maps to S + (value - minValue) /
	 * (maxValue - minValue) * mSeekLength.
	 */
	private float pointer1Center;
	private float pointer2Center;
	private float mXTranslationOffset;
	private float mYTranslationOffset;
	/**
	 * Values use a 0..100 scale with reference range 60..80 until setDatas runs.
	 */
	private float minValue = 0;
	private float maxValue = 100;
	private float rangeValueStart = 60;
	private float rangeValueEnd = 80;
	/**
	 * Set on ACTION_DOWN for the thumb that was grabbed; onDraw shows the value popup only for a
	 * thumb whose flag is set.
	 */
	private boolean isMovingPointer1 = false;
	private boolean isMovingPointer2 = false;
	private float pointer1Value = rangeValueStart;
	private float pointer2Value = rangeValueEnd;
	/**
	 * Precision selector: 1 means whole numbers, 10 one decimal, 100 two decimals. It drives
	 * rounding, truncation and the minimum gap between thumbs. Other values fall into the
	 * whole-number branch for rounding and step, but formatValue prints them untruncated.
	 */
	private float rate = 1.0f;
	public final static String INT = "####.0";
	public final static String FLOAT_ONE = "###.00";
	public final static String FLOAT_TWO = "###.000";
	public final static int FLOAT_LENGTH = 1;// 保留一位小数
	public final static int FLOAT_TWO_LENGTH = 2;// 保留两位小数
	public static final float DECIMAL_INT = 1;// 整数时的最小步长
	public static final float DECIMAL_FLOAT_ONE = 0.1f;// 一位小数时的最小步长
	public static final float DECIMAL_FLOAT_TWO = 0.01f;// 两位小数时的最小步长
	private static final float TEXT_MARGIN = 0f;// 刻度值到刻度条的距离
	private static final float LINE_RATE = 10;// line线 的宽度 DP 转IX
	/**
	 * Optional fields that mirror the two thumb values; they stay untouched until both are
	 * supplied through setTextView.
	 */
	private EditText mRangeMinText;
	private EditText mRangeMaxText;

	public SelfSeekBar(Context context) {
		super(context);
		init(null, 0);
	}

	public SelfSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public SelfSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init(attrs, defStyle);
	}
	
	/**
	 * Copies all values without checking that min is below max or that the range is ordered, and
	 * rangeValue needs at least two elements. A thumb value outside minValue..maxValue falls back
	 * to the matching range bound: with 0..100 and range 60..80, a pointer2Value of 120 becomes
	 * 80. Thumb pixel centers are not recomputed here, so the thumbs only move after a later
	 * onMeasure or resetPointerCenter.
	 */
	public void setDatas(float minValue, float maxValue, float[] rangeValue, float pointer1Value, float pointer2Value, float rate) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.rangeValueStart = rangeValue[0];
		this.rangeValueEnd = rangeValue[1];
		this.pointer1Value = pointer1Value;
		this.pointer2Value = pointer2Value;
		this.rate = rate;
		
		if (pointer1Value < minValue || pointer1Value > maxValue) {
			this.pointer1Value = rangeValue[0];
		}
		if (pointer2Value < minValue || pointer2Value > maxValue) {
			this.pointer2Value = rangeValue[1];
		}

		// mAdjDis is chosen by the character count of the formatted maxValue. With rate 1 a max of
		// 100 gives "100", length 3, so mDistanceThree. With rate 10 the same max gives "100.0",
		// length 5, which matches no branch and leaves mAdjDis as it was.
		int length = formatValue(maxValue).length();
		if (length == 2) {
			mAdjDis = mDistanceTwo;
		}else if (length == 3) {
			mAdjDis = mDistanceThree;
		}else if (length == 4) {
			mAdjDis = mDistanceFour;
		}
		
		invalidate();
	}

	/**
	 * Writes the current values into the fields at once, so they show the state before any redraw.
	 */
	public void setTextView(EditText editText1, EditText editText2) {
		this.mRangeMinText = editText1;
		this.mRangeMaxText = editText2;

		showRange();
	}
	
	public float getRate() {
		return rate;
	}
	public float getMinValue() {
		return minValue;
	}

	/**
	 * These int setters only store the value; nothing is redrawn and the thumb centers keep their
	 * old pixel positions.
	 */
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public float getRangeValueStart() {
		return rangeValueStart;
	}

	public void setRangeValueStart(int rangeValueStart) {
		this.rangeValueStart = rangeValueStart;
	}

	public float getRangeValueEnd() {
		return rangeValueEnd;
	}

	public void setRangeValueEnd(int rangeValueEnd) {
		this.rangeValueEnd = rangeValueEnd;
	}

	public float getPointer2Center() {
		return pointer2Center;
	} 

	public void setPointer2Center(float pointer2Center) {
		this.pointer2Center = pointer2Center;
	}

	/**
	 * Truncates the stored value to the rate's precision and keeps the truncated value, so reading
	 * it changes state: with rate 10, 62.37 is stored back as 62.3.
	 */
	public float getPointer1Value() {
		pointer1Value = Float.valueOf(formatValue(pointer1Value));
		return pointer1Value;
	} 

	/**
	 * Rounds half-up to 0, 1 or 2 decimals by rate, so 62.36 with rate 10 becomes 62.4. It then
	 * raises anything below minValue to minValue and keeps values above maxValue. This differs
	 * from the getter, which truncates.
	 */
	public void setPointer1Value(float pointer1Value) {
		int scale;

		if (rate == 100) {// 两位小数
			scale = FLOAT_TWO_LENGTH;
		} else if (rate == 10) {// 一位小数
			scale = FLOAT_LENGTH;
		} else {
			scale = 0;
		}

		// The BigDecimal holds the exact binary value of the float, so a number that looks like an
		// exact half can round down.
		BigDecimal bigDecimal = new BigDecimal(pointer1Value);
		pointer1Value = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		
		this.pointer1Value = (pointer1Value < minValue ? minValue : pointer1Value);
	}

	/**
	 * Same truncate-and-store behaviour as getPointer1Value.
	 */
	public float getPointer2Value() {
		pointer2Value = Float.valueOf(formatValue(pointer2Value));
		return pointer2Value;
	} 

	/**
	 * Mirror of setPointer1Value with the clamp on the other side: values above maxValue become
	 * maxValue, and values below minValue are kept.
	 */
	public void setPointer2Value(float pointer2Value) {
		int scale;
		
		if (rate == 100) {// 两位小数
			scale = FLOAT_TWO_LENGTH;
		} else if (rate == 10) {// 一位小数
			scale = FLOAT_LENGTH;
		} else {
			scale = 0;
		}

		BigDecimal bigDecimal = new BigDecimal(pointer2Value);
		pointer2Value = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		
		this.pointer2Value = (pointer2Value > maxValue ? maxValue : pointer2Value);
	}

	/**
	 * Reads the sizes by raw index into the SelfSeekBar styleable array, falling back to dimension
	 * resources, then builds the paints. The track stroke width equals mSeekWidth, which is also
	 * the gray thumb radius.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray attr = getContext().obtainStyledAttributes(attrs,
				R.styleable.SelfSeekBar, defStyle, 0);
		
		Resources resources = getContext().getResources();
		
		mXoffset = attr.getDimensionPixelSize(9, resources.getDimensionPixelSize(R.dimen.x_offset));
		mAdjDis = attr.getDimensionPixelSize(0, resources.getDimensionPixelSize(R.dimen.adjust_distance));
		mDistanceTwo = attr.getDimensionPixelSize(3, resources.getDimensionPixelSize(R.dimen.adjust_distance_two));
		mDistanceThree = attr.getDimensionPixelSize(2, resources.getDimensionPixelSize(R.dimen.adjust_distance_three));
		mDistanceFour = attr.getDimensionPixelSize(1, resources.getDimensionPixelSize(R.dimen.adjust_distance_four));

		mSeekLength = attr.getDimensionPixelSize(5, resources.getDimensionPixelSize(R.dimen.seek_length));
		mSeekWidth = attr.getDimensionPixelSize(6, resources.getDimensionPixelSize(R.dimen.seek_width));
		mTextSize = attr.getDimensionPixelSize(7, resources.getDimensionPixelSize(R.dimen.value_size));
		mWhiteRadius = attr.getDimensionPixelSize(8, resources.getDimensionPixelSize(R.dimen.white_radius));
		// The line radius is divided by LINE_RATE, so 20 pixels becomes 2.0.
		mLineRadius = attr.getDimensionPixelSize(4, resources.getDimensionPixelSize(R.dimen.line_radius)) / LINE_RATE;
		// recycle returns the TypedArray to the framework, so it must come after the last
		// attribute read.
		attr.recycle();
		
		mSeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSeekPaint.setStyle(Paint.Style.STROKE);
		mSeekPaint.setStrokeWidth(mSeekWidth);
		mSeekPaint.setColor(DEFALUT_SEEK_COLOR);

		mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mValuePaint.setStyle(Paint.Style.FILL);
		mValuePaint.setColor(getResources().getColor(R.color.dialog_item_normal));
		mValuePaint.setTextSize(mTextSize);
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		
		mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPointerPaint.setStyle(Paint.Style.FILL);
		mPointerPaint.setColor(DEFAULT_FIRST_RANGE_COLOR);

		mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mColorPaint.setStyle(Paint.Style.STROKE);
		mColorPaint.setStrokeWidth(mSeekWidth);
		mColorPaint.setColor(DEFALUT_SEEK_COLOR);

		mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSelectedPaint.setStyle(Paint.Style.FILL);
		mSelectedPaint.setColor(getResources().getColor(R.color.range_selected));
		mSelectedPaint.setTextSize(getResources().getDimension(R.dimen.range));
		mSelectedPaint.setTextAlign(Paint.Align.CENTER);
		
		mTriangledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTriangledPaint.setStyle(Paint.Style.FILL);
		mTriangledPaint.setColor(getResources().getColor(R.color.dialog_item_normal));
	}
	
	/**
	 * Width takes the full size when EXACTLY and the larger of mSeekWidth and the offered size
	 * when AT_MOST. Height is capped at mSeekWidth and then grows by the text size and the popup
	 * triangle dimensions.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {	
		
		int desiredWidth = mSeekWidth;
		int desiredHeight = mSeekWidth;
		// Measure Width
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Measure Height
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;
		if (widthMode == MeasureSpec.EXACTLY) {
			// Must be this size
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.max(desiredWidth,
					widthSize);
		} else {
			// Be whatever you want
			width = desiredWidth;
		}
		
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			height = Math.min(desiredHeight,
					heightSize);
		} else {
			height = desiredHeight;
		}

		// The track length, canvas center and thumb centers all derive from this reduced width.
		// For example, an exact width of 1000 with mXoffset 100 gives width 800, track 700 and
		// center x 400, and a value of 60 on 0..100 sits at -350 + 100 + 420 = 170.
		width = width - 2 * mXoffset;
		height = height + mTextSize
				+ getResources().getDimensionPixelOffset(R.dimen.triangle_bo)
				+ getResources().getDimensionPixelOffset(R.dimen.triangle_to)
				+ getResources().getDimensionPixelOffset(R.dimen.triangle);
		
		setMeasuredDimension(width, height);
		
		mSeekLength = width - LAYOUT_MARGIN;
		
		mXTranslationOffset = (float) width * 0.5f;// 画布中心 x 坐标
		mYTranslationOffset = (float) height * 0.5f;// 画布中心 y坐标

		// 滑块中心距离画布中心的距离
		pointer1Center = (-mSeekLength / 2 +mXoffset)
				+ (pointer1Value - minValue) * 1.0f / (maxValue - minValue)
				* mSeekLength;
	
		pointer2Center = (-mSeekLength / 2+mXoffset)
				+ (pointer2Value - minValue) * 1.0f / (maxValue - minValue)
				* mSeekLength;

		// End labels are drawn this far below the track line, two text heights down.
		mValueToY = mTextSize * 2f;  //值画笔到滑块的距离
	}

	/**
	 * Call after changing values through setDatas or the setters so the thumbs are placed from the
	 * values; it needs mSeekLength from a prior onMeasure.
	 */
	public void resetPointerCenter() {
		// 滑块中心距离画布中心的距离
		pointer1Center = (-mSeekLength / 2 +mXoffset)
				+ (pointer1Value - minValue) * 1.0f / (maxValue - minValue)
				* mSeekLength;
	
		pointer2Center = (-mSeekLength / 2+mXoffset)
				+ (pointer2Value - minValue) * 1.0f / (maxValue - minValue)
				* mSeekLength;
	}

	/**
	 * Works in coordinates centered on the view. Besides painting, it snaps each thumb center to
	 * its rounded value through setPointerValue and normally pushes the values to the EditTexts,
	 * so drawing also changes state.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// 滑块中心点移动到画布中心

		canvas.translate(mXTranslationOffset, mYTranslationOffset);

		// 范围选择框
		if (minValue == rangeValueStart) {
			mSeekPaint.setColor(DEFAULT_RANGE_COLOR);
		} else {
			mSeekPaint.setColor(DEFAULT_FIRST_RANGE_COLOR);
		}
		if (maxValue == rangeValueEnd) {
			mSeekPaint.setColor(DEFAULT_RANGE_COLOR);
		} else {
			mSeekPaint.setColor(DEFALUT_SEEK_COLOR);
		}
		
		// 设置滑动条两端的刻度值
		mValuePaint.setColor(getResources().getColor(R.color.dialog_item_normal));
		// End labels are drawn before the range checks, so they appear even when the range is
		// reversed.
		canvas.drawText(formatValue(minValue),
				-mSeekLength / 2 + mXoffset,
				0 + mValueToY, mValuePaint);
		canvas.drawText(formatValue(maxValue),
				mSeekLength / 2 + mXoffset, 0 + mValueToY,
				mValuePaint);

		// A reference range whose start exceeds its end draws nothing past the labels: no
		// segments, no thumbs and no text update.
		if(rangeValueStart>rangeValueEnd){
			return;
		}
		
		// 范围 最小值 起始位置 通过比例分部 再乘以长度得出
		float sPos = (rangeValueStart - minValue) * 1f
				/ (maxValue - minValue);
		// 起始位置及颜色（起始位置到范围起始位置）
		mColorPaint.setColor(DEFAULT_FIRST_RANGE_COLOR);
		// sPos and ePos are fractions of the track. For range 60..80 on 0..100 they are 0.6 and
		// 0.8, so on a 700-pixel track yellow covers the first 420 pixels, green the next 140 and
		// red the last 140.
		canvas.drawLine(-mSeekLength / 2 + mXoffset, 0, 
				-mSeekLength / 2 + mXoffset + mSeekLength
						* sPos, 0, mColorPaint);
		
		// 设置范围线的颜色
		mColorPaint.setColor(DEFAULT_SECOND_RANGE_COLOR);
		float ePos = (rangeValueEnd - minValue) * 1f
				/ (maxValue - minValue);
		mColorPaint.setColor(DEFAULT_SECOND_RANGE_COLOR);
		canvas.drawLine(
				-mSeekLength / 2 + mXoffset + mSeekLength * sPos,
				0,
				-mSeekLength / 2 + mXoffset + mSeekLength * ePos,
				0, mColorPaint);

		// 设置超出范围颜色（范围结束位置到刻度结束）
		mColorPaint.setColor(DEFALUT_SEEK_COLOR);
		canvas.drawLine(
				-mSeekLength / 2 + mXoffset + mSeekLength * ePos, 0,
				mSeekLength / 2 + mXoffset, 0, mColorPaint);
		
		// 滑块选中范围之外覆盖半透明白色
		mColorPaint.setColor(0xFFFFFFFF);
		// setAlpha must follow setColor, since setColor with 0xFFFFFFFF resets alpha to full.
		// Alpha 95 of 255 leaves the white about 37 percent opaque, which dims the segments
		// outside the two thumbs.
		mColorPaint.setAlpha(95);
		
		canvas.drawLine(-mSeekLength / 2 + mXoffset, 0, 
				pointer1Center, 0, mColorPaint);
		canvas.drawLine(pointer2Center, 0, 
				mSeekLength / 2 + mXoffset, 0, mColorPaint);
		// 绘制第一个和第二个滑块
		
		// 第一个滑块		
		mPointerPaint.setColor(0xFFFFFFFF);
		// Each thumb is a gray disc of radius mSeekWidth on a white disc mWhiteRadius larger,
		// forming a ring. It is drawn at the current center, which may be an unrounded drag
		// position, so the snapped center only shows on the next draw.
		canvas.drawCircle(pointer1Center, 0, mSeekWidth + mWhiteRadius, mPointerPaint);

		mPointerPaint.setColor(Color.GRAY);
		canvas.drawCircle(pointer1Center, 0, mSeekWidth, mPointerPaint);
		// 设置指示器值
		setPointerValue(pointer1Center, sPos, ePos, canvas, 0);
		// When the reference range is a single value, only the first thumb is drawn and showRange
		// is skipped for that frame.
		if (rangeValueEnd == rangeValueStart) {
			return;
		}

		// 第二个滑块
		float cent = maxValue;
		mPointerPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(pointer2Center, 0, mSeekWidth + mWhiteRadius, mPointerPaint);

		mPointerPaint.setColor(Color.GRAY);
		canvas.drawCircle(pointer2Center, 0, mSeekWidth, mPointerPaint);
		// 设置指示器值
		setPointerValue(pointer2Center, sPos, ePos, canvas, 1);
		
		// Runs every frame, so text typed into the fields is replaced by the thumb values on the
		// next redraw whenever they differ.
		showRange();
	}

	// 设置指示器颜色
	private void setPointerColor(float center, float sPos, float ePos) {

		// Picks the color from the segment holding the center: yellow up to sPos, green up to
		// ePos. Past that it is red, unless the reference range touches either end of the scale,
		// where green is used. Bounds are inclusive, so a center exactly at sPos counts as yellow.
		if (center >= -mSeekLength / 2 + mXoffset
				&& center <= -mSeekLength / 2
						+ mXoffset + sPos * mSeekLength) {
			mPointerPaint.setColor(DEFAULT_FIRST_RANGE_COLOR);
		} else if (center >= -mSeekLength / 2 + mXoffset
				+ sPos * mSeekLength
				&& center <= -mSeekLength / 2 + mXoffset + ePos
						* mSeekLength) {
			mPointerPaint.setColor(DEFAULT_SECOND_RANGE_COLOR);
		} else {
			if (maxValue != rangeValueEnd && minValue != rangeValueStart) {
				mPointerPaint.setColor(DEFALUT_SEEK_COLOR);
			} else {
				mPointerPaint.setColor(DEFAULT_SECOND_RANGE_COLOR);
			}

		}
	}

	// 设置指示器值
	private void setPointerValue(float center, float sPos, float ePos,
			Canvas canvas, int flag) {
		// Inverse of the center formula: subtracts the track start and scales to the value range.
		// Center 170 on a 700-pixel track starting at -250 gives ix 420 and value 60 on 0..100.
		float ix = center - (-mSeekLength / 2+mXoffset);
	
		float value = (ix / mSeekLength) * (maxValue - minValue) + minValue;
		if (flag == 0) {
			// The setter rounds and clamps, then the center is recomputed from the rounded value
			// so the thumb snaps to a step.
			setPointer1Value(value);
			
			pointer1Center = (-mSeekLength / 2+mXoffset)
					+ (pointer1Value - minValue) * 1.0f
					/ (maxValue - minValue) * mSeekLength;
			
			// The popup is a downward-pointing triangle whose tip sits triangle_bo above the track
			// and whose base reaches triangle to each side; the value text sits triangle_to above
			// the base. It is placed at the unsnapped center passed in but shows the rounded
			// value.
			if (isMovingPointer1) {
				Path path = new Path();
				path.moveTo(center, -getResources().getDimension(R.dimen.triangle_bo));// 此点为多边形的起点
				path.lineTo(center + getResources().getDimension(R.dimen.triangle), -getResources().getDimension(R.dimen.triangle_bo) - getResources().getDimension(R.dimen.triangle));
				path.lineTo(center - getResources().getDimension(R.dimen.triangle), -getResources().getDimension(R.dimen.triangle_bo) - getResources().getDimension(R.dimen.triangle));
				path.close(); // 封口

				canvas.drawPath(path, mTriangledPaint);

				canvas.drawText(formatValue(pointer1Value),center, -getResources().getDimension(R.dimen.triangle_bo)
						 - getResources().getDimension(R.dimen.triangle) - getResources().getDimension(R.dimen.triangle_to),
						 mSelectedPaint);
			}
	
		} else {
			
			// Same as the first-thumb branch, but uses the upper clamp of setPointer2Value.
			setPointer2Value(value);
			pointer2Center = (-mSeekLength / 2+mXoffset)
					+ (pointer2Value - minValue) * 1.0f
					/ (maxValue - minValue) * mSeekLength;
			
			if (isMovingPointer2) {
				
				Path path = new Path();
				path.moveTo(center, -getResources().getDimension(R.dimen.triangle_bo));// 此点为多边形的起点
				path.lineTo(center + getResources().getDimension(R.dimen.triangle), -getResources().getDimension(R.dimen.triangle_bo) - getResources().getDimension(R.dimen.triangle));
				path.lineTo(center - getResources().getDimension(R.dimen.triangle), -getResources().getDimension(R.dimen.triangle_bo) - getResources().getDimension(R.dimen.triangle));
				path.close(); // 封口

				canvas.drawPath(path, mTriangledPaint);

				canvas.drawText(formatValue(pointer2Value),center, -getResources().getDimension(R.dimen.triangle_bo)
						 - getResources().getDimension(R.dimen.triangle) - getResources().getDimension(R.dimen.triangle_to),
						 mSelectedPaint);
			}
		
		}
	}

	/**
	 * The parent is first told not to intercept, so a horizontal drag inside a scrolling container
	 * stays here; each path that ignores the event gives interception back. Touch coordinates are
	 * shifted into onDraw's center-relative frame so they compare directly with thumb centers.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		getParent().requestDisallowInterceptTouchEvent(true);
		float cx = event.getX() - mXTranslationOffset;// 触摸点x 与画布中心的距离
		float cy = event.getY() - mYTranslationOffset;// 触摸点 y与画布中心的距离

		// Vertical gate: with MAX_MOVE_Y at 150, a touch 200 pixels above the center is ignored
		// for any action.
		if (cy > MAX_MOVE_Y || cy < -MAX_MOVE_Y) {
			getParent().requestDisallowInterceptTouchEvent(false);
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 判断触摸位置是否在滑动条中
			if (cx >= -mSeekLength / 2 + mXoffset
					&& cx <= mSeekLength / 2 + mXoffset + MODIFY_X) {

				// 当两个滑块重合时，判断距离selfcenter近的那个先动
				if (pointer2Center - pointer1Center < mSeekWidth) {
					// When the thumbs are closer than mSeekWidth and the first is within
					// mSeekWidth of the track start, the second thumb takes the touch. Otherwise
					// the nearer thumb within 2 * mSeekWidth wins, and ties go to the first.
					float sPos = pointer1Center - (-mSeekLength / 2 + mXoffset);
					if (sPos < mSeekWidth) {
						isMovingPointer2 = true;
						isMovingPointer1 = false;
						invalidate();
					} else {
						double disp1 = Math.abs(cx - pointer1Center);
						double disp2 = Math.abs(cx - pointer2Center);
						if (disp1 <= disp2) {
							if (disp1 < mSeekWidth * 2) {
								isMovingPointer1 = true;
								isMovingPointer2 = false;
								invalidate();
							} else {
								if (disp2 < mSeekWidth * 2) {
									isMovingPointer2 = true;
									isMovingPointer1 = false;
									invalidate();
								} else {
									// Neither thumb is near, so both flags are cleared, but the
									// event is still consumed, unlike in the separated case below.
									isMovingPointer2 = false;
									isMovingPointer1 = false;
									invalidate();
								}
							}
						} else {
							if (disp2 < mSeekWidth * 2) {
								isMovingPointer2 = true;
								isMovingPointer1 = false;
								invalidate();
							} else {
								if (disp1 < mSeekWidth * 2) {
									isMovingPointer1 = true;
									isMovingPointer2 = false;
									invalidate();
								} else {
									isMovingPointer2 = false;
									isMovingPointer1 = false;
									invalidate();
								}
							}
						}
					}
				} else {
					// With the thumbs apart, the first thumb's band of 2 * mSeekWidth is tested
					// first. With mSeekWidth 20, a touch 30 pixels from each thumb picks the
					// first; a touch outside both bands is passed back.
					if (cx >= pointer1Center - mSeekWidth * 2
							&& cx <= pointer1Center + mSeekWidth * 2) {
						isMovingPointer1 = true;
						isMovingPointer2 = false;

						invalidate();
					} else if (cx >= pointer2Center - mSeekWidth * 2
							&& cx <= pointer2Center + mSeekWidth * 2) {
						isMovingPointer2 = true;
						isMovingPointer1 = false;

						invalidate();
					} else {
						getParent().requestDisallowInterceptTouchEvent(false);
						return false;
					}

				}
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are accepted up to MODIFY_X pixels past either track end.
			if (cx >= -mSeekLength / 2 + mXoffset - MODIFY_X
					&& cx <= mSeekLength / 2 + mXoffset + MODIFY_X) {
				// 移动第一个滑块
				if (isMovingPointer1) {

					// Inside the allowed band the thumb follows the finger exactly, and rounding
					// to a step happens only in the next onDraw. Past the scale minimum the thumb
					// is pinned to the track start; otherwise the finger has hit the other thumb's
					// limit and the thumb stays put.
					if(canMove(true, cx)) {
						pointer1Center = cx;
						invalidate();
					} else {
						if (isLimitValue(true, cx)) {
							pointer1Center = -mSeekLength / 2
									+ mXoffset;
							invalidate();
						}else {
							getParent().requestDisallowInterceptTouchEvent(false);
							return false;
						}
						
					}
				
				} else if (isMovingPointer2) {
				
					// Mirror of the first-thumb case, pinning the thumb to the track end when the
					// finger is past the scale maximum.
					if (canMove(false, cx)) {
						pointer2Center = cx;
						invalidate();
					} else {
						if (isLimitValue(false, cx)) {
							pointer2Center = mSeekLength / 2 + mXoffset;
							invalidate();
						} else {
							getParent().requestDisallowInterceptTouchEvent(false);
							return false;
						}
						
						
					}
		
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			break;
		// Clearing the flags and redrawing hides the value popup; the default branch does the same
		// for other actions such as ACTION_CANCEL.
		case MotionEvent.ACTION_UP:

			isMovingPointer1 = false;
			isMovingPointer2 = false;
			invalidate();
			break;
		default:
			isMovingPointer1 = false;
			isMovingPointer2 = false;
			invalidate();
			break;
		}
		return true;

	}
	
	/**
	 * 判断触摸位置对应的值是否超出刻度的最小值（第一个滑块）或最大值（第二个滑块）
	 */
	private boolean isLimitValue(boolean isPointer1, float cx) {
		// Converts the touch x to a value as setPointerValue does, rounds it half-up to the rate's
		// scale and compares it with the truncated scale end. With 0..100, rate 1 and track start
		// -250, cx -260 gives about -1.43, rounded to -1, which is below 0, so the result is true.
		float ix = cx - (-mSeekLength / 2+mXoffset);
		int scale;
		float value = (ix / mSeekLength) * (maxValue - minValue) + minValue;
		if (rate == 100) {// 两位小数
			scale = FLOAT_TWO_LENGTH;
		} else if (rate == 10) {// 一位小数
			scale = FLOAT_LENGTH;
		} else {
			scale = 0;
		}
		BigDecimal bigDecimal = new BigDecimal(value);
		value = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		if (isPointer1) {
			return value < Float.valueOf(formatValue(minValue));
		}
		
		return value > Float.valueOf(formatValue(maxValue));
	}

	/**
	 * The allowed band keeps the thumbs at least one step apart. The first thumb may go from
	 * minValue up to pointer2Value minus getDecimal, and the second from pointer1Value plus
	 * getDecimal up to maxValue. With rate 1 and the second thumb at 80, the first may reach 79.
	 */
	private boolean canMove(boolean isPointer1, float cx) {
		float minLimited, maxLimited;
		if(isPointer1) {
			minLimited = Float.valueOf(formatValue(minValue));
			maxLimited = Float.valueOf(formatValue(pointer2Value - getDecimal()));
		} else {
			minLimited = Float.valueOf(formatValue(pointer1Value + getDecimal()));
			maxLimited = Float.valueOf(formatValue(maxValue));
		}
		
		float ix = cx - (-mSeekLength / 2+mXoffset);
		int scale;
		float value = (ix / mSeekLength) * (maxValue - minValue) + minValue;
		// Logs every move at error level through the project's logger.
		Loglog.e(TAG, "canMove " + value + " " + minLimited + " -- " + maxLimited);
		if (rate == 100) {// 两位小数
			scale = FLOAT_TWO_LENGTH;
		} else if (rate == 10) {// 一位小数
			scale = FLOAT_LENGTH;
		} else {
			scale = 0;
		}
		
		BigDecimal bigDecimal = new BigDecimal(value);
		value = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		// The value is checked once after half-up rounding and again after formatValue truncation,
		// and both must land inside the band.
		if (value > maxLimited || value < minLimited) {
			return false;
		}
		
		value = Float.valueOf(formatValue(value));
		if (value >= minLimited && value <= maxLimited) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Applies the same limits as canMove, but compares the argument directly as a value, with no
	 * pixel conversion or rounding.
	 */
	public boolean isLegal(boolean isPointer1, float cx) {
		float minLimited, maxLimited;
		if(isPointer1) {
			minLimited = Float.valueOf(formatValue(minValue));
			maxLimited = Float.valueOf(formatValue(pointer2Value - getDecimal()));
		} else {
			minLimited = Float.valueOf(formatValue(pointer1Value + getDecimal()));
			maxLimited = Float.valueOf(formatValue(maxValue));
		}
		
		if (cx >= minLimited && cx <= maxLimited) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Minimum gap between thumbs in value units; any rate other than 10 or 100 uses 1.
	 */
	private float getDecimal() {
		if (rate == 10) {
			return DECIMAL_FLOAT_ONE;
		} else if (rate == 100) {
			return DECIMAL_FLOAT_TWO;
		} else {
			return DECIMAL_INT;
		}
		
	} 
	/**
	 * 根据rate值转换显示的数据
	 */
	private String formatValue(float value) {
		// Truncates toward zero rather than rounding: with rate 100, 3.789 becomes (int) 378.9 /
		// 100 = 3.78. With rate 10 a whole number still prints as "62.0". With rate 1 only the
		// integer part is printed, so 62.9 gives "62".
		if(rate == 100 || rate == 10) {
			value = (int)(value * rate) / rate;
		}
		
		if (rate == 1) {
			int integer = (int) value;
			return String.valueOf(integer);
		} else {
			return String.valueOf(value);
		}
	}
	
	/**
	 * Truncates to one more decimal than rate implies: with rate 1, 3.47 becomes 34.7, then 34,
	 * then 3.4.
	 */
	private String setTextMore(float value) {
		float integer = value * (rate * 10);
		integer = ((int)integer) / (rate * 10);
		return String.valueOf(integer);
	}
	
	/**
	 * Writes only the fields whose text differs, because setText notifies attached TextWatchers
	 * and this runs on every frame.
	 */
	private void showRange() {
		if (mRangeMinText != null && mRangeMaxText != null) {
			String text1 = formatValue(pointer1Value);
			String text2 = formatValue(pointer2Value);
			if (!text1.equals(mRangeMinText.getText().toString())) {
				mRangeMinText.setText(text1);
			}
			if (!text2.equals(mRangeMaxText.getText().toString())) {
				mRangeMaxText.setText(text2);
			}
		}
		
	}

}
