/*
 * Filterable list adapter over a list of country strings. It keeps the full list passed in and a
 * filtered copy, and getCount, getItem and getView read only the filtered copy. SpecialFilter
 * matches items by case-insensitive prefix, swaps in the matching list, refreshes the view and
 * tells the CountriesAdapterListener whether anything matched.
 */
package com.velnovel.singular.mobile.module.passport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class CountriesAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private int layoutResource;
    private ArrayList<String> originalItems;
    private ArrayList<String> filteredItems;
    /**
     * After each filter pass the listener hears countryValid when at least one item matched, or
     * countryInvalid when none did.
     */
    CountriesAdapterListener listener;

    public interface CountriesAdapterListener {
        public void countryValid();

        public void countryInvalid();
    }

    public CountriesAdapter(Context context, int layoutResource, ArrayList<String> items, CountriesAdapterListener listener) {
        super();
        this.context = context;
        this.layoutResource = layoutResource;
        // The list passed in is kept by reference. The filtered list starts as a copy, so every
        // item shows before any filtering.
        this.originalItems = items;
        this.filteredItems = new ArrayList(originalItems);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public String getItem(int i) {
        return filteredItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the filtered list, so the same country can have a different id
        // after filtering.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String item = getItem(i);

        // A recycled view is reused. The layout's root must be a TextView because of the cast
        // below.
        if (view == null) {
            view = mInflater.inflate(layoutResource, viewGroup, false);
        }

        ((TextView) view).setText(item);
        return view;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new filter instance.
        return new SpecialFilter();
    }

    private class SpecialFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            FilterResults results = new FilterResults();
            // A null or empty constraint restores a copy of the full list.
            if (chars == null || chars.length() == 0) {
                ArrayList<String> unfilteredValues = new ArrayList(originalItems);
                results.values = unfilteredValues;
                results.count = unfilteredValues.size();
            } else {
                // The constraint and each item are lowercased, so "ge" matches "Germany" and
                // "georgia" but not "Algeria".
                String prefixString = chars.toString().toLowerCase();
                ArrayList<String> unfilteredValues = new ArrayList(originalItems);

                ArrayList<String> filteredValues = new ArrayList<String>();
                for (int i = 0, l = unfilteredValues.size(); i < l; i++) {
                    String item = unfilteredValues.get(i);
                    if (item.toLowerCase().startsWith(prefixString))
                        filteredValues.add(item);
                }

                results.values = filteredValues;
                results.count = filteredValues.size();
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // The filtered list is replaced with the list the filter built, and the adapter reads
            // from it from here on.
            filteredItems = (ArrayList<String>) results.values;

            // For example, "zz" with no matching country gives a count of 0, which invalidates the
            // data set and calls countryInvalid.
            if (results.count > 0) {
                notifyDataSetChanged();
                listener.countryValid();
            } else {
                notifyDataSetInvalidated();
                listener.countryInvalid();
            }
        }

    }


}
