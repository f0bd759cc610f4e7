/*
 * Binds the views of WeightHistoryActivity with ButterKnife. bind looks up each view by id, casts
 * it into the activity's matching field, and wires the back icon's clicks to onViewClicked. unbind
 * clears the same seven fields.
 */
package com.velnovel.singular.mobile.module.statistics;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnovel.singular.mobile.R;

/**
 * bind must run after the activity's content view is set, because each lookup uses
 * findRequiredView. The description strings name the field or method that a missing view would
 * break.
 */
public class WeightHistoryActivity$$ViewBinder<T extends WeightHistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_left_icon, "field 'mTitleLeftIcon' and method 'onViewClicked'");
        target.mTitleLeftIcon = finder.castView(view, R.id.title_left_icon, "field 'mTitleLeftIcon'");
        // A DebouncingOnClickListener is used so that rapid repeated taps on the title icon are
        // collapsed before reaching onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.title_top_text, "field 'mTitleTopText'");
        target.mTitleTopText = finder.castView(view, R.id.title_top_text, "field 'mTitleTopText'");
        view = finder.findRequiredView(source, R.id.weight_history_start_time, "field 'mWeightHistoryStartTime'");
        target.mWeightHistoryStartTime = finder.castView(view, R.id.weight_history_start_time, "field 'mWeightHistoryStartTime'");
        view = finder.findRequiredView(source, R.id.weight_history_end_time, "field 'mWeightHistoryEndTime'");
        target.mWeightHistoryEndTime = finder.castView(view, R.id.weight_history_end_time, "field 'mWeightHistoryEndTime'");
        view = finder.findRequiredView(source, R.id.weight_history_recycler, "field 'mWeightHistoryRecycler'");
        target.mWeightHistoryRecycler = finder.castView(view, R.id.weight_history_recycler, "field 'mWeightHistoryRecycler'");
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.weight_no_date, "field 'mWeightNoDate'");
        target.mWeightNoDate = finder.castView(view, R.id.weight_no_date, "field 'mWeightNoDate'");
    }

    @Override
    public void unbind(T target) {
        // Each field bound above is set back to null. The click listener set in bind is left on
        // the view.
        target.mTitleLeftIcon = null;
        target.mTitleTopText = null;
        target.mWeightHistoryStartTime = null;
        target.mWeightHistoryEndTime = null;
        target.mWeightHistoryRecycler = null;
        target.mRefreshLayout = null;
        target.mWeightNoDate = null;
    }
}
