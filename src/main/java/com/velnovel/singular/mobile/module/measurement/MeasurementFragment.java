/*
 * Shows a live measurement: three wave chart pages, a grid of the parameters the connected device
 * supports, and a trend chart for a tapped parameter. The fragment registers as the measurement
 * manager's listener when its view is created and unregisters when the view is destroyed. The
 * manager's callbacks set mIsMeasuring and post view work to the main looper through mHandler.
 * refreshParams and refreshStatus run on creation, resume, unhide and every connection change. A
 * finished measurement is stored through RecordManager and RecordActivity is started; an
 * interrupted one shows a warning dialog chosen by its reason.
 */
package com.velnovel.singular.mobile.module.measurement;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.constant.ParamConstant;
import com.velnovel.singular.mobile.module.record.RecordActivity;
import com.velnovel.singular.mobile.module.record.RecordManager;
import com.velnovel.singular.mobile.module.record.WaveChartFragmentPagerAdapter;
import com.velnovel.singular.mobile.sdk.bean.RecordBean;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.device.DeviceStatus;
import com.velnovel.singular.mobile.sdk.measurement.IMeasurementListener;
import com.velnovel.singular.mobile.sdk.measurement.ParamLineChartView;
import com.velnovel.singular.mobile.sdk.measurement.ParamValueView;
import com.velnovel.singular.mobile.sdk.measurement.VelnovelMeasurementManager;
import com.velnovel.singular.mobile.sdk.measurement.WaveChartFragment;

import java.util.ArrayList;

/**
 * The measuring screen of MainActivity. While the device measures it shows the live waves (ECG,
 * BP and PPW pages) and the live value of every parameter the connected device supports; tapping
 * a value shows that parameter's live trend. A finished measurement becomes a new record, opened
 * in RecordActivity; an interrupted one shows the reason.
 */
public class MeasurementFragment extends BaseFragment implements IMeasurementListener {

    /**
     * Log tag for the finished and interrupted messages.
     */
    private static final String TAG = "MeasurementFragment";

    /**
     * Live (real-time) mode of the sdk views.
     */
    private static final int VIEW_MODE_REALTIME = 10001;
    /**
     * Wave type of each chart page; page i is titled mChartTitles[i], so both arrays must keep the
     * same order and length.
     */
    private static final int[] WAVE_TYPES = {1001, 1002, 1003};
    /**
     * Parameter position of blood pressure shown as systolic/diastolic.
     */
    private static final int POSITION_BP = 32;

    /**
     * Application context kept from onAttach, so the manager calls and the activity start in
     * onMeasurementFinished still have a context when getActivity() returns null.
     */
    private Application mApplication;
    /**
     * Handler on the main looper, used by runOnUi so the view updates posted from the listener
     * callbacks run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first data or measuring status and cleared by finish or interrupt; volatile so a
     * write made in one callback's thread is seen by reads on the main thread.
     */
    private volatile boolean mIsMeasuring = false;
    /**
     * True between showParamChart and closeParamChart.
     */
    private boolean mIsViewParam = false;

