/*
 * Shows a cancelable three-page guide in which each page sets a background image from the
 * resources array and one matching caption, and count tracks the current page. The constructor
 * connects the close, back, next and finish buttons to onClick, picks the image set with
 * getGuideResources and shows page 0 through changeContent. Back and next move count by one and
 * call changeContent again, which dismisses the dialog whenever resources is null or count falls
 * outside the array. Close and finish dismiss directly.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.velnovel.singular.mobile.R;

/**
 * GuideDialog
 */
public class FirstTutorialDialog extends Dialog implements View.OnClickListener {

    /**
     * Background images, one per page; its length is the page count that changeContent checks
     * against.
     */
    private int[] resources;
    private int count;
    private ImageView mBackground;
    private ImageView mCloseBtn;
    private View mBackBtn;
    private View mNextBtn;
    private View mFinishBtn;
    private View mDotsText;
    private View mCirculeText;
    private View mPeriodText;
    private static final int[] STATISTICS_GUIDE_RESOURCES_EN = {
            R.mipmap.stats_guide_circle,
            R.mipmap.stats_guide_period,
            R.mipmap.stats_guide_dot};
    public static final int GUIDE_MEASUREMENT = 0;
    public static final int GUIDE_STATISTICS = 1;

    public FirstTutorialDialog(Context context, int type) {
        super(context, R.style.dialog_guide);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_first_tutorial);
        setCancelable(true);
        mBackground = (ImageView) findViewById(R.id.guide_background);
        mCloseBtn = (ImageView) findViewById(R.id.guide_close);
        mBackBtn = findViewById(R.id.guide_back);
        mNextBtn = findViewById(R.id.guide_next);
        mFinishBtn = findViewById(R.id.guide_finish);
        mCirculeText = findViewById(R.id.first_stats_guide_text);
        mPeriodText = findViewById(R.id.second_stats_guide_text);
        mDotsText = findViewById(R.id.third_stats_guide_dots);

        mCloseBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);

        // Get resources
        resources = getGuideResources(GUIDE_MEASUREMENT, type);

        count = 0;

        changeContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_back:
                count--;
                changeContent();
                break;

            case R.id.guide_close:
                dismiss();
                break;

            case R.id.guide_finish:
                dismiss();
                break;

            case R.id.guide_next:
                count++;
                changeContent();
                break;
        }

    }

    private void changeContent() {
        if (resources == null || count < 0 || count >= resources.length) {
            dismiss();
        } else {

            mBackground.setBackgroundResource(resources[count]);
            // All three captions are hidden first, so only the current page's caption stays
            // visible.
            mCirculeText.setVisibility(View.GONE);
            mPeriodText.setVisibility(View.GONE);
            mDotsText.setVisibility(View.GONE);
            // Only pages 0 to 2 have cases. The buttons keep count in that range, because back is
            // hidden on page 0 and next is swapped for finish on page 2.
            switch (count) {
                case 0:
                    mBackBtn.setVisibility(View.GONE);
                    mNextBtn.setVisibility(View.VISIBLE);
                    mFinishBtn.setVisibility(View.GONE);
                    mCirculeText.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mBackBtn.setVisibility(View.VISIBLE);
                    mNextBtn.setVisibility(View.VISIBLE);
                    mFinishBtn.setVisibility(View.GONE);
                    mPeriodText.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mBackBtn.setVisibility(View.VISIBLE);
                    mNextBtn.setVisibility(View.GONE);
                    mFinishBtn.setVisibility(View.VISIBLE);
                    mDotsText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Returns the shared static array itself for types 0 and 1, and null for any other type.
     */
    private int[] getGuideResources(int guide, int lan) {
        int[] returnedResource = null;
        switch (lan) {
            case GUIDE_MEASUREMENT:
                returnedResource = STATISTICS_GUIDE_RESOURCES_EN;
                break;
            case GUIDE_STATISTICS:
                returnedResource = STATISTICS_GUIDE_RESOURCES_EN;
                break;
        }
        return returnedResource;
    }
}
