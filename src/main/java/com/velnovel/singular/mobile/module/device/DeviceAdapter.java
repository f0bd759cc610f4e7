/*
 * Binds a list of VelnovelDevice entries to device_item rows in a RecyclerView. Each row shows the
 * device's name, address and availability icon, a settings icon for paired devices only, and a
 * connected label when its address matches AppDeviceManager's connected address. The list is held
 * by reference and replaced through updateData. Taps on a row or its settings icon, and long
 * presses, are resolved to the row's current adapter position and passed to the single
 * OnRecyclerViewListener; while that listener is null, taps are ignored.
 */
package com.velnovel.singular.mobile.module.device;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

import java.util.ArrayList;

/**
 * Shows one device_item row per VelnovelDevice and forwards taps on the row and its settings icon to
 * the registered listener.
 */
public class DeviceAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<VelnovelDevice> devices;
    private OnRecyclerViewListener onRecyclerViewListener;

    /**
     * Keeps the context exactly as given, unlike the two-argument constructor, which stores the
     * application context. The list stays null until updateData is called, and getItemCount
     * reports zero meanwhile.
     */
    DeviceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here. Nothing is
     * redrawn until the RecyclerView is notified of the change.
     */
    public void updateData(ArrayList<VelnovelDevice> devices) {
        this.devices = devices;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public DeviceAdapter(Context context, ArrayList<VelnovelDevice> list) {
        this.context = context.getApplicationContext();
        this.devices = list;
    }

    public interface OnRecyclerViewListener {
        void onDeviceClick(VelnovelDevice device);

        void onSettingClick(View v, VelnovelDevice device);

        void onDeviceLongClick(VelnovelDevice device);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's own root layout params, so the next line
        // sets full width and content height explicitly.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, null);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DeviceViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
        final VelnovelDevice device = devices.get(position);
        deviceViewHolder.address.setText(device.getAddress());
        deviceViewHolder.name.setText(device.getName());
        if (device.isAvailable()) {
            deviceViewHolder.status.setImageResource(R.mipmap.device_available);
            deviceViewHolder.name.setTextColor(context.getResources().getColor(R.color.text_color_primary_white));
        } else {
            deviceViewHolder.status.setImageResource(R.mipmap.device_unavailable);
            deviceViewHolder.name.setTextColor(context.getResources().getColor(R.color.text_color_secondary_white));
        }
        if (device.isPaired()) {
            deviceViewHolder.setting.setVisibility(View.VISIBLE);
        } else {
            deviceViewHolder.setting.setVisibility(View.INVISIBLE);
        }
        // The address is dereferenced here, so every device must have a non-null address. The
        // match ignores case, so "aa:bb" matches "AA:BB".
        if (device.getAddress().equalsIgnoreCase(AppDeviceManager.getInstance(context).getConnectedDeviceAddress())) {
            deviceViewHolder.connected.setVisibility(View.VISIBLE);
        } else {
            deviceViewHolder.connected.setVisibility(View.GONE);
        }
        // Looks up the position when the tap happens rather than reusing the bind-time position,
        // since rows can move after binding.
        deviceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = deviceViewHolder.getAdapterPosition();
                // getAdapterPosition returns -1 (NO_POSITION) while the row is detached or a data
                // change is pending, so such taps are dropped.
                if (position >= 0 && onRecyclerViewListener != null) {
                    onRecyclerViewListener.onDeviceClick(devices.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * Looks up the row's views once and listens on the settings icon and on the device_item_root
     * view; clicks are then dispatched by view id.
     */
    private class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView status;
        public TextView name;
        public TextView connected;
        public TextView address;
        public ImageView setting;
        public View root;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            this.status = (ImageView) itemView.findViewById(R.id.device_status_iv);
            this.name = (TextView) itemView.findViewById(R.id.device_name_tv);
            this.connected = (TextView) itemView.findViewById(R.id.device_connected_tv);
            this.address = (TextView) itemView.findViewById(R.id.device_address_tv);
            this.setting = (ImageView) itemView.findViewById(R.id.device_setting_iv);
            setting.setOnClickListener(this);
            this.root = itemView.findViewById(R.id.device_item_root);
            root.setOnClickListener(this);
            root.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position >= 0 && onRecyclerViewListener != null) {
                // Only the two ids this holder registered for can arrive here.
                switch (v.getId()) {
                    case R.id.device_item_root:
                        onRecyclerViewListener.onDeviceClick(devices.get(position));
                        break;
                    case R.id.device_setting_iv:
                        onRecyclerViewListener.onSettingClick(v, devices.get(position));
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position >= 0 && onRecyclerViewListener != null) {
                switch (v.getId()) {
                    case R.id.device_item_root:
                        onRecyclerViewListener.onDeviceLongClick(devices.get(position));
                        break;
                }
            }
            // Returning false leaves the long press unconsumed, so the framework still performs a
            // normal click when the press is released.
            return false;
        }
    }
}