    private TextView mStatusText;
    private TextView mChartTitle;
    private String[] mChartTitles;
    /**
     * Parameter positions shown by the grid, in display order; the adapter reads this list
     * directly, and only refreshParams changes it, each time followed by notifyDataSetChanged.
     */
    private final ArrayList<Integer> mParamPositions = new ArrayList<>();
    private ParamAdapter mParamAdapter;
    private LinearLayout mParamChartLayout;
    private TextView mParamChartTitle;
    /**
     * Trend chart of the selected parameter, null when none is shown.
     */
    private ParamLineChartView mParamLineChart;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context outlives this fragment's activity.
        mApplication = (Application) context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_measurement, container, false);
        mStatusText = (TextView) view.findViewById(R.id.measurement_status_text);
        mChartTitle = (TextView) view.findViewById(R.id.measurement_chart_title);
        ViewPager chartPager = (ViewPager) view.findViewById(R.id.measurement_chart_pager);
        GridView paramsGrid = (GridView) view.findViewById(R.id.measurement_params_grid);
        mParamChartLayout = (LinearLayout) view.findViewById(R.id.measurement_param_chart_layout);
        mParamChartTitle = (TextView) view.findViewById(R.id.measurement_param_chart_title);
        TextView paramChartClose = (TextView) view.findViewById(R.id.measurement_param_chart_close);

        // ECG, BP and PPW in the order of their titles.
        mChartTitles = new String[]{getString(R.string.chart_title_ocg),
                getString(R.string.chart_title_bp), getString(R.string.chart_title_ppw)};
        ArrayList<Fragment> waveCharts = new ArrayList<>();
        for (int waveType : WAVE_TYPES) {
            WaveChartFragment waveChart = new WaveChartFragment();
            waveChart.setWaveType(waveType);
            waveChart.setWaveViewMode(VIEW_MODE_REALTIME);
            waveCharts.add(waveChart);
        }
        // A limit of length - 1 (2 for three pages) keeps every wave page alive while another is
        // shown, so no page is destroyed and rebuilt when paging.
        chartPager.setOffscreenPageLimit(WAVE_TYPES.length - 1);
        chartPager.setAdapter(new WaveChartFragmentPagerAdapter(getChildFragmentManager(), waveCharts));
        chartPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page position also indexes mChartTitles, so the titles follow the WAVE_TYPES
                // order.
                mChartTitle.setText(mChartTitles[position]);
            }
        });
        // The listener fires only on a page change, so the first page's title is set here.
        mChartTitle.setText(mChartTitles[0]);

        mParamAdapter = new ParamAdapter();
        paramsGrid.setAdapter(mParamAdapter);
        paramsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes mParamPositions, which gives the parameter position
                // used by the name tables and the trend chart.
                showParamChart(mParamPositions.get(position));
            }
        });
        paramChartClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeParamChart();
            }
        });

        // From here until onDestroyView unregisters it, the manager calls this fragment back.
        VelnovelMeasurementManager.getInstance(mApplication).setMeasurementListener(this);
        // Filled here and again on resume and unhide, so the list follows the capabilities current
        // at each of these points.
        refreshParams();
        refreshStatus();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshParams();
        refreshStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that is shown again is not resumed, so the refresh runs here as well.
        if (!hidden) {
            refreshParams();
            refreshStatus();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the views are torn down, so the manager sends no new callbacks to
        // this fragment.
        VelnovelMeasurementManager.getInstance(mApplication).unRegMeasurementListener(this);
        super.onDestroyView();
    }

    /**
     * @return true from the first data or measuring status of a measurement until it ends
     */
    public boolean isMeasuring() {
        return mIsMeasuring;
    }

    /**
     * @return true while the trend of one parameter is shown
     */
    public boolean isViewParam() {
        return mIsViewParam;
    }

    /**
     * Lists the parameters the connected device measures, by group (hemodynamics, blood gases,
     * hematology, biochemistry); systolic/diastolic pressure shows as one blood pressure value.
     */
    private void refreshParams() {
        // Capability array indexed by parameter position, where 1 means supported; a null array
        // leaves the list empty.
        byte[] caps = AppContext.getDeviceCapabilities();
        ArrayList<Integer> positions = new ArrayList<>();
        if (caps != null) {
            for (int position : ParamConstant.ALL_HEMODYNAMICS_POSITION_BP) {
                // Blood pressure is listed by the byte at index 2 instead of byte 32; every other
                // hemodynamic position is listed by its own byte.
                if (position == POSITION_BP ? caps[2] == 1 : isSupported(caps, position)) {
                    positions.add(position);
                }
            }
            // These groups are appended after the hemodynamics, in this order.
            int[][] groups = {ParamConstant.ALL_BLOOD_GASES_POSITION,
                    ParamConstant.ALL_HEMATOLOGY_POSITION, ParamConstant.ALL_BIOCHEMISTRY_POSITION};
            for (int[] group : groups) {
                for (int position : group) {
                    if (isSupported(caps, position)) {
                        positions.add(position);
                    }
                }
            }
        }
        // Only a changed list is copied and notified, so a refresh with the same capabilities does
        // not rebind the grid's value views.
        if (!positions.equals(mParamPositions)) {
            mParamPositions.clear();
            mParamPositions.addAll(positions);
            // Null only before onCreateView creates the adapter.
            if (mParamAdapter != null) {
                mParamAdapter.notifyDataSetChanged();
            }
        }
    }

    private static boolean isSupported(byte[] caps, int position) {
        // Positions past the end of caps count as unsupported, e.g. position 40 with a 33-byte
        // array.
        return position < caps.length && caps[position] == 1;
    }

    private void refreshStatus() {
        // Null before onCreateView sets it.
        if (mStatusText != null) {
            mStatusText.setText(mIsMeasuring ? R.string.measuring_toast : R.string.measurement_waiting);
        }
    }

    private void showParamChart(int position) {
        // Any earlier trend chart is removed first, so at most one is attached.
        closeParamChart();
        mParamChartTitle.setText(AppContext.PARAM_NAME[position]);
        // Created for each parameter: the chart releases itself when it is removed.
        mParamLineChart = new ParamLineChartView(getContext());
        mParamChartLayout.addView(mParamLineChart, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mParamLineChart.setParamType(getContext(), position, VIEW_MODE_REALTIME);
        mParamChartLayout.setVisibility(View.VISIBLE);
        mIsViewParam = true;
    }

    private void closeParamChart() {
        if (mParamLineChart != null) {
            // After removal the reference is dropped, so a second close skips the chart.
            mParamChartLayout.removeView(mParamLineChart);
            mParamLineChart = null;
        }
        // Null before onCreateView; the finished and interrupted callbacks also reach this method
        // through posted runnables.
        if (mParamChartLayout != null) {
            mParamChartLayout.setVisibility(View.GONE);
        }
        mIsViewParam = false;
    }

    private void runOnUi(Runnable runnable) {
        // Always posts rather than runs at once, so even a call made on the main thread runs after
        // the current callback returns.
        mHandler.post(runnable);
    }

    /**
     * One shared instance for the refresh posted by the data, status and connection callbacks.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshParams();
            refreshStatus();
        }
    };

    @Override
    public void onDataAvailable(int measurementType) {
        // Only the first data of a measurement sets the flag and posts a refresh; later data
        // changes nothing here.
        if (!mIsMeasuring) {
            mIsMeasuring = true;
            runOnUi(mRefreshRunnable);
        }
    }

    @Override
    public void onDeviceStatusChanged(DeviceStatus deviceStatus) {
        int status = deviceStatus.getMedicalStatus();
        // Other medical statuses leave the flag as it is; only onMeasurementFinished or
        // onMeasurementInterrupted clears it.
        if (status == DeviceStatus.MEDICAL_STATUS_MEASURING && !mIsMeasuring) {
            mIsMeasuring = true;
            runOnUi(mRefreshRunnable);
        }
    }

    @Override
    public void onConnectionStatusChanged(int status) {
        // A lost connection ends the measurement through onMeasurementFinished/Interrupted; the
        // parameters of another device may follow.
        runOnUi(mRefreshRunnable);
    }

    /**
     * Upload results are not shown by this screen.
     */
    @Override
    public void onUploadFinished(int error_code, String error_message) {
    }

    /**
     * The measured values become the new current record, which RecordActivity then shows.
     */
    @Override
    public void onMeasurementFinished(int error_code) {
        Loglog.i(TAG, "measurement finished: " + error_code);
        // Cleared before the posted view work, so isMeasuring reports the end at once.
        mIsMeasuring = false;
        // The record is read and stored before RecordActivity is started below, so the new record
        // exists by the time that screen opens.
        RecordBean bean = VelnovelMeasurementManager.getInstance(mApplication).getLastRecord();
        RecordManager.getInstance(mApplication).createNewRecord(bean);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                closeParamChart();
                refreshStatus();
                Context context = getActivity();
                Intent intent = new Intent();
                // Without an attached activity, the application context starts the screen, and a
                // start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (context == null) {
                    context = mApplication;
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setClass(context, RecordActivity.class);
                // The isNew extra marks this start as coming from a just-finished measurement.
                intent.putExtra("isNew", true);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Reasons: 1 no data after the start, 2 data stopped, 3 too short, 4 unreadable values, 5 no
     * network at the start.
     */
    @Override
    public void onMeasurementInterrupted(int reason) {
        Loglog.i(TAG, "measurement interrupted: " + reason);
        mIsMeasuring = false;
        // Declared final and assigned once in each branch, so the runnable below can read it.
        final int msg;
        // Reason 4 and any unlisted reason share the invalid-data message; e.g. reason 4 and
        // reason 9 both show measurement_interrupted_invalid_data.
        switch (reason) {
            case 1:
                msg = R.string.measurement_interrupted_no_data;
                break;
            case 2:
                msg = R.string.measurement_interrupted_data_stopped;
                break;
            case 3:
                msg = R.string.measurement_interrupted_too_short;
                break;
            case 5:
                msg = R.string.noti_check_network;
                break;
            default:
                msg = R.string.measurement_interrupted_invalid_data;
                break;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The trend chart and status are reset before the dialog appears.
                closeParamChart();
                refreshStatus();
                showAlertDialog(R.string.dialog_title_warning, msg);
            }
        });
    }

    /**
     * One cell per listed parameter: symbol, live value and unit.
     */
    private class ParamAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows mParamPositions, so the grid changes only after refreshParams
            // notifies.
            return mParamPositions.size();
        }

        @Override
        public Object getItem(int position) {
            return mParamPositions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The parameter position doubles as the item id.
            return mParamPositions.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Cells are recycled, so a reused view gets all three texts and its value type set
            // again below.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_measurement_param, parent, false);
            }
            // Converts the grid position to the parameter position that indexes the AppContext
            // text tables and the value view.
            int paramPosition = mParamPositions.get(position);
            ((TextView) view.findViewById(R.id.item_param_symbol)).setText(AppContext.PARAM_ABBR[paramPosition]);
            ((TextView) view.findViewById(R.id.item_param_unit)).setText(AppContext.PARAM_UNIT[paramPosition]);
            ((ParamValueView) view.findViewById(R.id.item_param_value))
                    .setParamType(parent.getContext(), paramPosition);
            return view;
        }
    }
}
