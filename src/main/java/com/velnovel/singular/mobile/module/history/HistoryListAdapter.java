/*
 * Binds a list of History records to RecyclerView rows in one of two layouts, chosen once by the
 * constructor's type. Type 1 builds a card layout with a ViewPager holding up to four
 * parameter-group pages and a row of guide dots. Any other type builds a list layout with a
 * horizontal RecyclerView of measurements. Each row shows a date header only when its end-time
 * date differs from the previous record's. Tapping a row's view text or icon reports the row's
 * adapter position to the registered listener.
 */
package com.velnovel.singular.mobile.module.history;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.bean.MeaRecBean;
import com.velnovel.singular.mobile.common.utils.TimeDisplayFormat;
import com.velnovel.singular.mobile.common.utils.TimeTool;
import com.velnovel.singular.mobile.database.greendao.History;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史数据recyclerView适配器
 */
public class HistoryListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "HistoryListAdapter";
    private Application context;
    private List<History> hisData;
    /**
     * 1 selects the card layout and anything else the list layout; onCreateViewHolder, the
     * holder's view lookups and onBindViewHolder all branch on this same value.
     */
    private int type;
    private OnRecyclerViewListener onRecyclerViewListener;
    /**
     * These indices serve twice: they are passed as the page kind to viewPagerHemodynamics, and
     * they are matched against the ViewPager's selected page index in onPageSelected.
     */
    private static final int FIRST_POSITION = 0;//viewpager显示血行动力学
    private static final int SECOND_POSITION = 1;//viewpager显示血气
    private static final int THIRD_POSITION = 2;//viewpager显示血常规
    private static final int FORTH_POSITION = 3;//viewpager显示生化
    private Activity activity;
    /**
     * Replaced with a new list on every card-row bind, so the pager adapter always receives the
     * pages built for the row being bound.
     */
    private ArrayList<View> hisItems;

    /**
     * The list is kept by reference, so getItemCount and binding read whatever the caller's list
     * holds at that moment.
     */
    public HistoryListAdapter(Application context, int type, List<History> List, Activity activiyt) {
        this.context = context;
        this.type = type;
        this.hisData = List;
        this.activity = activiyt;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;

        // The viewType argument is ignored; the layout comes from the type field, so every row in
        // one adapter shares the same layout.
        if(type == 1) {
            view = layoutInflater.inflate(R.layout.history_cards, parent, false);
            return new HistoryViewHolder(view, type);
        } else {
            view = layoutInflater.inflate(R.layout.history_list, parent, false);
            return new HistoryViewHolder(view, type);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HistoryViewHolder historyViewHolder = (HistoryViewHolder)holder;

        // Element 0 of the split result is the value compared with the previous row to decide
        // whether the header shows; element 1 is shown as the time further down.
        String dateAndTime = TimeDisplayFormat.getInstance().getDateAndTime(hisData.get(position).getEndTime())[0];
        // The end time is converted from UTC to local time, then to milliseconds, before it is
        // formatted as the date-and-weekday header text.
        String dateGmt = TimeTool.utcToLocal(hisData.get(position).getEndTime());
        long week = TimeTool.getTimeAnother(dateGmt);
        String dateAndWeek = TimeDisplayFormat.getInstance().getDateWeekFormat(context,week);
        // The first row always shows its header. A later row hides it when its date matches the
        // previous row's, so records ending at 09:00 and 15:00 on the same day show one header.
        // Both branches set visibility explicitly because recycled holders keep the state of their
        // earlier row.
        if (position > FIRST_POSITION) {
            long endTime = TimeTool.getTime(hisData.get(position - 1).getEndTime());
            String upEndTime = TimeTool.getFormatDate(endTime);
            String upDateAndTime =  TimeTool.getDateAndTime(upEndTime)[0];
            if(upDateAndTime.equals(dateAndTime)) {
                historyViewHolder.dateLayout.setVisibility(View.GONE);
            }else {
                historyViewHolder.dateLayout.setVisibility(View.VISIBLE);
                historyViewHolder.dateAndWeek.setText(dateAndWeek);
            }
        } else {
            historyViewHolder.dateLayout.setVisibility(View.VISIBLE);
            historyViewHolder.dateAndWeek.setText(dateAndWeek);
        }

        String time = TimeDisplayFormat.getInstance().getDateAndTime(hisData.get(position).getEndTime())[1];
        historyViewHolder.time.setText(time);

        final ImageView guide1 = historyViewHolder.guide1;
        final ImageView guide2 = historyViewHolder.guide2;
        final ImageView guide3 = historyViewHolder.guide3;
        final ImageView guide4 = historyViewHolder.guide4;

        if (type == 1) {
            hisItems = new ArrayList<>();
            // num counts the non-empty parameter groups. Pages are appended in a fixed order:
            // hemodynamics, blood gases, hematology, biochemistry. For example, with only blood
            // gases and biochemistry present, num is 2 and only guide1 and guide2 are shown.
            int num = 0;
            if (hisData.get(position).getHEMODYNAMICS_POSITIONS().size() > 0) {
                hisItems.add(HistoryParamsManager.getInstance(context, activity).viewPagerHemodynamics(FIRST_POSITION, hisData.get(position).getHEMODYNAMICS_POSITIONS(), hisData.get(position)));
                num = num + 1;
            }
            if (hisData.get(position).getBLOOD_GASES_POSITIONS().size() > 0) {
                hisItems.add(HistoryParamsManager.getInstance(context, activity).viewPagerHemodynamics(SECOND_POSITION, hisData.get(position).getBLOOD_GASES_POSITIONS(),hisData.get(position)));
                num = num + 1;
            }
            if (hisData.get(position).getHEMATOLOGY_POSITIONS().size() > 0) {
                hisItems.add(HistoryParamsManager.getInstance(context, activity).viewPagerHemodynamics(THIRD_POSITION, hisData.get(position).getHEMATOLOGY_POSITIONS(),hisData.get(position)));
                num = num + 1;
            }
            if (hisData.get(position).getBIOCHEMISTRY_POSITIONS().size() > 0) {
                hisItems.add(HistoryParamsManager.getInstance(context, activity).viewPagerHemodynamics(FORTH_POSITION, hisData.get(position).getBIOCHEMISTRY_POSITIONS(),hisData.get(position)));
                num = num + 1;
            }
            // All four dots are reset first, so a recycled holder does not keep dots from a row
            // that had more groups.
            guide1.setVisibility(View.GONE);
            guide2.setVisibility(View.GONE);
            guide3.setVisibility(View.GONE);
            guide4.setVisibility(View.GONE);

            if (num > 0) {
                guide1.setVisibility(View.VISIBLE);
            }
            if (num > 1) {
                guide2.setVisibility(View.VISIBLE);
            }
            if (num > 2) {
                guide3.setVisibility(View.VISIBLE);
            }
            if (num > 3) {
                guide4.setVisibility(View.VISIBLE);
            }

            Log.i(TAG, "getMaxParamNum: " + hisData.get(position).getMaxParamNum());

            // Card height is the data height times 3 with a header or times 2 without, plus the
            // icon height, two unit heights and one title height per parameter from
            // getMaxParamNum. For example, with data 40, icon 30, unit 20, title 25 and four
            // parameters, a row with a header gets 120+30+40+100 = 290 px.
            RelativeLayout.LayoutParams relativeParams;
            if (historyViewHolder.dateLayout.getVisibility() == View.VISIBLE) {
                relativeParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelOffset(R.dimen.history_cards_data_height) * 3
                                + context.getResources().getDimensionPixelOffset(R.dimen.visit_measurement_icon_height)
                                + context.getResources().getDimensionPixelOffset(R.dimen.history_cards_unit_height) * 2
                                + context.getResources().getDimensionPixelOffset(R.dimen.history_cards_title_height) * hisData.get(position).getMaxParamNum().intValue());

            } else {
                relativeParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelOffset(R.dimen.history_cards_data_height) * 2
                                + context.getResources().getDimensionPixelOffset(R.dimen.visit_measurement_icon_height)
                                + context.getResources().getDimensionPixelOffset(R.dimen.history_cards_unit_height) * 2
                                + context.getResources().getDimensionPixelOffset(R.dimen.history_cards_title_height) * hisData.get(position).getMaxParamNum().intValue());
            }
            historyViewHolder.mRelativeLayout.setLayoutParams(relativeParams);

            // A limit of three pages on each side keeps all four possible pages alive, so swiping
            // never rebuilds one.
            historyViewHolder.viewPager.setOffscreenPageLimit(3);

            // Leaves a 20-pixel gap between adjacent pages.
            historyViewHolder.viewPager.setPageMargin(20);

            ParamsCardsAdapter pagerAdapter = new ParamsCardsAdapter(hisItems);
            historyViewHolder.viewPager.setAdapter(pagerAdapter);

            // The pager starts on page 0, so the first dot is highlighted before any swipe
            // happens.
            setGuide(guide1, guide2, guide3, guide4);
            // Setting a listener replaces whatever listener a recycled holder had, and it captures
            // this holder's own dot views.
            historyViewHolder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int index) {
                    // The dot matching the selected index gets the "on" background and the other
                    // three get the plain one.
                    switch (index) {
                        case FIRST_POSITION:
                            setGuide(guide1, guide2, guide3, guide4);
                            break;
                        case SECOND_POSITION:
                            setGuide(guide2, guide1, guide3, guide4);
                            break;
                        case THIRD_POSITION:
                            setGuide(guide3, guide1, guide2, guide4);
                            break;
                        case FORTH_POSITION:
                            setGuide(guide4, guide1, guide2, guide3);
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } else {
            // The list branch shows the measurements returned by meaHemodynamics for this record
            // in a single horizontal row.
            ArrayList<MeaRecBean> meaData = new ArrayList<>();
            meaData.clear();

            History data = hisData.get(position);

            meaData = HistoryParamsManager.getInstance(context, activity).meaHemodynamics(data);
            // The layout manager and adapter are set only when there is at least one measurement
            // to show. Otherwise the adapter is cleared.
            if (meaData.size() > 0) {
                // A staggered grid with one span and horizontal orientation lays the measurements
                // out as one scrolling row.
                historyViewHolder.recyclerViewHorizontal.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                ParamsListAdapter listAdapter = new ParamsListAdapter(context, meaData);
                historyViewHolder.recyclerViewHorizontal.setAdapter(listAdapter);
            } else {
                // Clearing the adapter keeps a recycled holder from still showing the previous
                // row's measurements.
                historyViewHolder.recyclerViewHorizontal.setAdapter(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // There is one row per History record.
        return hisData.size();
    }

    /**
     * Receives the adapter position of the row whose view text or icon was tapped.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener){
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    /**
     * Holds the views of one row; which fields are filled depends on the type passed in.
     */
    private class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView dateAndWeek;
        private LinearLayout dateLayout;
        private RelativeLayout mRelativeLayout;
        private TextView time;
        private TextView jumpView;
        private ImageView jumpIcon;

        private ViewPager viewPager;
        private LinearLayout guideLinear;
        private ImageView guide1;
        private ImageView guide2;
        private ImageView guide3;
        private ImageView guide4;

        private RecyclerView recyclerViewHorizontal;

        public HistoryViewHolder(View itemView, int viewType) {
            super(itemView);
            dateAndWeek = (TextView)itemView.findViewById(R.id.his_cards_date);
            dateLayout = (LinearLayout)itemView.findViewById(R.id.his_date_layout);
            mRelativeLayout = (RelativeLayout)itemView.findViewById(R.id.layout);

            time = (TextView)itemView.findViewById(R.id.his_cards_time);

            jumpView = (TextView)itemView.findViewById(R.id.his_cards_view);
            // The text and the icon both route to the same onClick, so either one triggers the
            // same callback.
            jumpView.setOnClickListener(this);

            jumpIcon = (ImageView) itemView.findViewById(R.id.his_cards_view_icon);
            jumpIcon.setOnClickListener(this);

            // Only card holders look up the pager and the dots, and only list holders look up the
            // horizontal RecyclerView; the other fields stay null, and the bind branch on type
            // reads only the matching set.
            if(viewType == 1) {
                viewPager = (ViewPager) itemView.findViewById(R.id.cards_viewpager);
                guideLinear = (LinearLayout) itemView.findViewById(R.id.cards_viewpager_guide_linear);
                guide1 = (ImageView) itemView.findViewById(R.id.cards_viewpager_guide_hem);
                guide2 = (ImageView) itemView.findViewById(R.id.cards_viewpager_guide_bol);
                guide3 = (ImageView) itemView.findViewById(R.id.cards_viewpager_guide_hematology);
                guide4 = (ImageView) itemView.findViewById(R.id.cards_viewpager_guide_bloch);
            } else {
                recyclerViewHorizontal = (RecyclerView) itemView.findViewById(R.id.history_list_recycler);
            }
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                // getAdapterPosition gives the row's current position rather than the one it was
                // bound at, so it still points to the right record after items shift.
                onRecyclerViewListener.onItemClick(getAdapterPosition());

            }
        }
    }

    /**
     * The first argument gets the highlighted background and the other three the plain one, so
     * callers pass the selected dot first; the order of the rest does not matter.
     */
    private void setGuide(ImageView imageView1, ImageView imageView2, ImageView imageView3, ImageView imageView4) {
        imageView1.setBackgroundResource(R.mipmap.stats_change_on);
        imageView2.setBackgroundResource(R.mipmap.stats_change);
        imageView3.setBackgroundResource(R.mipmap.stats_change);
        imageView4.setBackgroundResource(R.mipmap.stats_change);
    }
}
