/*
 * Connects PdfActivity's title-bar widgets and PDF viewer to the views with matching ids in the
 * inflated layout, and routes taps on the left title icon to the activity's click handler. bind
 * finds each required view in the source, casts it to the field's type and stores it on the
 * target. unbind clears those fields again.
 */
package com.velnovel.singular.mobile.module.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnovel.singular.mobile.R;
import com.github.barteksc.pdfviewer.PDFView;

public class PdfActivity$$ViewBinder<T extends PdfActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, citing the quoted field description, if this id is missing from the
    // source hierarchy, so every id listed here must be present in the layout.
    view = finder.findRequiredView(source, R.id.title_left_icon, "field 'mTitleLeftIcon' and method 'onViewClicked'");
    target.mTitleLeftIcon = finder.castView(view, R.id.title_left_icon, "field 'mTitleLeftIcon'");
    // The debouncing listener ignores rapid repeat taps, so a quick double tap on the back icon
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.title_close_icon, "field 'mTitleCloseIcon'");
    target.mTitleCloseIcon = finder.castView(view, R.id.title_close_icon, "field 'mTitleCloseIcon'");
    view = finder.findRequiredView(source, R.id.title_top_text, "field 'mTitleTopText'");
    target.mTitleTopText = finder.castView(view, R.id.title_top_text, "field 'mTitleTopText'");
    view = finder.findRequiredView(source, R.id.title_right_text, "field 'mTitleRightText'");
    target.mTitleRightText = finder.castView(view, R.id.title_right_text, "field 'mTitleRightText'");
    // The id title_right_icon_second is stored in the field mTitleRightIcon, so the id and field
    // names do not match.
    view = finder.findRequiredView(source, R.id.title_right_icon_second, "field 'mTitleRightIcon'");
    target.mTitleRightIcon = finder.castView(view, R.id.title_right_icon_second, "field 'mTitleRightIcon'");
    view = finder.findRequiredView(source, R.id.title_user_list, "field 'mTitleUserList'");
    target.mTitleUserList = finder.castView(view, R.id.title_user_list, "field 'mTitleUserList'");
    view = finder.findRequiredView(source, R.id.pdfView, "field 'mPdfView'");
    target.mPdfView = finder.castView(view, R.id.pdfView, "field 'mPdfView'");
  }

  /**
   * Only the field references are cleared; the click listener attached in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.mTitleLeftIcon = null;
    target.mTitleCloseIcon = null;
    target.mTitleTopText = null;
    target.mTitleRightText = null;
    target.mTitleRightIcon = null;
    target.mTitleUserList = null;
    target.mPdfView = null;
  }
}
