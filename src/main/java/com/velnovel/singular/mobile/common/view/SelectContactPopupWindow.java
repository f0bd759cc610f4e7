/*
 * Popup listing contacts in a RecyclerView via ContactAdapter, starting with a given index marked
 * as selected. Long lists get a fixed height; shorter or null lists wrap their content. A tap on a
 * row records its position and forwards it to an optional OnItemSelectedListener without closing
 * the popup. A release above or right of the list dismisses it.
 */
package com.velnovel.singular.mobile.common.view;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.database.greendao.Contact;

import java.util.List;

public class SelectContactPopupWindow extends PopupWindow
{
    private static final String TAG = "SelectContactPopupWindow";

    public static final int POP_COLOR = 0;

    private RecyclerView mRecyclerView;

    private ContactAdapter mContactAdapter;

    private int mSelectedItem = -1;

    private List<Contact> mContactList;

    /**
     * Compared with the list size, so it is an item count: five contacts switch to the fixed
     * height, four keep wrap-content.
     */
    private static final int MAX_ITEM_HEIGHT = 4;// 列表最大显示数量

    private View mDialogView;

    private Application mContext;

    public SelectContactPopupWindow(final Application context, List<Contact> contactList, int selected)
    {
        super(context);
        mDialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_user_list, null);
        mRecyclerView = (RecyclerView) mDialogView.findViewById(R.id.contact_list);
        mContext = context;
        mSelectedItem = selected;
        this.setContentView(mDialogView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mContactList = contactList;
        // A null list skips the cap and keeps wrap-content.
        if (mContactList != null && mContactList.size() > MAX_ITEM_HEIGHT)
        {
            setHeight(context.getResources().getDimensionPixelSize(R.dimen.contact_layout_height));
        }
        this.setFocusable(true);

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(POP_COLOR);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        initListener();
    }

    private void initListener()
    {
        /**
         * 点击列表上方或右侧时关闭弹出窗体
         */
        mDialogView.setOnTouchListener(new View.OnTouchListener()
        {
            // Bounds come from the list's position inside mDialogView, so a release above its top
            // or past its right edge counts as outside. All touches are consumed.
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int height;
                int width;
                height = mDialogView.findViewById(R.id.contact_list).getTop();
                width = mDialogView.findViewById(R.id.contact_list).getRight();

                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height || x > width)
                    {
                        SelectContactPopupWindow.this.dismiss();
                    }
                }
                return true;
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // The adapter gets the starting selection; later taps update mSelectedItem here but do not
        // pass it back to the adapter.
        mContactAdapter = new ContactAdapter(mContext, mContactList, mSelectedItem);
        mContactAdapter.setOnItemClickListener(new ContactAdapter.OnRecyclerViewListener()
        {
            @Override
            public void onItemClick(View v, int position)
            {
                // The popup stays open; dismissing after a choice is left to the listener.
                mSelectedItem = position;
                if (mOnItemSelectedListener != null)
                {
                    mOnItemSelectedListener.onItemSelected(position);
                }
            }
        });
        mRecyclerView.setAdapter(mContactAdapter);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor)
    {
        super.showAsDropDown(anchor);
    }

    public interface OnItemSelectedListener
    {
        void onItemSelected(int index);
    }

    /**
     * Null until set, and then taps only update mSelectedItem.
     */
    private OnItemSelectedListener mOnItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener)
    {
        mOnItemSelectedListener = listener;
    }

    public OnItemSelectedListener getOnItemSelectedListener()
    {
        return mOnItemSelectedListener;
    }

    /**
     * Tells the adapter to rebind every row, for use after the caller changes the contact data.
     */
    public void notifyDataChanged()
    {
        if (mContactAdapter != null)
        {
            mContactAdapter.notifyDataSetChanged();
        }
    }

}
