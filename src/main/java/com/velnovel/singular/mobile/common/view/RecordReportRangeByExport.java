/*
 * Draws a horizontal three-band range bar with a black marker and labels that show where one
 * reading falls against a low/normal/high range. setPointer stores the reading and its bounds and
 * invalidates the view. onMeasure splits the width into three equal bands and reserves the top
 * half of the height for them. Each onDraw maps the value to a marker x position and direction,
 * then paints the bands, the marker, a stripe across the bands, and the text.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.Formatter;

public class RecordReportRangeByExport extends View {

	private static final String TAG = "RecordReportRange";
	private int width;
	private int height;
	/**
	 * Gap between adjacent bands; it also sets the depth of the marker's slanted tip.
	 */
	private int middleDistance = this.getResources().getDimensionPixelOffset(R.dimen.draw_range_spacing);//三角形和矩形间距
	private int singleW;//前三角形单色矩形所占的宽度
	private int rangH;//三角形距离顶端高度
	private int wordsSize = this.getResources().getDimensionPixelOffset(R.dimen.draw_info_text_size);//字体大小
	private float value;//数据点
	private float maxValue,minValue,maxRange,minRange;
	private int margin_top_point = this.getResources().getDimensionPixelOffset(R.dimen.draw_range_margin_top);//数据点离顶端的距离
	/**
	 * Marker x position in pixels, recomputed from the value on every onDraw.
	 */
	private int pointerW = 0;
	private int pointWidth = this.getResources().getDimensionPixelOffset(R.dimen.draw_point_width);//数据点的宽和高
	/**
	 * 1 means the marker and its label extend right of pointerW; 2 means they extend left, which
	 * keeps a marker at the right edge inside the view.
	 */
	private int drawingDirection = 1;
	/**
	 * When false, the value label is the value truncated to an int, so 72.9 shows as 72.
	 */
	private boolean hasFloat = true;
	/**
	 * Decimal places for the value label; only 1 or 2 produce a label when hasFloat is true.
	 */
	private int pointCount = 0;

	/**
	 * 一个参数的构造函数
	 * @param context
	 */
	public RecordReportRangeByExport(Context context) {
		super(context);
	}

	/**
	 * 两个参数的构造函数
	 * @param context
	 * @param attrs
	 */
	public RecordReportRangeByExport(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 三个参数的构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public RecordReportRangeByExport(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 重写onMeasure方法来设置此view的宽度和高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = measureWidth(widthMeasureSpec);
		height = measureHeight(heightMeasureSpec);
		// Integer division of what remains after two gaps: width 620 and gap 10 give bands 200
		// wide.
		singleW = (width-2*middleDistance)/3;
		// Bands fill the top rangH pixels and the marker and value label sit below: height 110 and
		// gap 10 give rangH 50.
		rangH = (height-middleDistance)/2;
		setMeasuredDimension(width, height);
	}

	/**
	 * 测量宽度
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		// Takes the parent's size whatever the mode.
		return MeasureSpec.getSize(measureSpec);
	}

	/**
	 * 测量高度
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// The resource height is used for AT_MOST and UNSPECIFIED; only an EXACTLY spec replaces
		// it.
		result = this.getResources().getDimensionPixelOffset(R.dimen.draw_range_height);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;//当指定单位为dp或具体数值时
		}
		return result;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		// Below the normal range the value is scaled into the left band and clamped to 0: minValue
		// 0, minRange 60, value 30 and band 200 give 100. A non-positive span also gives 0, which
		// avoids dividing by zero.
		if(value<minRange){
			if(value<=minValue||minRange<=minValue){
				pointerW = 0;
			}else {
				pointerW = (int)(singleW*(value-minValue)/(minRange-minValue));
			}
			drawingDirection = 1;
		}else if(value>maxRange){
			if(value>=maxValue||maxValue<=maxRange){
				pointerW = width;
			}else {
				pointerW = singleW*2+2*middleDistance+(int)(singleW*(value-maxRange)/(maxValue-maxRange));
			}
			drawingDirection = 2;
		}else {
			// In range, the position runs across the middle band: minRange 60, maxRange 100, value
			// 80 give 210+100 = 310. An empty or inverted range pins it to the band's left edge.
			if(maxRange<=minRange){
				pointerW = singleW+middleDistance;
			}else {
				pointerW = singleW+middleDistance+(int)(singleW*(value-minRange)/(maxRange-minRange));
			}
			drawingDirection = 1;
		}
		
		//draw the left triangle
		paint.setColor(getResources().getColor(R.color.stats_circle_low));
		Path path = new Path();
		// The left band has a pointed left end whose tip is at half the band height.
		path.moveTo(0, rangH/2);
		path.lineTo(rangH/2, 0);
		path.lineTo(singleW, 0);
		path.lineTo(singleW, rangH);
		path.lineTo(rangH/2, rangH);
		path.close();
		canvas.drawPath(path, paint);
		
		//draw the middle rectangle
		paint.setColor(getResources().getColor(R.color.stats_circle_in));
		canvas.drawRect(singleW+middleDistance, 0, 2*singleW+middleDistance, rangH, paint);
		
		//draw the right triangle
		paint.setColor(getResources().getColor(R.color.stats_circle_high));
		Path path2 = new Path();
		// Mirror of the left band, pointed at the right end and starting after the second gap.
		path2.moveTo(2*singleW+2*middleDistance, 0);
		path2.lineTo(width-rangH/2, 0);
		path2.lineTo(width, rangH/2);
		path2.lineTo(width-rangH/2, rangH);
		path2.lineTo(2*singleW+2*middleDistance, rangH);
		path2.close();
		canvas.drawPath(path2, paint);
		
		//draw the triangle of pointer!
		paint.setColor(getResources().getColor(R.color.black));
		// Marker column with a slanted top corner; the rightward version is pushed down by
		// margin_top_point, while the leftward one starts right under the bands.
		if(drawingDirection == 1){
			Path path1 = new Path();
			path1.moveTo(pointerW, rangH+margin_top_point);
			path1.lineTo(pointerW+middleDistance, rangH+margin_top_point+middleDistance);
			path1.lineTo(pointerW+pointWidth, rangH+margin_top_point+middleDistance);
			path1.lineTo(pointerW+pointWidth, height+margin_top_point);
			path1.lineTo(pointerW, height+margin_top_point);
			path1.close();
			canvas.drawPath(path1, paint);
		}else {
			Path path1 = new Path();
			path1.moveTo(pointerW, rangH);
			path1.lineTo(pointerW-middleDistance, rangH+middleDistance);
			path1.lineTo(pointerW-pointWidth, rangH+middleDistance);
			path1.lineTo(pointerW-pointWidth, height);
			path1.lineTo(pointerW, height);
			path1.close();
			canvas.drawPath(path1, paint);
		}
		float crevWidth = getResources().getDimension(R.dimen.draw_crevice_height);
		// Dark stripe across the bands at the marker, on the same side the marker extends.
		if(drawingDirection == 1){
			canvas.drawRect(pointerW, 0, pointerW+crevWidth, rangH, paint);
		}else {
			canvas.drawRect(pointerW-crevWidth, 0, pointerW, rangH, paint);
		}
		
		//draw the words!
		paint.setColor(getResources().getColor(R.color.record_range_words));
		paint.setTextSize(wordsSize);
		String lowWords = this.getResources().getString(R.string.record_report_less)+ minRange;
		// Text is centre-aligned, so x is each band's midpoint; the baseline centres a
		// wordsSize-tall line within the band height.
		canvas.drawText(lowWords, singleW/2, (rangH-wordsSize)/2+wordsSize, paint);
		String middleWords = minRange+this.getResources().getString(R.string.record_report_to)+maxRange;
		canvas.drawText(middleWords, singleW/2+singleW+middleDistance, (rangH-wordsSize)/2+wordsSize, paint);
		String upperWords = this.getResources().getString(R.string.record_report_more)+ maxRange;
		canvas.drawText(upperWords, singleW/2+2*singleW+2*middleDistance, (rangH-wordsSize)/2+wordsSize, paint);
		paint.setFakeBoldText(true);
		// The value label is offset by an eighth of the width toward the side the marker faces.
		// Formatter uses the default locale, so the decimal separator may differ.
		if (drawingDirection == 1) {
			if (hasFloat) {
				if (pointCount == 1) {
					canvas.drawText(this.getResources().getString(R.string.record_report_pointer)+ new Formatter().format("%.1f",value),  pointerW + width / 8,
							(height - rangH/2 + wordsSize / 2), paint);
				} else if (pointCount == 2) {
					canvas.drawText(this.getResources().getString(R.string.record_report_pointer)+ new Formatter().format("%.2f",value),  pointerW + width / 8,
							(height - rangH/2 + wordsSize / 2), paint);
				}
			} else {
				canvas.drawText(this.getResources().getString(R.string.record_report_pointer)+ (int)value,  pointerW + width / 8,
						(height - rangH/2 + wordsSize / 2), paint);
			}
		} else {
			if (hasFloat) {
				if (pointCount == 1) {
					canvas.drawText(this.getResources().getString(R.string.record_report_pointer)+ new Formatter().format("%.1f",value),  pointerW - width / 8, 
							(height - rangH/2+wordsSize / 2), paint);
				}else if (pointCount == 2) {
					canvas.drawText(this.getResources().getString(R.string.record_report_pointer)+ new Formatter().format("%.2f",value),  pointerW - width / 8, 
							(height - rangH/2+wordsSize / 2), paint);
				}
			} else {
				canvas.drawText(this.getResources().getString(R.string.record_report_pointer)+ (int)value,  pointerW - width / 8, 
						(height - rangH/2+wordsSize / 2), paint);
			}
		}
	}

	/**
	 * @Description:刷新界面
	 */
	public void refresh() {
		this.invalidate();
	}

	/**
	 * 设置标尺值
	 * 
	 * @param value
	 */
	public void setPointer(float value,float maxRange,float minRange,float maxValue,float minValue,boolean hasFloat,int pointCount) {
		Loglog.d(TAG, "value = "+value+" maxRange = "+maxRange+" minRange = "+minRange+" maxValue = "+maxValue+" minValue = "+minValue);
		this.value = value;
		this.maxRange = maxRange;
		this.minRange = minRange;
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.hasFloat = hasFloat;
		this.pointCount = pointCount;
		refresh();
	}

}
