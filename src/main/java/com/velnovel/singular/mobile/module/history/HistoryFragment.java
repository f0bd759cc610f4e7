package com.velnovel.singular.mobile.module.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.iotg.common.listener.IResponseUIListener;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.BaseFragment;
import com.velnovel.singular.mobile.common.utils.CapabilitiesUtil;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.common.view.PickerDialog;
import com.velnovel.singular.mobile.constant.CodeConstant;
import com.velnovel.singular.mobile.constant.ParamConstant;
import com.velnovel.singular.mobile.database.greendao.History;
import com.velnovel.singular.mobile.module.record.RecordActivity;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The fragment is its own callback target: HistoryManager replies come back through
 * onResponse/onErrorResponse, and row clicks come back through onItemClick.
 */
public class HistoryFragment extends BaseFragment implements HistoryListAdapter.OnRecyclerViewListener, SwipeRefreshLayout.OnRefreshListener, IResponseUIListener, View.OnClickListener {
	
	private static final String TAG = "HistoryFragment";

	/**
	 * Page size handed to every getLocalHistoryList call.
	 */
	private static final int PAGE_SIZE = 10;
	
	/**
	 * Negative dy fed to switchTabStatus on refresh, the same method onScrolled feeds with the
	 * real scroll delta; negative matches an upward scroll.
	 */
	private static final int VERTICAL_SCROLL = -50;
	
	private static final int TIME_RANGE = 2;
	
	/**
	 * Indices into the two-element array returned by toTimeRange.
	 */
	private static final int TIME_ARRAY_START = 0;
	private static final int TIME_ARRAY_END = 1;
	
	private static final int FIRST_DAY_IN_MONTH = 1;
	
	/**
	 * Earliest selectable date; judgeDate rejects anything before it, and setTime falls back to
	 * it. The month is zero-based as in Calendar, so 0 is January.
	 */
	public static final int START_YEAR = 2015;
	
	public static final int START_MONTH = 0;
	
	public static final int START_DAY = 1;
	
	/**
	 * The adapter is constructed with this exact list object, so refreshHistory clears and refills
	 * it in place rather than reassigning it. Its size is also the offset loadMore asks for.
	 */
	private List<History> mHistoryRecords = new ArrayList<History>();
	
	
	private HistoryListAdapter mHistoryListAdapter;
	private RecyclerView mRecyclerView;
	
	private HistoryManager mHistoryManager;
	
	private LinearLayoutManager mLayoutManager;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	
	private TextView mNoData;
	private TextView mStartTime;
	
	private TextView mEndTime;
	
	private PickerDialog mSetDateDialog;
	
	private RelativeLayout mDateRelative;
	
	/**
	 * Set before a remote query or file download and cleared by either reply callback; while true,
	 * refresh, item clicks and date confirmations are ignored.
	 */
	private boolean isQuerying = false;
	
	/**
	 * Cleared right after loadMore and set again when a QUERY_HISTORY_LIST reply arrives, so
	 * repeated idle scroll events at the bottom fire only one pending load.
	 */
	public boolean isRequest = true;
	
	/**
	 * Used only for its isLeapYear check in isLastDayOfMonth.
	 */
	private GregorianCalendar mGregorianCalendar;
	
	/**
	 * Picker-side copy of the selected range with zero-based months; setTime fills the end fields
	 * during initView.
	 */
	private int mStartYear = START_YEAR;

	private int mStartMonth = START_MONTH;

	private int mStartDay = START_DAY;

	private int mEndYear;

	private int mEndMonth;

	private int mEndDay;
	
	/**
	 * Epoch values recomputed by setSelectTime from the manager's interval before each local list
	 * read.
	 */
	private long mStartTS = 0;
	
