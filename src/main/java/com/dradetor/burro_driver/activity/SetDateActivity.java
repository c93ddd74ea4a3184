/*
 * Lets the user pick a date range from a four-month calendar that starts at the current month, and
 * returns the range to the caller. initData reads start and end Calendar extras, or defaults to
 * today through two days later, strips their time of day, and gives the adapter the days strictly
 * between them plus the two ends. MyAdapter draws each month as a grid of day cells, each tagged
 * with a DateItemInfo. Taps come back to onClick, which steps through a small state machine that
 * uses a cleared Calendar as its "unset" marker. Once an end later than the start is picked, the
 * screen closes after 500 ms, setting RESULT_OK with both dates only if the range changed.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SetDateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Range passed in, or the default, normalised to midnight; the delayed close in onClick
     * compares against these to decide whether the picked range changed.
     */
    private Calendar mStartDate;
    private Calendar mEndDate;
    public static final String EXTRA_START_DATE = "start";
    public static final String EXTRA_END_DATE = "end";
    private ListView mDateList;
    private MyAdapter mMyAdapter;
    /**
     * Days strictly between start and end; the same list object is handed to MyAdapter, so
     * setDateList rewrites this list too.
     */
    private ArrayList<Calendar> selectedDateList = new ArrayList<Calendar>();
    private ArrayList<ArrayList<ArrayList<LinearLayout>>> months = new ArrayList<ArrayList<ArrayList<LinearLayout>>>();

    /**
     * Renders one list row per month: a header plus six week rows of seven day cells taken from
     * R.layout.item_date.
     */
    private class MyAdapter extends BaseAdapter {

        private Calendar current = Calendar.getInstance();
        private Calendar tempDay;

        /**
         * Replaced in the constructor by the activity's list; dates in it are drawn as the shaded
         * middle of the range.
         */
        private ArrayList<Calendar> selectedDateList = new ArrayList<Calendar>();
        private SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.dateSelFormatter));
        /**
         * Reset to today at midnight in the constructor, so today's own cell stays enabled while
         * earlier days are greyed.
         */
        private Calendar today = Calendar.getInstance();
        /**
         * Start and end of the range being built; onClick clears and sets these objects in place,
         * and a cleared one (same millis as clearCalendar) means "not chosen yet".
         */
        public Calendar currentStartDate;
        public Calendar currentEndDate;

        public MyAdapter(ArrayList<Calendar> selectedDateList) {
            today = newInstanceFromCalendar(current);
            this.selectedDateList = selectedDateList;
        }

        /**
         * Copies into the existing list rather than swapping the reference, so the activity's
         * selectedDateList stays the same object as the adapter's.
         */
        public void setDateList(ArrayList<Calendar> dateList) {
            selectedDateList.clear();
            selectedDateList.addAll(dateList);
        }

        @Override
        public int getCount() {
            // Four rows: the current month and the next three, e.g. opened in November, positions
            // 0 to 3 show November, December, January and February, with Calendar.add rolling the
            // year.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // tempDay walks day by day through the month; it starts at the 1st of today's month
            // moved forward by position months.
            tempDay = Calendar.getInstance();
            tempDay.clear();
            tempDay.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
            tempDay.add(Calendar.MONTH, position);
            // 获得下个月的开始时间
            Calendar lastDay = newInstanceFromCalendar(tempDay);
            // 指定查看下个月
            lastDay.add(Calendar.MONTH, 1);
            // 下个月的开始时间的前一天就是这个月的最后一天
            lastDay.add(Calendar.DATE, -1);

            // Recycled views keep the previous month's visibility, text, colour, tag and enabled
            // state, so every branch below sets them again.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_date, null);
            }
            TextView yyyyMM = (TextView) convertView.findViewById(R.id.tv_yyyyMM);

            yyyyMM.setText(formatter.format(tempDay.getTime()));



            LinearLayout ll_month = (LinearLayout) convertView.findViewById(R.id.ll_month);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so cell i of a week row holds weekday i+1;
            // e.g. a month starting on Wednesday (4) hides cells 0 to 2 and puts the 1st in cell
            // 3.
            int weekday = tempDay.get(Calendar.DAY_OF_WEEK);

            LinearLayout weeklayout = (LinearLayout) ll_month.getChildAt(0);

            ArrayList<ArrayList<LinearLayout>> weeksInMonth = new ArrayList<ArrayList<LinearLayout>>();

            ArrayList<LinearLayout> daysInWeek = new ArrayList<LinearLayout>();
            // The first week needs no end-of-month check: at most seven days are placed in it, and
            // every month has at least 28.
            for (int i = 0; i < 7; i++) {
                LogUtil.e(" " + position, i + " ");
                LinearLayout day = (LinearLayout) weeklayout.getChildAt(i);
                daysInWeek.add(day);
                if (weekday - 1 > i) {
                    day.setVisibility(View.INVISIBLE);
                } else {
                    day.setVisibility(View.VISIBLE);
                    TextView dayText = (TextView) day.findViewById(R.id.tv_day);
                    dayText.setText(tempDay.get(Calendar.DAY_OF_MONTH) + "");

                    setColorByDate(day, tempDay);

                    Calendar temp = newInstanceFromCalendar(tempDay);

                    // Records month row, week row 0 and column, with a copy of the date that
                    // onClick reads back from the tag.
                    DateItemInfo info = new DateItemInfo(position, 0, i, temp);
                    day.setTag(info);
                    day.setOnClickListener(SetDateActivity.this);
                    day.setEnabled(true);
                    // Applied after setColorByDate, so past days end up grey even if they fall
                    // inside the selected range.
                    if (tempDay.before(today)) {
                        dayText.setTextColor(Color.GRAY);
                        day.setEnabled(false);
                    }
                    tempDay.add(Calendar.DATE, 1);
                    tempDay = newInstanceFromCalendar(tempDay);
                }
            }

            weeksInMonth.add(daysInWeek);


            // Week rows 1 to 5 complete the six-row grid; six rows are enough because a 31-day
            // month starting on Saturday fills 1 + 7 + 7 + 7 + 7 + 2 cells.
            for (int j = 1; j < 6; j++) {
                ArrayList<LinearLayout> daysInWeek1 = new ArrayList<LinearLayout>();
                weeklayout = (LinearLayout) ll_month.getChildAt(j);
                // A row that would begin after the last day is set to GONE so short months take
                // less height; inside a shown row, cells past lastDay are only INVISIBLE, which
                // keeps the columns aligned.
                if (tempDay.after(lastDay)) {
                    weeklayout.setVisibility(View.GONE);
                } else {
                    weeklayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 7; i++) {
                        LinearLayout day = (LinearLayout) weeklayout.getChildAt(i);
                        daysInWeek1.add(day);

                        if (tempDay.after(lastDay)) {
                            day.setVisibility(View.INVISIBLE);
                        } else {
                            day.setVisibility(View.VISIBLE);
                            TextView dayText = (TextView) day.findViewById(R.id.tv_day);

                            setColorByDate(day, tempDay);

                            dayText.setText(tempDay.get(Calendar.DAY_OF_MONTH) + "");

                            Calendar temp = newInstanceFromCalendar(tempDay);

                            DateItemInfo info = new DateItemInfo(position, j, i, temp);
                            day.setTag(info);
                            day.setOnClickListener(SetDateActivity.this);
                            day.setEnabled(true);
                            if (tempDay.before(today)) {
                                dayText.setTextColor(Color.GRAY);
                                day.setEnabled(false);
                            }
                            tempDay.add(Calendar.DATE, 1);
                            tempDay = newInstanceFromCalendar(tempDay);
                        }
                    }

                    weeksInMonth.add(daysInWeek1);
                }

            }



            months.add(weeksInMonth);

            return convertView;
        }

        /**
         * A date in selectedDateList gets the shaded middle look and returns early; otherwise the
         * start or end date gets the highlighted look plus its label, and any other date is reset
         * to plain white with black text.
         */
        private void setColorByDate(LinearLayout day, Calendar date) {
            TextView dayText = (TextView) day.findViewById(R.id.tv_day);
            TextView state = (TextView) day.findViewById(R.id.tv_state);

            for (Calendar calander : selectedDateList) {
                if (checkCalendarEqules(calander, date)) {
                    day.setBackgroundResource(R.color.red_trans);
                    dayText.setTextColor(Color.WHITE);

                    state.setVisibility(View.INVISIBLE);
                    return;
                }
            }
            if (currentStartDate != null && checkCalendarEqules(currentStartDate, date)) {
                // 开始
                setSelected(day, dayText, state);
                state.setText(R.string.start);

            } else if (currentEndDate != null && checkCalendarEqules(currentEndDate, date)) {
                // 结束
                setSelected(day, dayText, state);
                state.setText(R.string.end);
            } else {
                day.setBackgroundResource(R.color.white);
                dayText.setTextColor(Color.BLACK);
                state.setVisibility(View.INVISIBLE);
            }
        }

        private void setSelected(LinearLayout day, TextView dayText, TextView state) {
            day.setBackgroundResource(R.color.navi_bg);
            dayText.setTextColor(Color.WHITE);
            state.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 检查是否是同一天
     */
    private boolean checkCalendarEqules(Calendar calander1, Calendar calander2) {
        // Compares only the year, month and day fields, so times of day are ignored; both
        // arguments must be non-null.
        return calander1.get(Calendar.YEAR) == calander2.get(Calendar.YEAR)
                && calander1.get(Calendar.MONTH) == calander2.get(Calendar.MONTH)
                && calander1.get(Calendar.DAY_OF_MONTH) == calander2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 记录每个item的时间和位置
     */
    private class DateItemInfo {
        /**
         * A fresh copy made by the constructor, so advancing tempDay in getView does not change
         * it.
         */
        public Calendar date;
        private int listPosition;
        private int weekPosition;
        private int dayPosition;

        public DateItemInfo(int listPosition, int weekPosition, int dayPosition, Calendar date) {
            this.listPosition = listPosition;
            this.weekPosition = weekPosition;
            this.dayPosition = dayPosition;
            this.date = newInstanceFromCalendar(date);
        }
    }

    private TitleBarView titleBarView;
    private Calendar clearCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_date);
        // Sentinel for onClick: a Calendar on which clear() was called gives the same millisecond
        // value, meaning the adapter's start or end has not been chosen.
        clearCalendar = Calendar.getInstance();
        clearCalendar.clear();

        initTitleBar();

        initData();
    }

    private void initTitleBar() {
        titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setLeftViewBack();
        titleBarView.setTitle(getString(R.string.title_activity_set_address));
        titleBarView.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back from the title bar returns RESULT_CANCELED with no dates.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        titleBarView.setOKVisiable(false);


    }

    private void initData() {
        mStartDate = (Calendar) getIntent().getSerializableExtra(EXTRA_START_DATE);
        mEndDate = (Calendar) getIntent().getSerializableExtra(EXTRA_END_DATE);

        // Both extras are needed; if either is missing, both are replaced by the default.
        if (mStartDate == null || mEndDate == null) {
            // Default range is today to two days later
            mStartDate = Calendar.getInstance();
            mStartDate = newInstanceFromCalendar(mStartDate);

            mEndDate = newInstanceFromCalendar(mStartDate);
            mEndDate.add(Calendar.DATE, 2);
            mEndDate = newInstanceFromCalendar(mEndDate);
        } else {

            // The copies drop the caller's time of day, so later before/after checks compare whole
            // days, and the caller's objects are left untouched.
            mStartDate = newInstanceFromCalendar(mStartDate);
            mEndDate = newInstanceFromCalendar(mEndDate);
        }

        selectedDateList = new ArrayList<Calendar>();

        // E.g. start on the 10th and end on the 12th puts only the 11th here; the two ends are
        // drawn through currentStartDate and currentEndDate instead.
        selectedDateList.addAll(getMiddleList(mStartDate, mEndDate));

        mMyAdapter = new MyAdapter(selectedDateList);
        // Separate copies, so clicks can mutate the adapter's dates while mStartDate and mEndDate
        // keep the values passed in.
        mMyAdapter.currentStartDate = newInstanceFromCalendar(mStartDate);
        mMyAdapter.currentEndDate = newInstanceFromCalendar(mEndDate);

        mDateList = (ListView) findViewById(R.id.listview_date);
        mDateList.setAdapter(mMyAdapter);
    }

    /**
     * Returns a new Calendar in the default time zone set to midnight of from's date, dropping
     * hours, minutes, seconds and milliseconds.
     */
    private Calendar newInstanceFromCalendar(Calendar from) {
        Calendar to = Calendar.getInstance();
        to.clear();
        to.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));

        return to;

    }

    /**
     * Days strictly between the two dates, exclusive at both ends; the result is empty when end is
     * on or before the day after start, e.g. start the 10th and end the 11th.
     */
    private ArrayList<Calendar> getMiddleList(Calendar stare, Calendar end) {
        ArrayList<Calendar> list = new ArrayList<Calendar>();
        Calendar tempDate = newInstanceFromCalendar(stare);
        tempDate.add(Calendar.DATE, 1);

        while (true) {
            if (tempDate.before(end)) {
                Calendar date = newInstanceFromCalendar(tempDate);
                list.add(date);

                tempDate.add(Calendar.DATE, 1);
            } else {
                break;
            }
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        //将选中设置进去
        DateItemInfo dateItemInfo = (DateItemInfo) v.getTag();

        // First tap after the start was cleared: the tapped day becomes the new start and nothing
        // else changes.
        if (mMyAdapter.currentStartDate.getTimeInMillis() == clearCalendar.getTimeInMillis()) {
            // 当开始日期没有设置
            mMyAdapter.currentStartDate.clear();
            mMyAdapter.currentStartDate.set(dateItemInfo.date.get(Calendar.YEAR), dateItemInfo.date.get(Calendar.MONTH),
                    dateItemInfo.date.get(Calendar.DAY_OF_MONTH));
            mMyAdapter.notifyDataSetChanged();
        } else if (mMyAdapter.currentEndDate.getTimeInMillis() == clearCalendar.getTimeInMillis()) {
            // 当开始日期设置了，但结束日期没有

            if (dateItemInfo.date.after(mMyAdapter.currentStartDate)) {
                // A later day completes the range: end is set, the middle days are recomputed and
                // the calendar is redrawn.
                mMyAdapter.currentEndDate.clear();

                mMyAdapter.currentEndDate.set(dateItemInfo.date.get(Calendar.YEAR), dateItemInfo.date.get(Calendar.MONTH),
                        dateItemInfo.date.get(Calendar.DAY_OF_MONTH));

                mMyAdapter.setDateList(getMiddleList(mMyAdapter.currentStartDate, mMyAdapter.currentEndDate));
                mMyAdapter.notifyDataSetChanged();

                // The 500 ms delay leaves the completed range on screen before finishing; if the
                // range equals the one passed in, no result is set, so the caller gets Android's
                // default RESULT_CANCELED.
                mDateList.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!checkCalendarEqules(mMyAdapter.currentStartDate, mStartDate)
                                || !checkCalendarEqules(mMyAdapter.currentEndDate, mEndDate)) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_START_DATE, mMyAdapter.currentStartDate);
                            intent.putExtra(EXTRA_END_DATE, mMyAdapter.currentEndDate);

                            setResult(RESULT_OK, intent);
                        }

                        finish();
                    }
                }, 500);
                
            } else {
                // With only a start set, tapping the start again clears it, and tapping an earlier
                // day moves the start there; end stays unset in both cases.
                if (checkCalendarEqules(dateItemInfo.date, mMyAdapter.currentStartDate)) {
                    // 重第一个点击同一个
                    mMyAdapter.currentStartDate.clear();

                    mMyAdapter.notifyDataSetChanged();
                } else {
                    mMyAdapter.currentStartDate.clear();
                    mMyAdapter.currentStartDate.set(dateItemInfo.date.get(Calendar.YEAR),
                            dateItemInfo.date.get(Calendar.MONTH), dateItemInfo.date.get(Calendar.DAY_OF_MONTH));
                    mMyAdapter.notifyDataSetChanged();
                }

            }


        } else {
            // 从头开始
            mMyAdapter.currentStartDate.clear();
            // With both ends set, any tap begins a new range: the tapped day becomes the start,
            // end is cleared to the sentinel and the shaded middle is emptied.
            mMyAdapter.currentStartDate.set(dateItemInfo.date.get(Calendar.YEAR), dateItemInfo.date.get(Calendar.MONTH),
                    dateItemInfo.date.get(Calendar.DAY_OF_MONTH));

            mMyAdapter.currentEndDate.clear();

            mMyAdapter.setDateList(new ArrayList<Calendar>());
            mMyAdapter.notifyDataSetChanged();

        }


    }

}
