/*
 * Shows a screen listing parameter explanations that expand and collapse on tap. onCreate inflates
 * the layout, binds the views and calls init, which sets the title, makes the left icon close the
 * screen, hands mList to a new adapter and then calls setData. setData refills mList from the
 * app-wide explanation list. A tap flips the fold flag of one entry in that same list before
 * redrawing, so the adapter and the activity share one list object.
 */
package com.velnovel.singular.mobile.module.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.ParamExplanationBean;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.common.databinding.adapter.RecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ParamExplanationActivity extends BaseActivity {
    @Bind(R.id.title_left_icon)
    ImageView mTitleLeftIcon;
    @Bind(R.id.title_close_icon)
    ImageView mTitleCloseIcon;
    @Bind(R.id.title_top_text)
    TextView mTitleTopText;
    @Bind(R.id.recycler_explanation)
    RecyclerView mRecyclerExplanation;

    private ParamExplanationAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Shared with mAdapter by reference, so every change here must be followed by a notify call to
     * reach the screen.
     */
    private List<ParamExplanationBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param_explanation);

        // Must run before init, which reads the bound fields; without it they stay null.
        ButterKnife.bind(this);

        init();
    }

    @Override
    protected void init() {
        super.init();

        mTitleTopText.setText(getString(R.string.parameter_explanation));
        mTitleTopText.setVisibility(View.VISIBLE);
        mTitleLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mList.clear();
        mLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new ParamExplanationAdapter(mContext, mList);
        mRecyclerExplanation.setLayoutManager(mLayoutManager);
        mRecyclerExplanation.setAdapter(mAdapter);

        mAdapter.setMyItemClickListener(new RecyclerBaseAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggles the flag in place on the shared list, so the adapter sees the new state
                // on its next bind; the whole list is redrawn rather than one row.
                mList.get(position).setFold(!mList.get(position).isFold());
                mAdapter.notifyDataSetChanged();
            }
        });

        setData();
    }

    @Override
    protected void setData() {
        super.setData();
        mList.clear();
        // With no app-wide list, mList stays empty and the screen shows no rows.
        if(AppContext.getParamExplanationList() != null){
            for (int i = 0; i < AppContext.getParamExplanationList().size(); i++) {
                // Keeps entries in app-list order but drops seven keys; for keys a, bp, sis the
                // result is entry a followed by the entry at index 32.
                if(AppContext.getParamExplanationList().get(i).getKey().equals("sis")){
                    // the "sis" slot shows the entry stored at index 32
                    mList.add(AppContext.getParamExplanationList().get(32));
                } else if (!AppContext.getParamExplanationList().get(i).getKey().equals("dia") && !AppContext.getParamExplanationList().get(i).getKey().equals("param4") && !AppContext.getParamExplanationList().get(i).getKey().equals("param5") && !AppContext.getParamExplanationList().get(i).getKey().equals("bp") && !AppContext.getParamExplanationList().get(i).getKey().equals("cbg") && !AppContext.getParamExplanationList().get(i).getKey().equals("bloodvelocity") && !AppContext.getParamExplanationList().get(i).getKey().equals("hpi")) {
                    mList.add(AppContext.getParamExplanationList().get(i));
                }
            }
        }
        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
    }
}