	private long mEndTS = 0;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_history, container, false);
		// Must run before initView, because setTime inside initView uses mHistoryManager and
		// mGregorianCalendar.
		initData();
		initView(view);
		return view;
	}



	private void initData() {
		mLayoutManager = new LinearLayoutManager(getContext());
		// The manager instance also stores the selected time interval that setSelectTime reads
		// back.
		mHistoryManager = HistoryManager.getInstance(getActivity().getApplication());
		mGregorianCalendar = (GregorianCalendar)GregorianCalendar.getInstance();
	}

	private void initView(View view) {
		
		mDateRelative = (RelativeLayout)view.findViewById(R.id.history_data_bar_relative);
		mDateRelative.setOnClickListener(this);
		
		mStartTime = (TextView) view.findViewById(R.id.history_start_time);
		mEndTime = (TextView) view.findViewById(R.id.history_end_time);
		// Computes the default range and pushes it into the manager before any query can run.
		setTime();
		
		mNoData = (TextView)view.findViewById(R.id.history_no_date);
		//刷新时显示的界面
		mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setOnRefreshListener(this);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.history_recycler);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

				// Auto-load needs five things at once: no swipe refresh in progress, scrolling
				// stopped, and the last item visible. The first item must not be fully visible,
				// and no load may be pending.
				super.onScrollStateChanged(recyclerView, newState);
				//没有处于刷新状态时，recycleView滑动到底自动加载更多数据
				if (!mSwipeRefreshWidget.isRefreshing() && newState == RecyclerView.SCROLL_STATE_IDLE
						&& mLayoutManager != null && mLayoutManager.findLastVisibleItemPosition() + 1 == mLayoutManager.getItemCount()
						&& mLayoutManager.findFirstCompletelyVisibleItemPosition() != 0
						&& isRequest) {
					
					loadMore();
					isRequest = false;

				}

			}

			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				
				super.onScrolled(recyclerView, dx, dy);
				
				// Every scroll delta goes to switchTabStatus.
				switchTabStatus(dy);

			}
		});
	}

	private void loadMore() {
		// The interval may have changed through the picker, so the timestamps are rebuilt first.
		setSelectTime();
		Loglog.i(TAG, "选择的开始时间：" + mStartTS + " 结束时间：" + mEndTS);
		// Used as an offset, not a page number: with 10 records shown, the read starts at 10.
		int page = mHistoryRecords.size();
		mHistoryManager.getLocalHistoryList(PAGE_SIZE, page, mStartTS, mEndTS, this);
	}
	
	public void switchCards() {
		
		// Rebuilds the adapter over the same record list with view type 1; switchList uses 2.
		setAdapter(1);

	}

	public void switchList() {

		setAdapter(2);

	}
	
	/**
	 * Starts the remote query and then sets visibility from mHistoryRecords as it stands once
	 * queryHistory returns. Query results reach the list only later, through refreshHistory.
	 */
	public void requestHistoryInterface() {

		queryHistory();
		
	    if(mHistoryRecords != null && mHistoryRecords.size() > 0) {
	    	
	    	mNoData.setVisibility(View.GONE);
	    	
	    	mRecyclerView.setVisibility(View.VISIBLE);
	    	
	    } else {
	    	
	    	mNoData.setVisibility(View.VISIBLE);
	    	
	    	mRecyclerView.setVisibility(View.GONE);
	    }
	    
		mHistoryListAdapter = new HistoryListAdapter(getActivity().getApplication(), 1, mHistoryRecords,getActivity());
		mHistoryListAdapter.setOnRecyclerViewListener(this);
		mRecyclerView.setAdapter(mHistoryListAdapter);
	}

	private void queryHistory() {

		// Skipped when the fragment is detached or another request is already pending.
		if (getActivity() != null && !isQuerying) {
			
			showLoadingDialog(getString(R.string.loading), true);
			isQuerying = true;
			mHistoryManager.queryHistoryData(this);
			
		}
	}



	private void setAdapter(int viewType) {

		if (mRecyclerView != null) {
			// Clears the old adapter's child views before the new adapter is attached.
			mRecyclerView.removeAllViews();
		}
		mHistoryListAdapter = new HistoryListAdapter(getActivity().getApplication(), viewType, mHistoryRecords,getActivity());
		mHistoryListAdapter.setOnRecyclerViewListener(this);
		mRecyclerView.setAdapter(mHistoryListAdapter);

	}

	/**
	 * Ignored while a request is pending. Otherwise it asks the manager for the clicked record's
	 * file, and the DOWNLOAD_FILE reply opens RecordActivity.
	 */
	@Override
	public void onItemClick(int position) {
		
		if(!isQuerying){
			
			isQuerying = true;
			showLoadingDialog(getString(R.string.loading), false);
			mHistoryManager.getHistoryDataFile(mHistoryRecords.get(position), this);
		}
	}


	/**
	 * The swipe spinner stops at once; progress is shown by the loading dialog that queryHistory
	 * opens.
	 */
	@Override
	public void onRefresh() {

		switchTabStatus(VERTICAL_SCROLL);
		queryHistory();
		mSwipeRefreshWidget.setRefreshing(false);
	}

	@Override
	public void onResponse(Object response, final int requestId, final int extra) {
		
		// Runs for every request id, so isQuerying is false again before the chained local read
		// below.
		dismissLoadingDialog();
		
		isQuerying = false;
		
		Loglog.i(TAG, "onResponse----" + requestId + "--" + response);

		if (requestId == CodeConstant.DOWNLOAD_HISTORY_RECORD) {

			setSelectTime();
			Loglog.i(TAG, "选择的开始时间：" + mStartTS + " 结束时间：" + mEndTS);
			// A successful remote query always restarts at offset 0, giving a fresh first page.
			mHistoryManager.getLocalHistoryList(PAGE_SIZE, 0, mStartTS, mEndTS, this);
			

		}else if( requestId == CodeConstant.DOWNLOAD_FILE){
			Loglog.d(TAG, "endTime -" + response);
			// The reply string goes to RecordActivity as "endTime" with isNew false. Request code
			// 0 returns through onActivityResult, which re-queries on RESULT_OK.
			Intent intent = new Intent(getActivity(),RecordActivity.class);
			intent.putExtra("isNew",false);
			intent.putExtra("endTime",(String)response);
			startActivityForResult(intent, 0);
		}else if (requestId == CodeConstant.QUERY_HISTORY_LIST) {
			
			// Re-enables scroll-triggered loading now that a page has arrived.
			isRequest = true;
			
			refreshHistory((List<History>) response, extra);
		}
	}

	//补全各条记录的能力信息并刷新历史列表
	private void refreshHistory(final List<History> historyList, final int extra) {
		Log.i(TAG, "historyList: " + historyList.toString());
		if(getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

	            @Override
	            public void run() {
	            	Loglog.e(TAG, historyList.size() + "refreshHistory-----" + extra);
	            	// The first pass fills missing data. A capability string that is empty or the
	            	// literal text "null" is replaced by one of two defaults, chosen by device
	            	// type 1282, and the file version is forced to 1.
	            	if (historyList != null && historyList.size() > 0) {
	        			for(int i=0;i<historyList.size();i++){
	        	        	if(TextUtils.isEmpty(historyList.get(i).getCapabilities()) || historyList.get(i).getCapabilities().equalsIgnoreCase("null")){
	        	        		if(historyList.get(i).getDeviceType().intValue()==1282){
	        	        			historyList.get(i).setCapabilities( "0101010100010101010101010101010101010000000000000000000000000000");
	        	        		}else
	        	        		historyList.get(i).setCapabilities( "0101010100000000000000000000000000000000000000000000000000000000");
	        	        		historyList.get(i).setFileVersion(1);
	        	        	}
	        	        	// Records that already had capabilities but no file version also
	        	        	// default to version 1.
	        	        	if(historyList.get(i).getFileVersion() ==null){
	        	        		historyList.get(i).setFileVersion(1);
	        	        	}
	        			}
	        			// The second pass derives, per record, the position lists for four
	        			// parameter groups and the size of the largest one.
	        			for(int i=0;i<historyList.size();i++){
	        				int MAX_NUM =0;
	        				int nums[] = new int[4];
	        				nums[0] = 0;
	        				nums[1] = 0;
	        				nums[2] = 0;
	        				nums[3] = 0;
	        				// If transCapabilities returns null, all group lists are skipped and
	        				// the counts stay 0, so maxParamNum becomes 0.
	        				byte[] capabilities = CapabilitiesUtil.transCapabilities(historyList.get(i).getCapabilities());
	        	        	if (capabilities != null) {
	        	            	List<Integer> HEMODYNAMICS_POSITIONS = new ArrayList<Integer>();
	        	        		for (int j = 0; j < ParamConstant.ALL_HEMODYNAMICS_POSITION_BP.length; j++) {
	        	        			// Position 32 is tested through capabilities[2] instead of
	        	        			// index 32, but 32 is still the value recorded in the list.
	        	        			if (ParamConstant.ALL_HEMODYNAMICS_POSITION_BP[j] != 32 ) {
	        	            			if (capabilities[ParamConstant.ALL_HEMODYNAMICS_POSITION_BP[j]] == 1) {
	        		                        HEMODYNAMICS_POSITIONS.add(ParamConstant.ALL_HEMODYNAMICS_POSITION_BP[j]);
	        		                    }
	        	            		}else{
	        	            			if (capabilities[2] == 1) {
	        		                        HEMODYNAMICS_POSITIONS.add(32);
	        		                    }
	        	            		}
	        		                
	        		                // Reassigned on each iteration; it ends as the final list
	        		                // size.
	        		                nums[0] = HEMODYNAMICS_POSITIONS.size();
	        		            }
	        		            historyList.get(i).setHEMODYNAMICS_POSITIONS(HEMODYNAMICS_POSITIONS);
	       		                List<Integer> BLOOD_GASES_POSITIONS=new ArrayList<Integer>();
	       		             for (int j = 0; j < ParamConstant.ALL_BLOOD_GASES_POSITION.length; j++) {
		                            // Each group keeps the positions whose capability byte equals
		                            // 1.
		                            if (capabilities[ParamConstant.ALL_BLOOD_GASES_POSITION[j]] == 1) {
		                            	BLOOD_GASES_POSITIONS.add(ParamConstant.ALL_BLOOD_GASES_POSITION[j]);
		                            }
		                        }
	       		             historyList.get(i).setBLOOD_GASES_POSITIONS(BLOOD_GASES_POSITIONS);
	       		          	nums[1] = BLOOD_GASES_POSITIONS.size();

	       		         List<Integer> HEMATOLOGY_POSITIONS=new ArrayList<Integer>();
		       		            for (int j = 0; j < ParamConstant.ALL_HEMATOLOGY_POSITION.length; j++) {
		                            if (capabilities[ ParamConstant.ALL_HEMATOLOGY_POSITION[j]] == 1) {
		                            	HEMATOLOGY_POSITIONS.add(ParamConstant.ALL_HEMATOLOGY_POSITION[j]);
		                            }
		                        }
		       		            historyList.get(i).setHEMATOLOGY_POSITIONS(HEMATOLOGY_POSITIONS);
		       		          nums[2] = HEMATOLOGY_POSITIONS.size();
								List<Integer> BIOCHEMISTRY_POSITIONS = new ArrayList<Integer>();
	       		         for (int j = 0; j < ParamConstant.ALL_BIOCHEMISTRY_POSITION.length; j++) {
		                            if (capabilities[ ParamConstant.ALL_BIOCHEMISTRY_POSITION[j]] == 1) {
									   BIOCHEMISTRY_POSITIONS.add(ParamConstant.ALL_BIOCHEMISTRY_POSITION[j]);
		                            }
		                        }
	       		            historyList.get(i).setBIOCHEMISTRY_POSITIONS(BIOCHEMISTRY_POSITIONS);
	       		         	nums[3] = BIOCHEMISTRY_POSITIONS.size();
	        	        	}
	        	        	// Largest of the four group counts; counts 3, 5, 0 and 2 give 5.
	        	        	MAX_NUM = nums[0];
	        	        	for(int k=0;k<nums.length;k++){
	        	        		if(nums[k] > MAX_NUM){
	        	        			MAX_NUM = nums[k];
	        	        		}
	        	        	}
	        	        	historyList.get(i).setMaxParamNum(MAX_NUM);
	        			}
	        		
				    	// The list is replaced only when extra is below the result size, and the
				    	// view scrolls to extra. With extra 10 and 10 results, the current list is
				    	// kept and a no-more-data toast appears instead.
				    	if(extra < historyList.size()){
				    		mNoData.setVisibility(View.GONE);
			            	mRecyclerView.setVisibility(View.VISIBLE);
				    		
				    		// Cleared and refilled in place because the adapter holds this same
				    		// list object.
				    		mHistoryRecords.clear();
					        mHistoryRecords.addAll(historyList);
		                    if (mHistoryListAdapter != null) {
		                        mHistoryListAdapter.notifyDataSetChanged();
		                    }
		                    mRecyclerView.smoothScrollToPosition(extra);
				    		
		                } else {
		                	
		                    makeToastOnUiThread(getContext(), getString(R.string.error_no_more_data));
		                }
	        			
	        		} else {
	        			
	                    //没有记录，显示无数据提示
	        			mNoData.setVisibility(View.VISIBLE);
		            	mRecyclerView.setVisibility(View.GONE);
	                }

	            }
	        }
	     );
		}
	}

	/**
	 * Every failure clears isQuerying; only the two request ids below get further handling.
	 */
	@Override
	public void onErrorResponse(int errorCode, final int requestId, int extra) {
		
		Loglog.e(TAG, errorCode + "----" + requestId + "--" + extra);
		
		isQuerying = false;
		
		// When the history query (502000) fails, the local list is still read from the current
		// offset.
		if (requestId == CodeConstant.DOWNLOAD_HISTORY_RECORD) {
			
			setSelectTime();
			Loglog.i(TAG, "选择的开始时间：" + mStartTS + " 结束时间：" + mEndTS);
			// Unlike the success path, this reads from the current list size.
			mHistoryManager.getLocalHistoryList(PAGE_SIZE, mHistoryRecords.size(), mStartTS, mEndTS, this);

		}else if (requestId == CodeConstant.DOWNLOAD_FILE) {
			// The loading dialog opened by onItemClick is closed here, and the user is told the
			// download failed.
			dismissLoadingDialog();
			makeToastOnUiThread(getActivity(), getString(R.string.error_down_file));
		}
	}

	
	/**
	 * Any OK result, whatever its request code, triggers a new remote query.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			queryHistory();
		}

	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.history_data_bar_relative:

			// A new dialog is built on every tap, prefilled with the six current range values
			// (zero-based months).
			dismissDialog();
			mSetDateDialog = null;
			mSetDateDialog = new PickerDialog(getContext(), true, 0, 
					new String[] {String.valueOf(mStartYear),String.valueOf(mStartMonth),String.valueOf(mStartDay),
					String.valueOf(mEndYear),String.valueOf(mEndMonth),String.valueOf(mEndDay)
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DatePicker startPicker = mSetDateDialog.getStartDate();
					DatePicker endPicker = mSetDateDialog.getEndDate();
			        
					int startYear = startPicker.getYear();
					int startMonth = startPicker.getMonth();
					int startDay = startPicker.getDayOfMonth();
					
					int endYear = endPicker.getYear();
					int endMonth = endPicker.getMonth();
					int endDay = endPicker.getDayOfMonth();
					
					dismissDialog();
					// Updates the stored fields and labels before the manager is told.
					setTimeText(startYear, startMonth, startDay, endYear, endMonth, endDay);
					
					// DatePicker months are zero-based while the manager takes one-based months,
					// so March becomes 2 + 1 = 3.
					mHistoryManager.setTimeInterval(startYear, startMonth + 1, startDay, endYear, endMonth + 1, endDay);
					
					Loglog.i(TAG, "选择的时间：" + "startYear = " + startYear + " startMonth = " + startMonth + " startDay = " + startDay + " endYear = " + endYear + " endMonth = " + endMonth + " endDay = " + endDay);

					// Same guard as queryHistory: a confirmation made while a request is pending
					// changes the range but starts no query.
					if (getActivity() != null && !isQuerying) {
						
						showLoadingDialog(getString(R.string.loading), true);
						isQuerying = true;
						mHistoryManager.queryHistoryData(HistoryFragment.this);
						
					} 
				}
			});
			
			mSetDateDialog.show();
		
			break;

		default:
			break;
		}
	}
	
	private void dismissDialog() {
		
		// Safe to call when no dialog has been created yet.
		if (mSetDateDialog != null && mSetDateDialog.isShowing()) {
			mSetDateDialog.dismiss();
		}
		
	}
	
	private void setTimeText(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
		
		mStartYear = startYear;
		mStartMonth = startMonth;
		mStartDay = startDay;
		
		mEndYear = endYear;
		mEndMonth = endMonth;
		mEndDay = endDay;
		
		// Labels show one-based months, so stored month 0 is rendered as 1.
		mStartTime.setText(TimeDisplayFormat.getInstance().getDateString(
				getActivity().getApplication(), mStartYear, mStartMonth + 1, mStartDay));
		mEndTime.setText(TimeDisplayFormat.getInstance().getDateString(
				getActivity().getApplication(), mEndYear, mEndMonth + 1, mEndDay));
	}
	
	/**
	 * The default range runs from the day after one week ago through today. A week-ago day of 3
	 * gives start day 4. When the week-ago day is the last of its month, the start moves to day 1
	 * of the next month, and December rolls to January of the next year.
	 */
	private void setTime() {
		
		Calendar calendarT = Calendar.getInstance();
		
		int todayYear = calendarT.get(Calendar.YEAR);
		int todayMonth = calendarT.get(Calendar.MONTH);
		int todayDay = calendarT.get(Calendar.DAY_OF_MONTH);
		
		calendarT.add(Calendar.WEEK_OF_YEAR, -1);
		
		int startYear = START_YEAR;
		int startMonth = START_MONTH;
		int startDay = START_DAY;
		
		if (judgeDate(calendarT)) {
			
			startYear = calendarT.get(Calendar.YEAR);
			
			if (!isLastDayOfMonth(calendarT.get(Calendar.YEAR), calendarT.get(Calendar.MONTH), calendarT.get(Calendar.DAY_OF_MONTH))) {
				startMonth = calendarT.get(Calendar.MONTH);
			    startDay = calendarT.get(Calendar.DAY_OF_MONTH) + 1;
			} else {
				startMonth = calendarT.get(Calendar.MONTH) + 1;
				startDay = FIRST_DAY_IN_MONTH;
				if (startMonth > Calendar.DECEMBER) {
					startMonth = Calendar.JANUARY;
					startYear++;
				}
			}
			
		} else {

			
			// A week-ago date outside the allowed window keeps the START_* defaults and shows a
			// hint.
			Toast.makeText(getContext(), getString(R.string.click_set_min), Toast.LENGTH_LONG).show();
			
		}
		                    
		// Stores the fields only; unlike setTimeText, it does not write the labels.
		setFirstTimeText(startYear, startMonth, startDay, todayYear, todayMonth, todayDay);
		// Months are shifted to one-based for the manager, matching the picker path.
		mHistoryManager.setTimeInterval(startYear, startMonth + 1, startDay, todayYear, todayMonth + 1, todayDay);
	}
	
	private void setFirstTimeText(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
		
		mStartYear = startYear;
		mStartMonth = startMonth;
		mStartDay = startDay;
		
		mEndYear = endYear;
		mEndMonth = endMonth;
		mEndDay = endDay;
		
	}
	
	/**
	 * True when calendarT lies between the earliest date and now, both ends included.
	 * Calendar.compareTo returns -1, 0 or 1. Only the date fields of earliest are set, so it keeps
	 * the current time of day.
	 */
	private boolean judgeDate(Calendar calendarT) {
		
		Calendar earliest = Calendar.getInstance();
		earliest.set(START_YEAR, Calendar.JANUARY, FIRST_DAY_IN_MONTH);
		
		Calendar now = Calendar.getInstance();
		
		boolean b = calendarT.compareTo(earliest) != -1 && now.compareTo(calendarT) != -1;
		
		return b;
	}
	
    //判断传进来的日期是否是该月的最后一天
	private boolean isLastDayOfMonth(int year, int month, int day) {
		
		boolean result = false;
		
		// month is a zero-based Calendar constant, and any value outside January to December
		// returns false. February uses the leap-year rule for the given year.
		switch (month) {
		case Calendar.JANUARY:
			if (day == 31) {
				result = true;
			}
			break;
		case Calendar.FEBRUARY:
			boolean isLeap = mGregorianCalendar.isLeapYear(year);
			
			if (isLeap) {
				if (day == 29) {
					result = true;
				}
			} else {
				if (day == 28) {
					result = true;
				}
			}
			break;
		case Calendar.MARCH:
			if (day == 31) {
				result = true;
			}
			break;
		case Calendar.APRIL:
			if (day == 30) {
				result = true;
			}
			break;
		case Calendar.MAY:
			if (day == 31) {
				result = true;
			}
			break;
		case Calendar.JUNE:
			if (day == 30) {
				result = true;
			}
			break;
		case Calendar.JULY:
			if (day == 31) {
				result = true;
			}
			break;
		case Calendar.AUGUST:
			if (day == 31) {
				result = true;
			}
			break;
		case Calendar.SEPTEMBER:
			if (day == 30) {
				result = true;
			}
			break;
		case Calendar.OCTOBER:
			if (day == 31) {
				result = true;
			}
			break;
		case Calendar.NOVEMBER:
			if (day == 30) {
				result = true;
			}
			break;
		case Calendar.DECEMBER:
			if (day == 31) {
				result = true;
			}
			break;
		default:
			break;
		}
		
		return result;
		
	}
	
	private void setSelectTime() {
		
		// Indices 0 to 2 hold the start year, month and day, and 3 to 5 the end. Every path that
		// reads the local list calls this first.
		int[] startEndTime = mHistoryManager.getTimeInterval();

		long[] selectStartEndTime = toTimeRange(startEndTime);
		
		mStartTS = selectStartEndTime[TIME_ARRAY_START];
		mEndTS = selectStartEndTime[TIME_ARRAY_END];
		
	}
	
    /**
     * Each end runs through localToUtc, with flag true for the start and false for the end, then
     * back through utcToLocal, and is parsed to a long by TimeTool.getTime.
     */
    private static long[] toTimeRange(int[] startEndTime) {
		
		String startTime =
                TimeTool.utcToLocal(TimeTool.localToUtc(
                		startEndTime[0], startEndTime[1], startEndTime[2], true));
        long startAt   = TimeTool.getTime(startTime);

        String endTime   =
            TimeTool.utcToLocal(TimeTool.localToUtc(
            		startEndTime[3], startEndTime[4], startEndTime[5], false));
        long endAt     = TimeTool.getTime(endTime);
        
        return new long[]{startAt, endAt};
		
	}

}
