/*
 * Shows one group of ranges in a list whose rows are the keys picked by the type argument, backed
 * by the map passed in the arguments. onCreateView reads the arguments, then builds the views, the
 * RangeLvAdapter and its listener, in that order. Editable instances serve RangeEditActivity:
 * getData returns the adapter's current map, and resetAllToDefault puts the selected values back
 * to their defaults. Read-only instances instead toggle a row's fold state on click and take fresh
 * maps through updateData.
 */
package com.velnovel.singular.mobile.module.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.view.ExpandListView;
import com.velnovel.singular.mobile.constant.RangeConstant;
import com.velnovel.singular.mobile.sdk.bean.Ranges;

import java.util.HashMap;

public class RangeFragment extends Fragment {
    public static final String ARGUMENTS_DATA = "data";
    public static final String ARGUMENTS_TIME = "time";
    public static final String ARGUMENTS_TYPE = "type";
    /**
     * Argument keys. The caller must call setArguments before the fragment is shown, since
     * onCreateView reads the arguments without a null check.
     */
    public static final String ARGUMENTS_READ_ONLY = "read_only";

    /**
     * Values for the type argument; initData maps each one to a key array.
     */
    public static final int HEMODYNAMICS = 0;
    public static final int BLOOD_GASES = 1;
    public static final int HEMATOLOGY = 2;
    public static final int BIOCHEMISTRY = 3;

    private View mParentView;
    private ExpandListView mListView;
    private RangeLvAdapter mRangeLvAdapter;

    private HashMap<String, Ranges> mData;
    private String[] mKeys;
    private int mType;
    private boolean isReadOnly;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Missing values fall back to the hemodynamics group and to read-only mode.
        mType = arguments.getInt(ARGUMENTS_TYPE, HEMODYNAMICS);
        mData = (HashMap<String, Ranges>) arguments.getSerializable(ARGUMENTS_DATA);
        isReadOnly = arguments.getBoolean(ARGUMENTS_READ_ONLY, true);

        mParentView = inflater.inflate(R.layout.fragment_range, container, false);
        initViews();
        initData();
        initListeners();
        return mParentView;
    }

    private void initViews() {
        mListView = (ExpandListView) mParentView.findViewById(R.id.range_lv);
        // The list starts hidden unless the static flag on RangeActivity is set; updateData makes
        // it visible later.
        if (!RangeActivity.getDataSuccess) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        switch (mType) {
            case HEMODYNAMICS:
                mKeys = RangeConstant.GROUP_HEMODYNAMIC;
                break;
            case BLOOD_GASES:
                mKeys = RangeConstant.GROUP_BLOOD_GASES;
                break;
            case HEMATOLOGY:
                mKeys = RangeConstant.GROUP_HEMATOLOGY;
                break;
            case BIOCHEMISTRY:
                mKeys = RangeConstant.GROUP_BIOCHEISTRY;
                break;
            // An unknown type leaves mKeys null when it is passed to the adapter.
            default:
                break;
        }

        mRangeLvAdapter = new RangeLvAdapter(getActivity(), mData, mKeys, isReadOnly);
        mListView.setAdapter(mRangeLvAdapter);

        if (isReadOnly) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mKeys, so the rows follow the order of the key array.
                    // The fold state flips only when the range exists and its key appears in the
                    // app's parameter explanation list. The whole list is refreshed either way.
                    String key = mKeys[position];
                    Ranges range = mData.get(key);

                    for (int i = 0; i < AppContext.getParamExplanationList().size(); i++) {
                        if (range != null && AppContext.getParamExplanationList().get(i).getKey().equals(key)) {
                            boolean fold = !range.isFold();
                            range.setFold(fold);
                            break;
                        }
                    }
                    mRangeLvAdapter.setData(mData);
                    mRangeLvAdapter.notifyDataSetChanged();
                }
            });
        }

        // Runs after the adapter is set, because adjustHeight measures the adapter's rows.
        adjustHeight(mListView);
    }

    public HashMap<String, Ranges> getData() {
        // Before the adapter exists this returns the map from the arguments. Once the adapter
        // exists, the adapter's map replaces mData.
        if (mRangeLvAdapter != null) {
            mData = mRangeLvAdapter.getData();
        }
        return mData;
    }

    public void updateData(HashMap<String, Ranges> mData, String updateTime) {
        this.mData = mData;
        // Needs onCreateView to have run, since mListView is used directly. Only read-only
        // instances push the new map to the adapter. An editable instance keeps showing its own
        // data, and a later getData call replaces this map with the adapter's.
        mListView.setVisibility(View.VISIBLE);
        if (isReadOnly) {
            mRangeLvAdapter.setData(this.mData);
            mRangeLvAdapter.notifyDataSetChanged();
        }
    }

    public void resetAllToDefault() {
        if (isReadOnly) return;
        // The values are changed in place on the Ranges objects in mData. The same map is then
        // handed back to the adapter so it redraws.
        for (String key : mData.keySet()) {
            Ranges range = mData.get(key);
            if (range != null) {
                range.setSelectedMin(range.getDefaultMin());
                range.setSelectedMax(range.getDefaultMax());
            }
        }
        mRangeLvAdapter.setData(mData);
        mRangeLvAdapter.notifyDataSetChanged();
    }

    private void adjustHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // measure(0, 0) measures each row with unspecified width and height, so each row reports
        // its natural height. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 =
        // 304 px.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        // The cast requires the parent layout to supply params that support margins; the margins
        // are then cleared.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
        marginParams.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
    }

    private void initListeners() {
        mRangeLvAdapter.setRangeSetting(new IRangeSetting() {
            @Override
            public void hideInput(final int keyPosition) {
                // Hides the soft keyboard only when there is an activity whose focused view is
                // attached to a window.
                Activity activity = getActivity();
                if (activity != null) {
                    if (activity.getCurrentFocus() != null) {
                        if (activity.getCurrentFocus().getWindowToken() != null) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
                // For the hemodynamics group, a callback from key position 2 also redraws the
                // whole list.
                if (mType == HEMODYNAMICS && keyPosition == 2) {
                    mRangeLvAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
