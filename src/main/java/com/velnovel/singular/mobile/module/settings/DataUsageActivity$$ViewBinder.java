/*
 * Binds the data usage screen's views to the target activity's fields by resource id. Clicks on
 * the Wi-Fi switch and on the four range radio buttons go to the target's onViewClicked. bind must
 * run after the layout is set, so that the views exist. unbind clears each field again, so the
 * activity no longer holds the views.
 */
package com.velnovel.singular.mobile.module.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnovel.singular.mobile.R;

public class DataUsageActivity$$ViewBinder<T extends com.velnovel.singular.mobile.module.settings.DataUsageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each required view in source, casts it to the field's type and assigns it on target.
   * The description string names the field in the failure raised when an id is absent, so every id
   * here must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_left_icon, "field 'mTitleLeftIcon'");
    target.mTitleLeftIcon = finder.castView(view, R.id.title_left_icon, "field 'mTitleLeftIcon'");
    view = finder.findRequiredView(source, R.id.title_close_icon, "field 'mTitleCloseIcon'");
    target.mTitleCloseIcon = finder.castView(view, R.id.title_close_icon, "field 'mTitleCloseIcon'");
    view = finder.findRequiredView(source, R.id.title_top_text, "field 'mTitleTopText'");
    target.mTitleTopText = finder.castView(view, R.id.title_top_text, "field 'mTitleTopText'");
    view = finder.findRequiredView(source, R.id.wifi_only_switch, "field 'mWifiOnlySwitch' and method 'onViewClicked'");
    target.mWifiOnlySwitch = finder.castView(view, R.id.wifi_only_switch, "field 'mWifiOnlySwitch'");
    // Clicks pass through a debouncing listener to the target's single onViewClicked, which tells
    // the controls apart by view id. The same wiring is repeated for the four radio buttons below.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.last_sync_time, "field 'mLastSyncTime'");
    target.mLastSyncTime = finder.castView(view, R.id.last_sync_time, "field 'mLastSyncTime'");
    view = finder.findRequiredView(source, R.id.rb_last_week, "field 'mRbLastWeek' and method 'onViewClicked'");
    target.mRbLastWeek = finder.castView(view, R.id.rb_last_week, "field 'mRbLastWeek'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.rb_last_month, "field 'mRbLastMonth' and method 'onViewClicked'");
    target.mRbLastMonth = finder.castView(view, R.id.rb_last_month, "field 'mRbLastMonth'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.rb_last_3_months, "field 'mRbLast3Months' and method 'onViewClicked'");
    target.mRbLast3Months = finder.castView(view, R.id.rb_last_3_months, "field 'mRbLast3Months'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.rb_all, "field 'mRbAll' and method 'onViewClicked'");
    target.mRbAll = finder.castView(view, R.id.rb_all, "field 'mRbAll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
  }

  /**
   * Drops every bound view reference; the click listeners set in bind stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mTitleLeftIcon = null;
    target.mTitleCloseIcon = null;
    target.mTitleTopText = null;
    target.mWifiOnlySwitch = null;
    target.mLastSyncTime = null;
    target.mRbLastWeek = null;
    target.mRbLastMonth = null;
    target.mRbLast3Months = null;
    target.mRbAll = null;
  }
}
