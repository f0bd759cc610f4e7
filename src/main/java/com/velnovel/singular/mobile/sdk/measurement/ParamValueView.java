/*
 * Draws one measured parameter as centred text and keeps it current from either live measurement
 * or record replay. setParamType must be called first: it stores which parameter to show, fetches
 * the two managers and registers this view with one of them. Listener callbacks store the latest
 * record in mOneData and call setText, which formats the value on the UI thread and sends
 * REFRESH_PARAM_VALUE. MyHandler turns that message into a relayout and a redraw. End of
 * measurement, interruption or device status 1 switch the text to "-.-", and detaching unregisters
 * the view from both managers.
 */
package com.velnovel.singular.mobile.sdk.measurement;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.velnovel.singular.mobile.sdk.R;
import com.velnovel.singular.mobile.sdk.device.DeviceStatus;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 显示测量的参数的值
 */
public final class ParamValueView extends View implements IMeasurementListener, IRecordReplayListener{
    private String TAG = ParamValueView.class.getSimpleName();

    private String mText;// 要显示的参数

    private int mTextColor;// 字体颜色
    private float mTextSize;// 字体大小
    private boolean mTextBold;// 是否加粗
    private Paint mPaint;

    private Rect mBound;

    private MeasurementDataManager mMeasurementManager;
    private RecordReplayManager mRecordReplayManager;

    /**
     * Latest parameter record, replaced as a whole on each callback; an empty array means no data
     * and is still passed to MeasurementTools for formatting.
     */
    private byte[] mOneData = new byte[0];
    /**
     * Stays -1 until setParamType runs, so setText falls to the "-.-" branch.
     */
    private int mParameterType = -1;

    private MyHandler mHandler = new MyHandler(this);

    private static final int REFRESH_PARAM_VALUE = 1001;

    public ParamValueView(Context context) {
        this(context, null);
    }

