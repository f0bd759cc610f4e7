/*
 * Shows measurement records as rows of parameter name and value, one history_list_item per
 * MeaRecBean. The list is held by reference, so the caller must keep it non-null and notify the
 * adapter after changing it.
 */
package com.velnovel.singular.mobile.module.history;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.MeaRecBean;

import java.util.ArrayList;

public class ParamsListAdapter extends RecyclerView.Adapter<ParamsListAdapter.ViewHolder> {
    private static final String TAG = "MeaParamAdapter";
    private  Application application;
    private ArrayList<MeaRecBean> mMeaRecBeanArrayList;

    public ParamsListAdapter(Application application, ArrayList<MeaRecBean> meaRecBeanArrayList) {
        this.application = application;
        this.mMeaRecBeanArrayList = meaRecBeanArrayList;
    }

    @Override
    public ParamsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_ attributes from the XML are
        // not applied.
        return new ParamsListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, null));
    }

    @Override
    public void onBindViewHolder(ParamsListAdapter.ViewHolder holder, int position) {
        // Value and name are read from the record at the same position on every bind, so a
        // recycled holder is fully overwritten.
        holder.data.setText(mMeaRecBeanArrayList.get(position).getParamValue());
        holder.name.setText(mMeaRecBeanArrayList.get(position).getParamName());
    }

    @Override
    public int getItemCount() {
        return mMeaRecBeanArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView data;

        /**
         * Looks up the two text views once per holder so binding does not search the view tree
         * again.
         */
        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.his_list_parameter_name);
            data = view.findViewById(R.id.his_list_parameter_value);
        }
    }
}
