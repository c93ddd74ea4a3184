/*
 * A LinearLayout with three ScrollerNumberPicker wheels for year, month and day that keeps the day
 * list sized to the chosen month and leap year, and pulls any earlier choice back to the date that
 * was current at inflation. onFinishInflate turns today's date into wheel indexes (the year
 * counted from 2015), loads and positions the wheels through changeDays, and saves those indexes
 * as the minimum. Each wheel's endSelect listener clamps the new index to that minimum, swaps the
 * day data when its length must change, updates the year/month/day strings, then posts
 * REFRESH_VIEW. The handler passes the three strings to the OnDateSelectListener. setData only
 * works after inflation, because it skips any wheel that is still null.
 */
package com.external.yh.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dradetor.framework.R;
import com.dradetor.framework.data.DatePickerData;
import com.dradetor.framework.utils.TimeUtil;

import java.util.Arrays;

/**
 * 日期选择器
 *
 */
public class DatePicker extends LinearLayout {
    /**
     * Wheel data lists, taken from DatePickerData until setData replaces them; changeDays loads
     * years and months, but loads days only for months that are not February, April, June,
     * September or November.
     */
    private String[] years;
    private String[] months;
    private String[] days;
    private static final int REFRESH_VIEW = 0x003;
    private static final int DAY_RES_31 = 31;
    private static final int DAY_RES_30 = 30;
    private static final int DAY_RES_29 = 29;
    private static final int DAY_RES_28 = 28;
    /**
     * Index each wheel last settled on; -1 until onFinishInflate sets them. The listeners compare
     * a new id against these to tell a real change from a repeat.
     */
    private int tempYearIndex = -1, tempMonthIndex = -1, tempDayIndex = -1;

    /**
     * Texts on the wheels just after inflation, used as the replacement text when a choice is
     * pushed back to the minimum.
     */
    private String mCurrentYear;
    private String mCurrentMonth;
    private String mCurrentDay;
    /**
     * Selected strings returned by the getters and passed to OnDateSelectListener.onSelected.
     */
    private String year;
    private String month;
    private String day;

    /**
     * Length of the day list now on the day wheel (28, 29, 30 or 31), so the listeners call
     * dayPicker.setData only when the length has to change.
     */
    private int dayResType = 31;
    private ScrollerNumberPicker yearPicker, monthPicker, dayPicker;

    private OnDateSelectListener onDateSelectListener;
    private Context context;
    /**
     * Indexes of the earliest date the wheels may show; equal to today's indexes at inflation.
     */
    private int minYearIndex;
    private int minMonthIndex;
    private int minDayIndex;

    public DatePicker(Context context) {
        super(context);
        this.context = context;
        setDefaultData();
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDefaultData();
    }

    private void setDefaultData() {
        years = DatePickerData.YEAR;
        months = DatePickerData.MONTH;
        days = DatePickerData.DAY;
    }

    /**
     * Each non-null, non-empty array replaces its list, moves its wheel to index 0 and makes its
     * first entry the selected text; a null or empty array, or a call before onFinishInflate,
     * leaves that wheel as it was. The temp and minimum indexes are not reset.
     */
    public void setData(String[] year, String[] months, String[] day) {
        if (yearPicker != null && year != null && year.length > 0) {
            yearPicker.setData(year);
            yearPicker.setDefault(0);
            this.years = year;
            this.year = year[0];
        }
        if (monthPicker != null && months != null && months.length > 0) {
            monthPicker.setData(months);
            monthPicker.setDefault(0);
            this.months = months;
            this.month = months[0];
        }
        if (dayPicker != null && day != null && day.length > 0) {
            dayPicker.setData(day);
            dayPicker.setDefault(0);
            this.days = day;
            this.day = day[0];
        }

    }


    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(context).inflate(R.layout.date_picker, this);

        yearPicker = (ScrollerNumberPicker) findViewById(R.id.picke_year);
        monthPicker = (ScrollerNumberPicker) findViewById(R.id.picke_month);
        dayPicker = (ScrollerNumberPicker) findViewById(R.id.picke_day);

        // The date string is cut at fixed positions (year 0-3, month 5-6, day 8-9), so it needs
        // that layout with digits there; e.g. a year three after 2015 gives index 3, month 03
        // gives index 2, day 09 gives index 8.
        String date = TimeUtil.parseDate(context, System.currentTimeMillis());
        String y = date.substring(0, 4);
        String m = date.substring(5, 7);
        tempYearIndex = Integer.parseInt(y) - 2015;
        tempMonthIndex = Integer.parseInt(m) - 1;
        tempDayIndex = Integer.parseInt(date.substring(8, 10)) - 1;

        // A clock set before 2015 gives a negative year index, so all three indexes fall back to
        // 0, the first entry of each wheel.
        if (tempYearIndex < 0) {
            tempDayIndex = tempMonthIndex = tempYearIndex = 0;
        }

