/*
 * Shows measurement parameters in four grouped cards (hemodynamics, blood gases, hematology,
 * biochemistry), each a RecyclerView driven by a ParamItemAdapter. init takes a flag array indexed
 * by parameter number, keeps each group's parameters whose flag is 1, and attaches fresh adapters
 * over those per-instance lists. setOneData stores a record in which parameter p has its own
 * 12-byte slot, and notifyDataSetChanged rebinds rows. Each row reads its value from that slot and
 * its name, abbreviation and unit from AppContext's tables at the same index. Row clicks are
 * turned from adapter positions back into parameter numbers before they reach
 * OnParamClickListener, so init must run before any row can show or be clicked.
 */
package com.velnovel.singular.mobile.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SubscriptSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.AppContext;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.module.measurement.MeasurementTools;

import java.util.ArrayList;
import java.util.Formatter;

public class ParamsGroupCards extends RelativeLayout {
	private static final String TAG = "ParamsGroupCards";
	/**
	 * Each parameter's value takes OFFSET bytes of mOneData: parameter p is read from byte 12p up
	 * to 12(p+1), so p = 29 asks for bytes 348 to 360.
	 */
	private static final int OFFSET = 12;
	private static final int FLOAT_LENGTH = 5;
	/**
	 * Shown in place of a zero value, which setIntValue and most branches of setFloatValue treat
	 * as no reading.
	 */
	private static final String INVALID_VALUE = "-.-";
	/**
	 * Joins the two numbers that parameter 2's row shows, as in "120/80".
	 */
	private static final String SYS_DIVIDER = "/";
	/**
	 * Static, so all instances share it and each constructor replaces it; it holds the application
	 * context, which setParamName uses to load strings and dimensions.
	 */
	private static Context sContext;
	/**
	 * Parameter numbers for each card, in display order; each number indexes the flag array given
	 * to init, the PARAM_ tables and the slots of mOneData. Number 3 is in no group and appears
	 * only beside number 2.
	 */
	private static final int[] ALL_HEMODYNAMICS_POSITION = new int[] {
		1, 2, 11,
		0, 10, 15,
		9, 26, 27
	};
	private static final int[] ALL_BLOOD_GASES_POSITION = new int[] {
		12, 7, 6,
		17, 13, 29
	};
	private static final int[] ALL_HEMATOLOGY_POSITION = new int[] {
		5, 8, 14, 18, 19
	};
	private static final int[] ALL_BIOCHEMISTRY_POSITION = new int[] {
		16, 4, 20, 21, 22,
		23, 24, 25, 28
	};
	/**
	 * Each instance has its own lists. Each adapter holds a reference to one of them, so a later
	 * init() on this instance changes what its adapters show.
	 */
	private final ArrayList<Integer> HAVE_HEMODYNAMICS_POSITION = new ArrayList<>();
	private final ArrayList<Integer> HAVE_BLOOD_GASES_POSITION = new ArrayList<>();
	private final ArrayList<Integer> HAVE_HEMATOLOGY_POSITION = new ArrayList<>();
	private final ArrayList<Integer> HAVE_BIOCHEMISTRY_POSITION = new ArrayList<>();

	/**
	 * Parallel string resource tables indexed by parameter number; PARAM_ABBR is also read at
	 * index 32 for parameter 2.
	 */
	private static final int[] PARAM_NAME = AppContext.PARAM_NAME;
	private static final int[] PARAM_ABBR = AppContext.PARAM_ABBR;
	private static final int[] PARAM_UNIT = AppContext.PARAM_UNIT;

	private int deviceType;
	/**
	 * Receives parameter numbers, not adapter positions; while it is null, clicks are ignored.
	 */
	private OnParamClickListener onParamClickListener;

	public void setOnParamClickListener(OnParamClickListener onParamClickListener) {
		this.onParamClickListener = onParamClickListener;
	}

	public interface OnParamClickListener {
		void onParamClick(int position);
	}

	private RecyclerViewDivider mRecyclerViewDivider;

