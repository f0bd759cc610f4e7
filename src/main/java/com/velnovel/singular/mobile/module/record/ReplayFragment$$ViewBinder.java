/*
 * Binds the two required layout views of a ReplayFragment from a source view by resource id, and
 * stores them in the fragment's package-visible fields; a missing id fails with the quoted field
 * name.
 */
package com.velnovel.singular.mobile.module.record;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.velnovel.singular.mobile.R;

public class ReplayFragment$$ViewBinder<T extends ReplayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_record, "field 'mLayoutRecord'");
    target.mLayoutRecord = finder.castView(view, R.id.layout_record, "field 'mLayoutRecord'");
    view = finder.findRequiredView(source, R.id.layout_no_internet, "field 'mLayoutNoInternet'");
    target.mLayoutNoInternet = finder.castView(view, R.id.layout_no_internet, "field 'mLayoutNoInternet'");
  }

  /**
   * Drops both view references so the fragment no longer holds the views after ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.mLayoutRecord = null;
    target.mLayoutNoInternet = null;
  }
}
