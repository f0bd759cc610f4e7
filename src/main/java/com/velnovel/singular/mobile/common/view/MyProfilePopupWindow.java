/*
 * Popup offering two choices, the male and female strings, for the EditText passed in; tapping
 * either writes that string into the EditText and closes the popup. The highlighted item follows
 * the EditText's current text. It is recomputed at construction and after each show through
 * showAtLocation or showAsDropDown, and any text other than the female string highlights the first
 * item. A touch released above the dialog_layout view also closes it.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

public class MyProfilePopupWindow extends PopupWindow implements View.OnClickListener{
	public static final int POP_COLOR=0;

	private Activity mContext;
	private View mDialogView;

	private TextView mFirstText;
    private TextView mSecondText;
	private EditText mSelectedTv;

	public MyProfilePopupWindow(Activity context,EditText selectedTv, int popType){
		super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = inflater.inflate(R.layout.dialog_select, null);

        mFirstText = mDialogView.findViewById(R.id.dialog_first_item);
        mSecondText = mDialogView.findViewById(R.id.dialog_second_item);

        mContext = context;
        mSelectedTv = selectedTv;

        mFirstText.setText(R.string.male);
        mSecondText.setText(R.string.female);

        setContentView(mDialogView);

        /** 设置窗口大小 */
        setWidth(popType);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		/** 设置弹出窗口特征 */
		setFocusable(true);
        // Gives the window a transparent background drawable.
        setBackgroundDrawable(new ColorDrawable(0));

		mDialogView.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // Only the top of dialog_layout is compared, so a release above it closes the
	            // popup. The listener returns true and so consumes every touch on the root view.
	            int height = mDialogView.findViewById(R.id.dialog_layout).getTop();
	            int y = (int) event.getY();
	            if(event.getAction()==MotionEvent.ACTION_UP){
	                if(y<height){
	                    dismiss();
	                }
	            }
	            return true;
	        }
	    });

		/** 添加监听 */
        mFirstText.setOnClickListener(this);
        mSecondText.setOnClickListener(this);

        setSelectItem();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Re-reads the EditText after showing, so the highlight reflects any text change since
		// construction.
		setSelectItem();
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		setSelectItem();
	}

    /**
     * 在点击弹框item选项后，关闭弹框，并赋值到View显示界面上
     */
	@Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.dialog_first_item:
			mSelectedTv.setText(R.string.male);
			break;
		case R.id.dialog_second_item:
			mSelectedTv.setText(R.string.female);
			break;
		default:
			break;
		}
		dismiss();
    }

	private void setSelectItem(){
        boolean isFemale = mSelectedTv.getText().toString().equals(mContext.getResources().getString(R.string.female));
		mSecondText.setSelected(isFemale);
		mFirstText.setSelected(!isFemale);
	}
}
