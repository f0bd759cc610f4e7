/*
 * Shows a PDF file in a full-screen viewer, with the file name as the title and a left title icon
 * that closes the screen. onCreate sets the layout, binds the views through the generated binder
 * and then calls init. init reads the file location from the intent and loads the document into
 * the viewer.
 */
package com.velnovel.singular.mobile.module.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

//pdf视图
public class PdfActivity extends BaseActivity{

    @Bind(R.id.title_left_icon)
    ImageView mTitleLeftIcon;
    @Bind(R.id.title_close_icon)
    ImageView mTitleCloseIcon;
    @Bind(R.id.title_top_text)
    TextView mTitleTopText;
    @Bind(R.id.title_right_text)
    TextView mTitleRightText;
    @Bind(R.id.title_right_icon_second)
    ImageView mTitleRightIcon;
    @Bind(R.id.title_user_list)
    ImageView mTitleUserList;
    @Bind(R.id.pdfView)
    PDFView mPdfView;

    private String mFilePath = "";
    private String mFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // Binding must happen before init, because init uses mTitleTopText and mPdfView, which are
        // still null until the binder fills them.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void init() {
        super.init();
        // The path and the name are joined with no separator added, so the path must end with one:
        // "/sdcard/docs/" + "a.pdf" gives "/sdcard/docs/a.pdf".
        mFilePath = getIntent().getStringExtra("mFilePath");
        mFileName = getIntent().getStringExtra("mFileName");
        mTitleTopText.setText(mFileName);
        mTitleTopText.setVisibility(View.VISIBLE);
        // DefaultScrollHandle adds a draggable page indicator along the edge, and load() starts
        // rendering the document.
        mPdfView.fromFile(new File(mFilePath + mFileName)).scrollHandle(new DefaultScrollHandle(this)).load();
    }

    @OnClick(R.id.title_left_icon)
    public void onViewClicked(View view) {
        // Only the left title icon is wired to this handler, so any other id falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.title_left_icon:
                this.finish();
                break;
        }
    }
}
