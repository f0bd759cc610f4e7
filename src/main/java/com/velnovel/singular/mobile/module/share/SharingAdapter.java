/*
 * Shows a list of Share records as rows with the receiver's display name and avatar, and gives
 * each row a "more" icon that opens a small popup with a details action and a remove action. Both
 * actions go to an OnShareClickListener with the list and the remembered row position. Avatars are
 * cached on each Share. When one is missing the adapter asks PhotoManager, passing itself as the
 * response listener, and onResponse later refreshes the matching row on the UI thread.
 */
package com.velnovel.singular.mobile.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.database.PhotoManager;
import com.velnovel.singular.mobile.database.greendao.Share;

import java.util.ArrayList;

public class SharingAdapter extends RecyclerView.Adapter<SharingAdapter.ViewHolder> implements IResponseUIListener{
	private static final String TAG = SharingAdapter.class.getSimpleName();
	
	private Activity context;
	private ArrayList<Share> sharedList = null;
	/**
	 * Adapter position of the row whose popup was opened last; it is set in showPopupWindow and
	 * read when a popup item is clicked, because the shared popup has no row of its own.
	 */
	private int popPosition;
	/**
	 * Created once, on the first popup request, and reused for every row; its item clicks go to
	 * the holder that created it, whose onClick cases for them read only adapter fields.
	 */
	private PopupWindow mPopView;

	//share item click listener
	public interface OnShareClickListener{
		public void itemDetailsClick(int position, ArrayList<Share> sharedList);
		public void removeClick(ArrayList<Share> sharedList, int position);
	}
	private OnShareClickListener onShareClickListener;
	//set item click listener
	public void setOnRecyclerViewListener(OnShareClickListener onShareClickListener){
		this.onShareClickListener = onShareClickListener;
	}

	public SharingAdapter(Activity context, ArrayList<Share> sharedList) {
		this.context = context;
		this.sharedList = sharedList;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView doctorIcon;
        public TextView doctorName;
        private ImageView showMore;
        
        public ViewHolder(View view) {
            super(view);
            doctorIcon = (ImageView) view.findViewById(R.id.share_person_iv);
            doctorName = (TextView) view.findViewById(R.id.share_doctor_name);
            showMore = (ImageView)view.findViewById(R.id.share_more_icon);
            // This holder handles both the "more" icon and the popup items, so onClick branches on
            // the clicked view's id.
            showMore.setOnClickListener(this);
        }
      
        private void showPopupWindow(View view, int showMoreH, int showMoreW, int position) {
			popPosition = position;
        	int popWidth = (int)context.getResources().getDimension(R.dimen.share_popup_width);
        	int popHeight = (int)context.getResources().getDimension(R.dimen.share_popup_height);
        	int xOffSet = (int)context.getResources().getDimension(R.dimen.share_x_off_set);
        	int yOffSet = (int)context.getResources().getDimension(R.dimen.share_y_off_set);
			if (mPopView == null) {
				View contentView = LayoutInflater.from(context).inflate(R.layout.connection_popup_common, null);
				
				TextView unShareTv = (TextView) contentView.findViewById(R.id.common_popup_item_one);
				TextView removeTv = (TextView) contentView.findViewById(R.id.common_popup_item_two);
				unShareTv.setText(R.string.share_details_show);
				removeTv.setText(R.string.share_remove);
				unShareTv.setOnClickListener(this);
				removeTv.setOnClickListener(this);

				mPopView = new PopupWindow(contentView, popWidth, popHeight);
				mPopView.setTouchable(true);
				mPopView.setOutsideTouchable(true);
				mPopView.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
			}
			// The drop-down normally starts at the anchor's bottom edge; shifting by minus the
			// icon height puts it at the icon's top, and minus yOffSet lifts it further. For
			// example, a 48 px icon with a 10 px offset gives y = -58.
			mPopView.showAsDropDown(view, -xOffSet, -showMoreH-yOffSet);
        }

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				//标签详情
				case R.id.common_popup_item_one:
					if (mPopView != null) {
						mPopView.dismiss();
					}
					if(onShareClickListener != null) {
						// Uses popPosition, not this holder's position, since this holder may not
						// be the row that opened the popup.
						onShareClickListener.itemDetailsClick(popPosition,sharedList);
					}
					break;
				case R.id.common_popup_item_two:
					if(mPopView != null) {
						mPopView.dismiss();
					}
					if (onShareClickListener != null) {
						onShareClickListener.removeClick(sharedList,popPosition);
					}
					break;
				case R.id.share_more_icon:
					// getAdapterPosition gives the row's current position in the adapter, not the
					// one it had when bound.
					showPopupWindow(v, showMore.getHeight(),showMore.getWidth(),getAdapterPosition());
					break;
				default:
					break;
			}

		}
    }
    
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_list_related, parent, false);
        return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.setIsRecyclable(true);
		final Share share = sharedList.get(position);
		
		holder.doctorName.setText(share.getReceiverDisplayName());
		Bitmap roundBitmap = null;
		// The bitmap is stored on the Share so later binds skip PhotoManager; a null result is
		// also stored, so the next bind asks again.
		if (share.getBitmap() == null) {
			Bitmap localBitmap = PhotoManager.getInstance(context.getApplication()).getLocalePhoto
					(share.getReceiverId(), share.getReceiverHeadImage(), position,this);
			share.setBitmap(localBitmap);
			roundBitmap = localBitmap;
		} else {
			roundBitmap = share.getBitmap();
		}
		if (roundBitmap != null) {
			holder.doctorIcon.setImageBitmap(roundBitmap);
		} else {
			holder.doctorIcon.setImageResource(R.mipmap.icon_contact_default_big);
		}
	}

	@Override
	public int getItemCount() {
		return sharedList.size();
	}
	
	@Override
	public void onResponse(Object result, int type, final int number) {
		// number is the position that onBindViewHolder passed to getLocalePhoto, and it may be out
		// of range if the list shrank meanwhile.
		if (sharedList != null && number >= 0 && number < sharedList.size()) {
			// the loaded photo belongs to the receiver still shown at this position
			if (sharedList.get(number).getReceiverId().longValue() == ((Long) result).longValue()) {
				if (context != null) {
					// notifyItemChanged is posted to the UI thread. Rebinding the row runs
					// onBindViewHolder again, which asks PhotoManager again while the Share's
					// bitmap is still null.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							notifyItemChanged(number);
						}
					});
				}
			}
		}
	}

	/**
	 * Errors are ignored, so the row keeps the default contact icon.
	 */
	@Override
	public void onErrorResponse(int code, int type, int number) {
	}

}
