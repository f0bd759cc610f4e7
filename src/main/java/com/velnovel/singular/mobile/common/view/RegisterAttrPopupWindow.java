/*
 * Popup offering two choices (male/female, kg/lb or cm/inch) for one registration attribute,
 * chosen by the type passed in. Picking an item writes that string into the caller's TextView and
 * dismisses the popup. Which item shows as selected is read back from that TextView's current text
 * when the popup is built and again on each show. A release above the option area also dismisses
 * it.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

public class RegisterAttrPopupWindow extends PopupWindow implements View.OnClickListener
{
    /**
     * Colour 0 is fully transparent ARGB.
     */
    public static final int POP_COLOR = 0;

    public static final int SELECT_GENDER = 0;
    public static final int SELECT_WEIGHT = 1;
    public static final int SELECT_HEIGHT = 2;

    /**
     * Chooses both the labels shown and the strings written back; a value other than the three
     * constants leaves the layout's texts in place, and clicks then only dismiss.
     */
    private int mCurrentType = -1;

    private TextView mFirstText, mSecondText;

    private View mDialogView;

    private Activity mContext;
    private TextView mSelectedTv;

    public RegisterAttrPopupWindow(Activity context, int type, TextView selectedTv, int width)
    {
        super(context);
        mDialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_select, null);
        mFirstText = (TextView) mDialogView.findViewById(R.id.dialog_first_item);
        mSecondText = (TextView) mDialogView.findViewById(R.id.dialog_second_item);
        mContext = context;
        mCurrentType = type;
        mSelectedTv = selectedTv;
        switch (type)
        {
        case SELECT_GENDER:
            mFirstText.setText(R.string.male);
            mSecondText.setText(R.string.female);
            break;
        case SELECT_WEIGHT:
            mFirstText.setText(R.string.kg);
            mSecondText.setText(R.string.lb);
            break;
        case SELECT_HEIGHT:
            mFirstText.setText(R.string.cm);
            mSecondText.setText(R.string.inch);
            break;
        }
        this.setContentView(mDialogView);
        this.setWidth(width);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(POP_COLOR);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        /*
         * 点击选项区域上方时关闭弹出窗体
         */
        mDialogView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int height = mDialogView.findViewById(R.id.dialog_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                return true;
            }
        });

        mFirstText.setOnClickListener(this);
        mSecondText.setOnClickListener(this);

        setSelectItem();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        super.showAtLocation(parent, gravity, x, y);
        // The caller's TextView may have changed since construction, so the highlight is re-synced
        // after every show.
        setSelectItem();
    }

    @Override
    public void showAsDropDown(View anchor)
    {
        super.showAsDropDown(anchor);
        setSelectItem();
    }

    /**
     * Compares the TextView text to the second option's string, ignoring case; any other text,
     * empty included, highlights the first item.
     */
    private void setSelectItem()
    {
        switch (mCurrentType)
        {
        case SELECT_GENDER:
            boolean isFemale = (mSelectedTv.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.female)));
            mSecondText.setSelected(isFemale);
            mFirstText.setSelected(!isFemale);
            break;
        case SELECT_WEIGHT:
            boolean isLb = (mSelectedTv.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.lb)));
            mSecondText.setSelected(isLb);
            mFirstText.setSelected(!isLb);
            break;
        case SELECT_HEIGHT:
            boolean isInch = (mSelectedTv.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.inch)));
            mSecondText.setSelected(isInch);
            mFirstText.setSelected(!isInch);
            break;
        }
    }

    /**
     * Writes the localized string for the clicked option, then always dismisses, even for a view
     * id that matches neither item.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.dialog_first_item:
            switch (mCurrentType)
            {
            case SELECT_GENDER:
                mSelectedTv.setText(R.string.male);
                break;
            case SELECT_WEIGHT:
                mSelectedTv.setText(R.string.kg);
                break;
            case SELECT_HEIGHT:
                mSelectedTv.setText(R.string.cm);
                break;
            }
            break;
        case R.id.dialog_second_item:
            switch (mCurrentType)
            {
            case SELECT_GENDER:
                mSelectedTv.setText(R.string.female);
                break;
            case SELECT_WEIGHT:
                mSelectedTv.setText(R.string.lb);
                break;
            case SELECT_HEIGHT:
                mSelectedTv.setText(R.string.inch);
                break;
            }
            break;
        }
        dismiss();
    }

}
