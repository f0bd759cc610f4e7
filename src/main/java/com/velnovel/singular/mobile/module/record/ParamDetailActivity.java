package com.velnovel.singular.mobile.module.record;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.database.HistoryDataManager;
import com.velnovel.singular.mobile.module.measurement.MeasurementTools;
import com.velnovel.singular.mobile.sdk.bean.ParameterByteBean;

import java.util.ArrayList;

/**
 * Detail of one parameter of a replayed record (opened from ReplayFragment): its name, symbol,
 * unit and its value at the replay position. The record's parameter beans are the ones
 * ReplayFragment put into HistoryDataManager. On leaving, the replay position and play state go
 * back to ReplayFragment, which resumes from them.
 */
public class ParamDetailActivity extends BaseActivity {

    /**
     * Wave progress steps per parameter record.
     */
    private static final int PROGRESS_PER_RECORD = 64;

    private int mParamType;
    private int mProgress;
    private boolean mIsPause;

    private ImageView mBack;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mParamType = intent.getIntExtra("parameterTypes", 0);
        mProgress = intent.getIntExtra("progress", 0);
        mIsPause = intent.getBooleanExtra("isPause", true);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_param_detail);
        mBack = (ImageView) findViewById(R.id.title_left_icon);
        TextView title = (TextView) findViewById(R.id.title_top_text);
        TextView symbol = (TextView) findViewById(R.id.param_detail_symbol);
        TextView value = (TextView) findViewById(R.id.param_detail_value);
        TextView unit = (TextView) findViewById(R.id.param_detail_unit);

        // Systolic pressure is shown together with diastolic, under the blood pressure texts.
        boolean bloodPressure = mParamType == 2 || mParamType == 32;
        int textIndex = bloodPressure ? 32 : mParamType;
        title.setText(AppContext.PARAM_NAME[textIndex]);
        title.setVisibility(View.VISIBLE);
        symbol.setText(AppContext.PARAM_ABBR[textIndex]);
        unit.setText(AppContext.PARAM_UNIT[textIndex]);

        byte[] data = null;
        ArrayList<ParameterByteBean> beans = HistoryDataManager.getMByteBeans();
        int index = mProgress / PROGRESS_PER_RECORD;
        if (beans != null && index < beans.size()) {
            data = beans.get(index).getTotalByte();
        }
        if (bloodPressure) {
            value.setText(MeasurementTools.getValueString(data, 2) + MeasurementTools.SYS_DIVIDER
                    + MeasurementTools.getValueString(data, 3));
        } else {
            value.setText(MeasurementTools.getValueString(data, mParamType));
        }
    }

    @Override
    protected void initListeners() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        ReplayFragment.sLineProgress = mProgress / PROGRESS_PER_RECORD;
        ReplayFragment.sLineIsPause = mIsPause;
        ReplayFragment.sIsHome = false;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ReplayFragment adds the record's beans again for every detail it opens.
        ArrayList<ParameterByteBean> beans = HistoryDataManager.getMByteBeans();
        if (beans != null) {
            beans.clear();
        }
    }
}
