/*
 * Binds two parallel string lists, country names and their area codes, to RecyclerView rows
 * position by position, and forwards row taps to AreaCodesAdapterListener by position. refreshList
 * swaps in new lists and redraws, which lets a caller show a filtered subset.
 */
package com.velnovel.singular.mobile.module.passport.phone;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;

import java.util.ArrayList;

public class AreaCodesAdapter extends RecyclerView.Adapter<AreaCodesAdapter.ViewHolder> {
    private ArrayList<String> mCountriesNamesList;
    private ArrayList<String> mCountriesCodesList;
    private AreaCodesAdapterListener listener;

    /**
     * Stores the given lists themselves rather than copies, so later changes by the caller show up
     * on the next bind.
     */
    public void refreshList(ArrayList<String> CountriesNamesList, ArrayList<String> CountriesCodesList) {
        mCountriesNamesList = CountriesNamesList;
        mCountriesCodesList = CountriesCodesList;
        notifyDataSetChanged();
    }

    /**
     * The listener may be null, in which case taps are ignored.
     */
    AreaCodesAdapter(AreaCodesAdapterListener listener, ArrayList<String> CountriesNamesList, ArrayList<String> CountriesCodesList) {
        this.listener = listener;
        mCountriesNamesList = CountriesNamesList;
        mCountriesCodesList = CountriesCodesList;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.area_code_line,parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.mCountryNameTextView.setText(mCountriesNamesList.get(position));
        holder.mCountryCodeTextView.setText(mCountriesCodesList.get(position));
    }

    /**
     * The count comes from the names list alone, so the codes list must be at least as long or
     * binding throws IndexOutOfBoundsException.
     */
    @Override
    public int getItemCount() {
        return mCountriesNamesList.size();
    }

    public interface AreaCodesAdapterListener {
        void onItemClicked(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mCountryNameTextView;
        TextView mCountryCodeTextView;

        public ViewHolder(View view) {
            super(view);
            mCountryNameTextView = (TextView) view.findViewById(R.id.country_name);
            mCountryCodeTextView = (TextView) view.findViewById(R.id.country_code);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or before
            // layout, so negative positions are dropped.
            int position = this.getAdapterPosition();
            if (AreaCodesAdapter.this.listener != null && position >= 0)
                AreaCodesAdapter.this.listener.onItemClicked(position);
        }
    }
}
