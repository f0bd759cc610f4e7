/*
 * Wires four views of the explanation screen into an activity's fields. bind looks each view up by
 * id in the given source, casts it to the field's type and assigns it. unbind sets the same four
 * fields back to null so the activity no longer holds the views.
 */
package com.velnovel.singular.mobile.module.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.velnovel.singular.mobile.R;

public class ParamExplanationActivity$$ViewBinder<T extends ParamExplanationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is used in the error raised when a required view is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.title_left_icon, "field 'mTitleLeftIcon'");
    target.mTitleLeftIcon = finder.castView(view, R.id.title_left_icon, "field 'mTitleLeftIcon'");
    view = finder.findRequiredView(source, R.id.title_close_icon, "field 'mTitleCloseIcon'");
    target.mTitleCloseIcon = finder.castView(view, R.id.title_close_icon, "field 'mTitleCloseIcon'");
    view = finder.findRequiredView(source, R.id.title_top_text, "field 'mTitleTopText'");
    target.mTitleTopText = finder.castView(view, R.id.title_top_text, "field 'mTitleTopText'");
    view = finder.findRequiredView(source, R.id.recycler_explanation, "field 'mRecyclerExplanation'");
    target.mRecyclerExplanation = finder.castView(view, R.id.recycler_explanation, "field 'mRecyclerExplanation'");
  }

  @Override public void unbind(T target) {
    target.mTitleLeftIcon = null;
    target.mTitleCloseIcon = null;
    target.mTitleTopText = null;
    target.mRecyclerExplanation = null;
  }
}
