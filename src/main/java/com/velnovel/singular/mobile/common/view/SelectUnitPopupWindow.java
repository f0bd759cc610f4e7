/*
 * Shows a full-width popup that offers two alternative units for weight, height or temperature and
 * writes the chosen unit back into a caller-supplied TextView. The constructor picks the two item
 * labels from the type and wires touch and click handling. Each overridden show call first marks
 * as selected whichever item matches the TextView's current text. A click on either item sets the
 * TextView's text for the current type and then dismisses. Dismissal also clears the selected
 * state of the TextView's parent, so the caller's row loses its highlight when the popup closes.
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

public class SelectUnitPopupWindow extends PopupWindow implements View.OnClickListener{

    private     Activity  mContext;
    private     TextView  mFirstText;
    private     TextView  mSecondText;
    private     View      mDialogView;
    /**
     * Zero as an ARGB colour is fully transparent, so the popup's own background is invisible and
     * only the inflated layout shows.
     */
    public static final int      POP_COLOR   = 0;
    public static final int      SELECT_HEIGHT = 1;
    public static final int      SELECT_TEMPERATURE = 2;
    public static final int      SELECT_WEIGHT = 0;
    /**
     * Holds one of the SELECT_ constants and is -1 until the constructor runs. Any other value
     * leaves the layout's labels unchanged, makes setSelectItem do nothing, and makes clicks only
     * dismiss.
     */
    private    int              mCurrentType = -1;
    /**
     * The caller owns this TextView. It is read to decide which item is highlighted and
     * overwritten on a click, and its parent must be a ViewGroup because dismiss casts it.
     */
    private    TextView         mSelectedTv;

    public SelectUnitPopupWindow(Activity context, int type , TextView currentTv){
        super(context);
        mDialogView  = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_unit, null);
        mFirstText   = (TextView)mDialogView.findViewById(R.id.dialog_first_item);
        mSecondText = (TextView)mDialogView.findViewById(R.id.dialog_second_item);

        mContext = context;
        mCurrentType       = type;
        mSelectedTv = currentTv;
        // Type values outside the three constants fall to default and keep whatever labels the
        // layout itself defines.
        switch (type){
            case SELECT_WEIGHT:
                 mFirstText.setText(R.string.unit_kg);
                 mSecondText.setText(R.string.unit_lb);
                 break;
            case SELECT_HEIGHT:
                 mFirstText.setText(R.string.unit_cm);
                 mSecondText.setText(R.string.unit_inch);
                 break;
            case SELECT_TEMPERATURE:
                 mFirstText.setText(R.string.unit_degree_c);
                 mSecondText.setText(R.string.unit_degree_f);
                 break;
            default:
        }

        this.setContentView(mDialogView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(POP_COLOR));

        // Dismiss when the touch is released above the dialog content.
        mDialogView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The top of dialog_layout is measured against its parent, while getY is relative
                // to mDialogView, so the check assumes the content block sits directly inside the
                // inflated root. For example, a release at y 80 with a top of 120 dismisses.
                int height = mDialogView.findViewById(R.id.dialog_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root, including touches that do not
                // dismiss.
                return true;
            }
        });

        mFirstText.setOnClickListener(this);
        mSecondText.setOnClickListener(this);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Refreshing the selection here rather than in the constructor picks up any text change
        // made to the TextView since the popup was built.
        setSelectItem();
        super.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown(View anchor) {
        setSelectItem();
        super.showAsDropDown(anchor);
    }

    private void setSelectItem() {
        switch (mCurrentType){
            case SELECT_WEIGHT:{
                // The comparison is an exact text match, so any text other than the lb string,
                // including empty text, highlights the first item.
                boolean isLbUnit = mSelectedTv.getText().equals(mContext.getResources().getString(R.string.lb));
                mSecondText.setSelected(isLbUnit);
                mFirstText.setSelected(!isLbUnit);
            }break;
            case SELECT_HEIGHT:{
                boolean isInchUnit = mSelectedTv.getText().equals(mContext.getResources().getString(R.string.inch));
                mSecondText.setSelected(isInchUnit);
                mFirstText.setSelected(!isInchUnit);
            }break;
            case SELECT_TEMPERATURE:{
                boolean isFSelected = mSelectedTv.getText().equals(mContext.getResources().getString(R.string.temperature_f));
                mSecondText.setSelected(isFSelected);
                mFirstText.setSelected(!isFSelected);
            }break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two item views are given this listener. For either item the popup closes after
        // the text is set.
        switch (v.getId()){
            case R.id.dialog_first_item:
                switch (mCurrentType){
                    case SELECT_WEIGHT:
                        mSelectedTv.setText(R.string.kg);
                        break;
                    case SELECT_HEIGHT:
                        mSelectedTv.setText(R.string.cm);
                        break;
                    case SELECT_TEMPERATURE:
                        mSelectedTv.setText(R.string.temperature_c);
                        break;
                }
                break;
            case R.id.dialog_second_item:
                switch (mCurrentType){
                    case SELECT_WEIGHT:
                        mSelectedTv.setText(R.string.lb);
                        break;
                    case SELECT_HEIGHT:
                        mSelectedTv.setText(R.string.inch);
                        break;
                    case SELECT_TEMPERATURE:
                        mSelectedTv.setText(R.string.temperature_f);
                        break;
                }
            default:
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        ((ViewGroup)mSelectedTv.getParent()).setSelected(false);
        super.dismiss();
    }
}