	// hemodynamics
	private LinearLayout mHemodynamicsLl;
	private RecyclerView mHemodynamicsRv;
	private ParamItemAdapter mHemodynamicsAdapter;
	// blood gases
	private LinearLayout mBloodGasesLl;
	private RecyclerView mBloodGasesRv;
	private ParamItemAdapter mBloodGasesAdapter;
	// hematology
	private LinearLayout mHematologyLl;
	private RecyclerView mHematologyRv;
	private ParamItemAdapter mHematologyAdapter;
	// biochemistry
	private LinearLayout mBiochemistryLl;
	private RecyclerView mBiochemistryRv;
	private ParamItemAdapter mBiochemistryAdapter;

	// data
	private byte[] mOneData = new byte[]{};

	public ParamsGroupCards(Context context) {
		super(context);
		initView(context);
	}

	public ParamsGroupCards(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ParamsGroupCards(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflates the card layout into this view and looks up each card's container and list. No
	 * adapters are attached here, so every list stays empty until init.
	 */
	private void initView(Context context) {
		sContext = context.getApplicationContext();

		deviceType = 2457;
		View root = View.inflate(context, R.layout.params_group_cards, this);
		mHemodynamicsLl = (LinearLayout) root.findViewById(R.id.params_group_hemodynamics);
		mHemodynamicsRv = (RecyclerView) root.findViewById(R.id.params_group_list_hemodynamics);
		mBloodGasesLl = (LinearLayout) root.findViewById(R.id.params_group_blood);
		mBloodGasesRv = (RecyclerView) root.findViewById(R.id.params_group_list_blood);
		mHematologyLl = (LinearLayout) root.findViewById(R.id.params_group_hematology);
		mHematologyRv = (RecyclerView) root.findViewById(R.id.params_group_list_hematology);
		mBiochemistryLl = (LinearLayout) root.findViewById(R.id.params_group_biochemistry);
		mBiochemistryRv = (RecyclerView) root.findViewById(R.id.params_group_list_biochemistry);
		mHemodynamicsRv.setFocusable(false);
		mBloodGasesRv.setFocusable(false);
		mHematologyRv.setFocusable(false);
		mBiochemistryRv.setFocusable(false);
	}

	/**
	 * Rebuilds the four lists from a flag array where data[p] == 1 marks parameter p as present,
	 * then attaches new adapters. data needs at least 30 entries because index 29 is read; a
	 * shorter array throws ArrayIndexOutOfBoundsException. With null data the lists are cleared
	 * and no adapters are made, so adapters from an earlier call keep pointing at the now empty
	 * lists. Example: if only data[1] and data[12] are 1, hemodynamics shows parameter 1 and blood
	 * gases shows parameter 12.
	 */
	public void init(byte[] data) {
		mRecyclerViewDivider = new RecyclerViewDivider(getContext(), 0);
		HAVE_HEMODYNAMICS_POSITION.clear();
		HAVE_BLOOD_GASES_POSITION.clear();
		HAVE_HEMATOLOGY_POSITION.clear();
		HAVE_BIOCHEMISTRY_POSITION.clear();
		if (data == null) return;
		// keep only the parameters flagged as present
		for (int i = 0; i < ALL_HEMODYNAMICS_POSITION.length; i++) {
			if (data[ALL_HEMODYNAMICS_POSITION[i]] == 1) {
				HAVE_HEMODYNAMICS_POSITION.add(ALL_HEMODYNAMICS_POSITION[i]);
			}
		}
		for (int i = 0; i < ALL_BLOOD_GASES_POSITION.length; i++) {
			if (data[ALL_BLOOD_GASES_POSITION[i]] == 1) {
				HAVE_BLOOD_GASES_POSITION.add(ALL_BLOOD_GASES_POSITION[i]);
			}
		}
		for (int i = 0; i < ALL_HEMATOLOGY_POSITION.length; i++) {
			if (data[ALL_HEMATOLOGY_POSITION[i]] == 1) {
				HAVE_HEMATOLOGY_POSITION.add(ALL_HEMATOLOGY_POSITION[i]);
			}
		}
		for (int i = 0; i < ALL_BIOCHEMISTRY_POSITION.length; i++) {
			if (data[ALL_BIOCHEMISTRY_POSITION[i]] == 1) {
				HAVE_BIOCHEMISTRY_POSITION.add(ALL_BIOCHEMISTRY_POSITION[i]);
			}
		}
		initView();
	}

	/**
	 * Makes a new adapter for each card on every call and marks every card VISIBLE; cards without
	 * items are hidden later by onBindViewHolder. Each click listener checks the row position
	 * against the current list size and reports the parameter number at that row, e.g. with all
	 * hemodynamics flags set, row 1 reports parameter 2.
	 */
	private void initView() {
		mHemodynamicsAdapter = new ParamItemAdapter(R.string.hemodynamics, HAVE_HEMODYNAMICS_POSITION);
		mHemodynamicsAdapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
			@Override
			public void onParamItemClick(int position) {
				if (onParamClickListener != null && position < HAVE_HEMODYNAMICS_POSITION.size()) {
					onParamClickListener.onParamClick(HAVE_HEMODYNAMICS_POSITION.get(position));
				}
			}
		});
		mHemodynamicsRv.setHasFixedSize(true);
		mHemodynamicsRv.setLayoutManager(new CustomLinearLayoutManager(getContext()));
		mHemodynamicsRv.setAdapter(mHemodynamicsAdapter);
		mHemodynamicsLl.setVisibility(VISIBLE);

		mBloodGasesAdapter = new ParamItemAdapter(R.string.blood_gases, HAVE_BLOOD_GASES_POSITION);
		mBloodGasesAdapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
			@Override
			public void onParamItemClick(int position) {
				if (onParamClickListener != null && position < HAVE_BLOOD_GASES_POSITION.size()) {
					onParamClickListener.onParamClick(HAVE_BLOOD_GASES_POSITION.get(position));
				}
			}
		});
		mBloodGasesRv.setHasFixedSize(true);
		mBloodGasesRv.setLayoutManager(new CustomLinearLayoutManager(getContext()));
		mBloodGasesRv.setAdapter(mBloodGasesAdapter);
		mBloodGasesLl.setVisibility(VISIBLE);

		mHematologyAdapter = new ParamItemAdapter(R.string.hematology, HAVE_HEMATOLOGY_POSITION);
		mHematologyAdapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
			@Override
			public void onParamItemClick(int position) {
				if (onParamClickListener != null && position < HAVE_HEMATOLOGY_POSITION.size()) {
					onParamClickListener.onParamClick(HAVE_HEMATOLOGY_POSITION.get(position));
				}
			}
		});
		mHematologyRv.setHasFixedSize(true);
		mHematologyRv.setLayoutManager(new CustomLinearLayoutManager(getContext()));
		mHematologyRv.setAdapter(mHematologyAdapter);
		mHematologyLl.setVisibility(VISIBLE);

		mBiochemistryAdapter = new ParamItemAdapter(R.string.biochemistry, HAVE_BIOCHEMISTRY_POSITION);
		mBiochemistryAdapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
			@Override
			public void onParamItemClick(int position) {
				if (onParamClickListener != null && position < HAVE_BIOCHEMISTRY_POSITION.size()) {
					onParamClickListener.onParamClick(HAVE_BIOCHEMISTRY_POSITION.get(position));
				}
			}
		});
		mBiochemistryRv.setHasFixedSize(true);
		mBiochemistryRv.setLayoutManager(new CustomLinearLayoutManager(getContext()));
		mBiochemistryRv.setAdapter(mBiochemistryAdapter);
		mBiochemistryLl.setVisibility(VISIBLE);
	}

	/**
	 * Hides all four cards and drops their adapters, after which notifyDataSetChanged skips every
	 * card.
	 */
	private void initUnknown() {
		mHemodynamicsAdapter = null;
		mHemodynamicsLl.setVisibility(GONE);
		mBloodGasesAdapter = null;
		mBloodGasesLl.setVisibility(GONE);
		mHematologyAdapter = null;
		mHematologyLl.setVisibility(GONE);
		mBiochemistryAdapter = null;
		mBiochemistryLl.setVisibility(GONE);
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setOneData(byte[] data) {
		this.mOneData = data;
	}

	/**
	 * Rebinds the rows of each card that has an adapter, so values are re-read from the current
	 * mOneData; call it after setOneData.
	 */
	public void notifyDataSetChanged() {
		if (mHemodynamicsAdapter != null) mHemodynamicsAdapter.notifyDataSetChanged();
		if (mBloodGasesAdapter != null) mBloodGasesAdapter.notifyDataSetChanged();
		if (mHematologyAdapter != null) mHematologyAdapter.notifyDataSetChanged();
		if (mBiochemistryAdapter != null) mBiochemistryAdapter.notifyDataSetChanged();
	}

	/**
	 * When the string contains a "2" anywhere, the last character, whatever it is, gets the symbol
	 * dimension as its size and is set as subscript; a name ending in "2" thus shows a small
	 * lowered "2". An empty string holds no "2", so the span range never goes negative.
	 */
	private void setParamName(TextView textView, int id) {
		String gas = sContext.getResources().getString(id);
		textView.setText(gas);
		// render the trailing "2" as a smaller subscript
		if (gas.contains("2")) {
			SpannableString spanString = new SpannableString(gas);
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(sContext.getResources().getDimensionPixelSize(R.dimen.symbol));
			spanString.setSpan(span, gas.length()-1, gas.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			SubscriptSpan supSpan = new SubscriptSpan();
			spanString.setSpan(supSpan, gas.length()-1, gas.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(spanString);
		}
	}

	/**
	 * Picks float or integer formatting by parameter number: the fifteen numbers listed below are
	 * read as floats, all others as integers.
	 */
	private void setValue(TextView mValue, int position) {
		if(mOneData == null){
			mValue.setText(R.string.parameter_invalid);
			return;
		}

		// An empty record leaves the TextView's current text as it is.
		if (mOneData.length < 1) {
			return;
		}

		boolean iF = false;
		iF |= position == 14;
		iF |= position == 5;
		iF |= position == 12;
		iF |= position == 10;
		iF |= position == 4;
		iF |= position == 8;
		iF |= position == 15;
		iF |= position == 16;
		iF |= position == 17;
		iF |= position == 28;
		iF |= position == 18;
		iF |= position == 20;
		iF |= position == 22;
		iF |= position == 24;
		iF |= position == 25;
		if (iF) {
			setFloatValue(mValue, position);
		} else {
			setIntValue(mValue, position);
		}
	}

	private void setIntValue(TextView mValue, int position) {
		// Position 7, for example, reads bytes 84 to 96; only element 0 is displayed, element 1 is
		// read but not shown.
		int[] showOneData = MeasurementTools.getParametersValueI(mOneData, OFFSET * position, OFFSET * (position + 1));
		int integer = showOneData[0];
		int decimals = showOneData[1];

		// Parameter 2's row shows its own value and parameter 3's, each zero replaced by "-.-":
		// values 120 and 0 give "120/-.-".
		if (position == 2) {
			// shown together with the value at position 3
			int[] showOneData2 = MeasurementTools.getParametersValueI(
					mOneData, OFFSET * 3, OFFSET * (3 + 1));
			int integer2 = showOneData2[0];
			int decimals2 = showOneData2[1];

			mValue.setText((integer == 0 ? INVALID_VALUE : String.valueOf(integer))
					+ SYS_DIVIDER + (integer2 == 0 ? INVALID_VALUE : String.valueOf(integer2)));
		} else {
			if (integer == 0) {
				mValue.setText(INVALID_VALUE);
			} else {
				mValue.setText(String.valueOf(integer));
			}
		}
	}

	/**
	 * Parameters 12 and 14 always show two decimals, so zero appears as "0.00"; 16 is shown only
	 * within 3 to 16.5 inclusive; all others show "-.-" for zero.
	 */
	private void setFloatValue(TextView mValue, int position) {
		float[] showOneDataFloat = MeasurementTools.getParametersValueF(mOneData, OFFSET * position,OFFSET * (position + 1));
		float floatValue = showOneDataFloat[0];

		if (position == 12) {

			// Formatter without a locale uses the default locale, so the decimal separator can be
			// a comma.
			mValue.setText(new Formatter().format("%.2f", showOneDataFloat[0]).toString());

		} else if (position == 14) {

			mValue.setText(new Formatter().format("%.2f", showOneDataFloat[0]).toString());

		} else if (position == 16) {
			// 2.9 shows the invalid-parameter string and 7.35 shows "7.35"; zero falls below 3 and
			// is therefore invalid too.
			if (floatValue < 3 || floatValue > 16.5){
				mValue.setText(R.string.parameter_invalid);
			}else{
				mValue.setText(String.valueOf(floatValue));
			}

		} else {
			if (floatValue == 0) {
				mValue.setText(INVALID_VALUE);
			} else {
				// Parameter 8 is read as a float but the cast truncates it toward zero, so 7.9
				// shows "7".
				if (position == 8) {
					mValue.setText(String.valueOf((int)floatValue));
				} else {
					mValue.setText(String.valueOf(floatValue));
				}
			}
		}
	}

	/**
	 * mList holds parameter numbers rather than values, and group is the string resource id of the
	 * card title, written onto every row.
	 */
	public class ParamItemAdapter extends RecyclerView.Adapter{

		private ArrayList<Integer> mList;
		private int group;

		public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
			this.onRecyclerViewListener = onRecyclerViewListener;
		}

		private OnRecyclerViewListener onRecyclerViewListener;

		public ParamItemAdapter(int group, ArrayList<Integer> list) {
			this.group = group;
			this.mList = list;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			// Inflating with a null parent drops the layout root's params, so full width and
			// wrapped height are set by hand.
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.params_param_item, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			return new ParamItemViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			ParamItemViewHolder holder = (ParamItemViewHolder) viewHolder;
			// Every bind recomputes all four cards' visibility from their item counts; an empty
			// card never binds a row itself, so it is hidden only once some other card binds.
			if(mBiochemistryAdapter == null || mBiochemistryAdapter.getItemCount() == 0){
				mBiochemistryLl.setVisibility(GONE);
			}else{
				mBiochemistryLl.setVisibility(VISIBLE);
			}
			if(mHematologyAdapter == null || mHematologyAdapter.getItemCount() == 0){
				mHematologyLl.setVisibility(GONE);
			}else{
				mHematologyLl.setVisibility(VISIBLE);
			}
			if(mHemodynamicsAdapter == null || mHemodynamicsAdapter.getItemCount() == 0){
				mHemodynamicsLl.setVisibility(GONE);
			}else{
				mHemodynamicsLl.setVisibility(VISIBLE);
			}
			if(mBloodGasesAdapter == null || mBloodGasesAdapter.getItemCount() == 0){
				mBloodGasesLl.setVisibility(GONE);
			}else{
				mBloodGasesLl.setVisibility(VISIBLE);
			}
			// Values come from the slot of the parameter number at this row, not from the row
			// position.
			ParamsGroupCards.this.setValue(holder.value, mList.get(position));

			// Parameter 2 takes its abbreviation from index 32 of PARAM_ABBR, while its name and
			// unit still come from index 2.
			if (mList.get(position).equals(2)) {
				ParamsGroupCards.this.setParamName(holder.abbr, PARAM_ABBR[32]);
			} else {
				ParamsGroupCards.this.setParamName(holder.abbr, PARAM_ABBR[mList.get(position)]);
			}

			holder.group.setText(group);
			ParamsGroupCards.this.setParamName(holder.name, PARAM_NAME[mList.get(position)]);
			holder.unit.setText(PARAM_UNIT[mList.get(position)]);
		}

		@Override
		public int getItemCount() {
			return mList.size();
		}

		private class ParamItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

			public View root;
			public TextView abbr;
			public TextView group;
			public TextView name;
			public TextView value;
			public TextView unit;

			public boolean init = false;

			public ParamItemViewHolder(View view) {
				super(view);
				abbr = (TextView) view.findViewById(R.id.params_param_item_abbr);
				group = (TextView) view.findViewById(R.id.params_param_item_group);
				name = (TextView) view.findViewById(R.id.params_param_item_name);
				value = (TextView) view.findViewById(R.id.params_param_item_value);
				unit = (TextView) view.findViewById(R.id.params_param_item_unit);
				root = view.findViewById(R.id.params_param_item_root);

				root.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// getAdapterPosition is negative while the adapter is updating, so such clicks are
				// dropped; the row position passed on is mapped to a parameter number by the
				// listener set in initView.
				int pos = getAdapterPosition();
				if (onRecyclerViewListener != null && pos >= 0) {
					onRecyclerViewListener.onParamItemClick(pos);
				}
			}
		}

	}

	/**
	 * Adapters report row positions through this; only the outer class knows which list, and so
	 * which parameter number, a position belongs to.
	 */
	private interface OnRecyclerViewListener {
		void onParamItemClick(int position);
	}
}