        // Today's indexes become the floor that all three listeners enforce.
        minYearIndex = tempYearIndex;
        minMonthIndex = tempMonthIndex;
        minDayIndex = tempDayIndex;

        // changeDays gets the two-digit month, so the day wheel has the right length before the
        // selected texts are read back below.
        changeDays(m, y);
        mCurrentYear = year = yearPicker.getSelectedText();
        mCurrentMonth = month = monthPicker.getSelectedText();
        mCurrentDay = day = dayPicker.getSelectedText();

        yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            public void endSelect(int id, String text) {


                // Empty text is ignored, and nothing is stored or reported.
                if (TextUtils.isEmpty(text)) return;
                // The date is checked again only when the year index really changed; on a repeat
                // only tempYearIndex is stored and the handler is notified.
                if (tempYearIndex != id) {
                    // If the month or day wheel has no selection, the method returns before
                    // tempYearIndex is stored and before any report.
                    String selectMonth = monthPicker.getSelectedText();
                    if (selectMonth == null || selectMonth.equals(""))
                        return;
                    String selectDay = dayPicker.getSelectedText();
                    if (selectDay == null || selectDay.equals(""))
                        return;

                    // A year before the minimum snaps back to it and uses the year text saved at
                    // inflation.
                    if (id < minYearIndex) {
                        yearPicker.setDefault(minYearIndex);
                        id = minYearIndex;
                        text = mCurrentYear;
                    }

                    // On the minimum year, month and day are raised to their minimums; each check
                    // compares only its own stored index, so it runs whatever the other one holds.
                    if (id == minYearIndex) {
                        if (tempMonthIndex < minMonthIndex) {
                            tempMonthIndex = minMonthIndex;
                            monthPicker.setDefault(minMonthIndex);
                            month = mCurrentMonth;
                        }

                        if (tempDayIndex < minDayIndex) {
                            tempDayIndex = minDayIndex;
                            dayPicker.setDefault(minDayIndex);
                            day = mCurrentDay;
                        }
                    }


                    // February's length depends on the newly chosen year. The 29-day branch keeps
                    // the day index. The 28-day branch resets an index of 28 or more (the 29th day
                    // or later) to 0.
                    if ("2月".equals(month)) {
                        boolean flag = isRunYear(text);
                        if (flag && dayResType != DAY_RES_29) {
                            dayPicker.setData(DatePickerData.DAY_2_run);
                            dayResType = DAY_RES_29;
                            dayPicker.setDefault(tempDayIndex);
                            dayPicker.postInvalidate();
                            day = dayPicker.getSelectedText();
                        } else if (!flag && dayResType != DAY_RES_28) {
                            dayPicker.setData(DatePickerData.DAY_2);
                            dayResType = DAY_RES_28;
                            if (tempDayIndex >= DAY_RES_28) tempDayIndex = 0;
                            dayPicker.setDefault(tempDayIndex);
                            dayPicker.postInvalidate();
                            day = dayPicker.getSelectedText();
                        }
                    }

                    year = text;
                }
                // Stored even when nothing changed; the message makes the listener run after this
                // callback has returned, not inside it.
                tempYearIndex = id;
                handler.obtainMessage(REFRESH_VIEW).sendToTarget();
            }