    public ParamValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParamValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes not set in XML fall back to black, param_detail_text_size and non-bold.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ParamValueView, defStyle, 0);

        mText = typedArray.getString(R.styleable.ParamValueView_text);
        mTextColor = typedArray.getColor(R.styleable.ParamValueView_textColor,
                0xff000000);
        mTextSize = typedArray.getDimension(R.styleable.ParamValueView_textSize,
                getResources().getDimension(R.dimen.param_detail_text_size));
        mTextBold = typedArray.getBoolean(R.styleable.ParamValueView_textBold,
                false);

        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        mBound = new Rect();

        mPaint.setAntiAlias(true);
        mPaint.setFakeBoldText(mTextBold);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.getTextBounds(mText, 0, mText.length(), mBound);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //compute the position(x,y)
        float textWidth = mPaint.measureText(mText);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float textHeight = fontMetrics.descent;

        // Centres the text: x puts half the measured width left of the middle, and y moves the
        // baseline so the glyph box sits around the middle. Example with ascent -30, descent 8 and
        // height 100: y = 50 - 8 + 19 = 61.
        float x = (getWidth() /2) - textWidth /2;
        float y = (getHeight() /2) - textHeight
                + (fontMetrics.descent - fontMetrics.ascent) / 2;

        canvas.drawText(mText, x, y, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;

        // Any mode but EXACTLY (AT_MOST or UNSPECIFIED) sizes the view to the current text plus
        // padding; bottom minus top of the font metrics gives a full line height rather than the
        // ink bounds of these particular glyphs.
        if (widthMode != MeasureSpec.EXACTLY) {
            /**
             * 获得绘制文本的宽和高
             */
            mPaint.setTextSize(mTextSize);
            mPaint.getTextBounds(mText, 0, mText.length(), mBound);
            float textWidth = mPaint.measureText(mText);
            width = (int) (getPaddingLeft() + textWidth + getPaddingRight());
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            mPaint.setTextSize(mTextSize);
            mPaint.getTextBounds(mText, 0, mText.length(), mBound);
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            float textHeight = Math.abs(metrics.bottom - metrics.top);
            height = (int) (getPaddingTop() + textHeight + getPaddingBottom());
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both managers are singletons that keep listener lists, so unregistering here stops
        // callbacks to a view that is off screen; the null checks cover a view whose setParamType
        // never ran.
        if(mMeasurementManager != null) {
            mMeasurementManager.unregMeasurementListener(this);
        }

        if(mRecordReplayManager != null) {
            mRecordReplayManager.unregRecordReplayListener(this);
        }

        super.onDetachedFromWindow();
    }

    public void setParamType(Context context, int parameterType){
        // Defaults to live measurement mode.
        setParamType(context, parameterType, 10001);
    }

    public void setParamType(Context context, int parameterType, int mode){
        mParameterType = parameterType;

        mMeasurementManager = MeasurementDataManager.getInstance(context);
        mRecordReplayManager = RecordReplayManager.getInstance(context);

        // 10001: realtime measurement, otherwise record replay
        if(mode == 10001){
            mMeasurementManager.regMeasurementListener(this);
        } else{
            mRecordReplayManager.regRecordReplayListener(this);
            // A paused replay sends no progress callbacks, so the record at the current wave
            // position is loaded now; 64 wave steps map to one record, so progress 130 gives index
            // 2.
            if(mRecordReplayManager.isPause){
                int currentProgress = mRecordReplayManager.getWaveCurrentProgress();
                int paramProgress = currentProgress / 64;
                byte[] paramsOneData = mRecordReplayManager.getOneRawData(paramProgress);
                if (paramsOneData == null) {
                    mOneData = new byte[0];
                } else {
                    mOneData = paramsOneData;
                }
                setText();
            }
        }
    }

    /**
     * @param color
     *            the mTextColor to set
     */
    public void setTextColor(int color) {
        mTextColor = color;
        mPaint.setColor(mTextColor);
        mPaint.getTextBounds(mText, 0, mText.length(), mBound);
        invalidate();// invoke #onDraw
    }

    /**
     * @param size
     *            the mTextSize to set
     */
    public void setTextSize(float size) {
        mTextSize = size;
        mPaint.setTextSize(mTextSize);
        mPaint.getTextBounds(mText, 0, mText.length(), mBound);
        // Unlike setTextColor, a new size changes the measured width and height, so the refresh
        // goes through the handler, which requests layout as well as a redraw.
        mHandler.sendEmptyMessage(REFRESH_PARAM_VALUE);// invoke #onMeasure,#onDraw
    }

    private void setText(){
        // Posting moves the formatting and the text change onto the UI thread, whatever thread the
        // listener callback ran on.
        post(new Runnable() {
            @Override
            public void run() {
                // Type 32 shows two values, those at indices 2 and 3, as "a/b"; types 0 to 29 show
                // the value at their own index; any other type, including the initial -1, shows
                // "-.-".
                if(mParameterType == 32){
                    String firstValue = MeasurementTools.getValueString(mOneData, 2);
                    String secondValue = MeasurementTools.getValueString(mOneData, 3);
                    mText = firstValue + "/" + secondValue;
                } else if(mParameterType >= 0 && mParameterType <=29){
                    mText = MeasurementTools.getValueString(mOneData, mParameterType);
                } else {
                    mText = "-.-";
                }

                Log.i(TAG, "mParameterType: " + mParameterType + " mText: " + mText);
                mPaint.getTextBounds(mText, 0, mText.length(), mBound);
                // Layout and redraw are left to the handler so that several quick updates end in
                // one refresh.
                mHandler.sendEmptyMessage(REFRESH_PARAM_VALUE);
            }
        });
    }

    private void refreshParamValue(ParamValueView view){
        post(new Runnable() {
            @Override
            public void run() {
                // requestLayout is needed because a longer or shorter value changes the
                // wrap-content size computed in onMeasure; invalidate alone would redraw within
                // the old bounds.
                view.requestLayout();
                view.invalidate();
            }
        });
    }

    /**
     * Resets only the text, so mOneData keeps the last record until a new callback replaces it.
     */
    private void setInvalidText(){
        post(new Runnable() {
            @Override
            public void run() {
                mText = "-.-";
                mPaint.getTextBounds(mText, 0, mText.length(), mBound);
                requestLayout();
                postInvalidate();
            }
        });
    }

    @Override
    public void onDeviceStatusChanged(DeviceStatus status) {
        // Only medical status 1 blanks the value; other statuses leave the last value on screen.
        if(status.getMedicalStatus() == 1){
            setInvalidText();
        }
    }

    @Override
    public void onDataAvailable(int type) {
        byte[] data = mMeasurementManager.getOneRawData();
        // A live frame needs at least 954 bytes; bytes 570 to 953 are a 384-byte parameter block,
        // the same size as one version 2 replay record. A shorter or null frame clears the data,
        // so setText formats an empty array.
        if(data != null && data.length >= 954){
            mOneData = Arrays.copyOfRange(data, 570, 954);
        }else {
            mOneData = new byte[0];
        }
        setText();
    }

    @Override
    public void onMeasurementFinished(int reason) {
        setInvalidText();
    }

    @Override
    public void onMeasurementInterrupted(int reason) {
        setInvalidText();
    }

    /**
     * Upload, connection and wave progress events do not change the shown value.
     */
    @Override
    public void onUploadFinished(int result, String errorMsg) {
    }

    @Override
    public void onConnectionStatusChanged(int status) {
    }

    @Override
    public void onWaveProgressChanged(int progress) {
    }

    @Override
    public void onParamProgressChanged(int progress) {
        // progress is a record index; the replay manager returns an empty array when it is out of
        // range.
        byte[] paramsOneData = mRecordReplayManager.getOneRawData(progress);
        if(paramsOneData == null){
            mOneData = new byte[0];
        }else {
            mOneData = paramsOneData;
        }
        setText();
    }

    /**
     * Start, pause and stop need no action here: values arrive through onParamProgressChanged, so
     * the last value stays shown after a stop.
     */
    @Override
    public void onRecordReplayStart() {
    }

    @Override
    public void onRecordReplayPause() {
    }

    @Override
    public void onRecordReplayStop() {
    }

    private static class MyHandler extends Handler {
        /**
         * Weak so that a pending message does not keep a detached view alive; once the view is
         * collected the message is dropped.
         */
        WeakReference<ParamValueView> mView;

        MyHandler(ParamValueView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ParamValueView view = mView.get();
            if (view == null) {
                return;
            }

            switch(msg.what){
                case REFRESH_PARAM_VALUE:
                    view.refreshParamValue(view);
                    // Drops further REFRESH_PARAM_VALUE messages already queued, since the
                    // relayout just posted covers them.
                    removeMessages(REFRESH_PARAM_VALUE);
                    break;
            }
        }
    }
}