            public void selecting(int id, String text) {
            }
        });

        monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            public void endSelect(int id, String text) {
                if (TextUtils.isEmpty(text)) return;
                if (tempMonthIndex != id) {
                    String selectyear = yearPicker.getSelectedText();
                    if (selectyear == null || selectyear.equals(""))
                        return;
                    String selectDay = dayPicker.getSelectedText();
                    if (selectDay == null || selectDay.equals(""))
                        return;

                    // Only on the minimum year is an earlier month snapped back; then the day is
                    // also raised if it is below the minimum day.
                    if (tempYearIndex == minYearIndex && id<minMonthIndex) {
                        tempMonthIndex = minMonthIndex;
                        monthPicker.setDefault(minMonthIndex);
                        text = month = mCurrentMonth;
                        id = minMonthIndex;

                        if (tempDayIndex<minDayIndex){
                            tempDayIndex = minDayIndex;
                            dayPicker.setDefault(minDayIndex);
                            day = mCurrentDay;
                        }
                    }

                    // The day list follows the month text. "2月" uses the leap-year test on the
                    // selected year, "4月", "6月", "9月" and "11月" get 30 days, and all others get
                    // 31. A day index past the new end resets to 0; e.g. index 30, the 31st,
                    // becomes 0 when a 30-day month is chosen.
                    if ("2月".equals(text)) {
                        boolean runYear = isRunYear(selectyear);
                        if (!runYear && dayResType != DAY_RES_28) {
                            dayPicker.setData(DatePickerData.DAY_2);
                            dayResType = DAY_RES_28;
                            if (tempDayIndex >= DAY_RES_28) tempDayIndex = 0;
                            dayPicker.setDefault(tempDayIndex);
                            dayPicker.postInvalidate();
                            day = dayPicker.getSelectedText();
                        } else if (runYear && dayResType != DAY_RES_29) {
                            dayPicker.setData(DatePickerData.DAY_2_run);
                            dayResType = DAY_RES_29;
                            if (tempDayIndex >= DAY_RES_29) tempDayIndex = 0;
                            dayPicker.setDefault(tempDayIndex);
                            dayPicker.postInvalidate();
                            day = dayPicker.getSelectedText();
                        }
                    } else if (Arrays.asList("4月", "6月", "9月", "11月").contains(text)) {
                        if (dayResType != DAY_RES_30) {
                            dayPicker.setData(DatePickerData.DAY_30);
                            dayResType = DAY_RES_30;
                            if (tempDayIndex >= DAY_RES_30) tempDayIndex = 0;
                            dayPicker.setDefault(tempDayIndex);
                            dayPicker.postInvalidate();
                            day = dayPicker.getSelectedText();
                        }
                    } else {
                        // Moving to 31 days keeps the day index, since every index of a shorter
                        // list still fits.
                        if (dayResType != DAY_RES_31) {
                            dayPicker.setData(DatePickerData.DAY);
                            dayResType = 31;
                            dayPicker.setDefault(tempDayIndex);
                            dayPicker.postInvalidate();
                        }

                    }
                    month = text;
                }
                tempMonthIndex = id;
                handler.obtainMessage(REFRESH_VIEW).sendToTarget();
            }

            public void selecting(int id, String text) {

            }
        });

        dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            public void endSelect(int id, String text) {
                if (TextUtils.isEmpty(text)) return;
                if (tempDayIndex != id) {
                    String selectYear = yearPicker.getSelectedText();
                    if (selectYear == null || selectYear.equals(""))
                        return;
                    String selectMonth = monthPicker.getSelectedText();
                    if (selectMonth == null || selectMonth.equals(""))
                        return;


                    // The day is floored only when year and month both sit at their minimums.
                    if (tempYearIndex == minYearIndex && tempMonthIndex == minMonthIndex && minDayIndex > id) {
                        dayPicker.setDefault(minDayIndex);
                        text = mCurrentDay;
                        id = minDayIndex;
                    }

                    day = text;

                }
                tempDayIndex = id;
                handler.obtainMessage(REFRESH_VIEW).sendToTarget();
            }

            public void selecting(int id, String text) {

            }
        });

    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * view; REFRESH_VIEW sends the stored year, month and day to the listener if one is set.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (onDateSelectListener != null) {
                        onDateSelectListener.onSelected(year, month, day);

                    }
                    break;
            }
        }

    };

    /**
     * onSelected gets the three selected strings; onSelectedLong is never called in this class but
     * is called by DatePickerWindow's btn_long.
     */
    public interface OnDateSelectListener {
        void onSelected(String year, String month, String day);
        void onSelectedLong();
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    /**
     * Reads the wheels directly and joins their texts with no separator, so it can differ from
     * getYear/getMonth/getDay until the listeners have run.
     */
    public String getDateString() {
        String cityString = yearPicker.getSelectedText() + monthPicker.getSelectedText() + dayPicker.getSelectedText();
        return cityString;
    }

    /**
     * Gregorian leap-year rule on the first four characters: 2000 is a leap year (divisible by
     * 400), 1900 is not (divisible by 100 but not 400). Strings shorter than four give false; four
     * leading non-digits make Integer.parseInt throw NumberFormatException.
     */
    public boolean isRunYear(String year) {
        if (year.length() >= 4) {
            int yearNum = Integer.parseInt(year.substring(0, 4));
            if (yearNum % 4 == 0 && yearNum % 100 != 0) {
                return true;
            } else if (yearNum % 400 == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the month as two digits. It sets the day list first: 28 or 29 for "02", 30 for any
     * value found in "04060911", otherwise the days field, without changing dayResType. It then
     * loads year and month data and moves all three wheels to the temp indexes, so the wheels must
     * already be found.
     */
    public void changeDays(String month, String selectyear) {
        if ("02".equals(month)) {
            if (!isRunYear(selectyear)) {
                dayPicker.setData(DatePickerData.DAY_2);
                dayResType = DAY_RES_28;
            } else {
                dayPicker.setData(DatePickerData.DAY_2_run);
                dayResType = DAY_RES_29;
            }
        } else if ("04060911".contains(month)) {
            dayPicker.setData(DatePickerData.DAY_30);
            dayResType = DAY_RES_30;
        } else {
            dayPicker.setData(days);
        }
        yearPicker.setData(years);
        monthPicker.setData(months);
        yearPicker.setDefault(tempYearIndex);
        monthPicker.setDefault(tempMonthIndex);
        dayPicker.setDefault(tempDayIndex);
    }

}
