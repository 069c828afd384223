/*
 * Lets the user edit one detail of a user record passed in as JSON: the date they started skiing,
 * their birth date, their height or their weight. It uses three wheel views and picks the mode
 * from the int "model" extra. For date modes, onCreate first seeds the shared
 * birthYear/birthMonth/birthDay fields from the stored millis, and the picker setup then positions
 * the wheels from them. Each wheel's scroll-finished listener reads the wheels and writes the
 * value into userDetail. The right header button returns that object as JSON under "user" and
 * closes the screen.
 */
package com.raldetix.skiassistant.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.widget.datepicker.OnWheelScrollListener;
import com.raldetix.skiassistant.widget.datepicker.WheelView;
import com.raldetix.skiassistant.widget.datepicker.adapter.NumericWheelAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserDetailSetActivity extends BaseTitleActivity {
    /**
     * Defaults used when no date is stored, shared by both date pickers. birthMonth is 0-based
     * like Calendar.MONTH, so 0 is January.
     */
    private int birthYear = 1996;
    private int birthMonth = 0;
    private int birthDay = 1;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * Edited in place: the listeners write into it and onRightPressed sends it back, so a user who
     * never scrolls gets it back unchanged.
     */
    private UserDetail userDetail;
    /**
     * Compared against the UserDetailActivity constants; a value matching none of them builds no
     * picker.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_set);
        setTitle("");
        setBackBtnText("取消");
        setHeaderLeftIcon(R.drawable.btn_back_white);
        setHeaderRightIcon(R.drawable.ski);
        setHeaderRightText("保存");
        mode = getIntent().getExtras().getInt("model");
        userDetail = JSON.parseObject(getIntent().getExtras().getString("user"), UserDetail.class);
        if (mode == UserDetailActivity.SKI_AGE) {
            // Seeding must come before the setup call, because the setup reads birthYear,
            // birthMonth and birthDay to place the wheels.
            startAtDate(userDetail.getSkidate());
            setupSkiDatePicker();
        } else if (mode == UserDetailActivity.AGE) {
            startAtDate(userDetail.getBorndate());
            setupBirthdayPicker();
        } else if (mode == UserDetailActivity.HEIGHT) {
            setupHeightPicker();
        } else if (mode == UserDetailActivity.WEIGHT) {
            setupWeightPicker();
        }
    }

    /** The date wheels start at the stored date; 0 (none stored) keeps the defaults above. */
    private void startAtDate(long millis) {
        if (millis != 0) {
            Calendar date = Calendar.getInstance();
            // Fields are read in the device's default time zone, the same one parseDateMillis uses
            // to write, so a stored date comes back as the same calendar day.
            date.setTimeInMillis(millis);
            birthYear = date.get(Calendar.YEAR);
            birthMonth = date.get(Calendar.MONTH);
            birthDay = date.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Builds a year wheel from 1980 to the current year, a month wheel 01 to 12 and a day wheel
     * sized for the seeded month, then selects the seeded date. Example: a stored 2010-03-15 gives
     * birthMonth 2 and curMonth 3, so the items are year 30, month 2 and day 14.
     */
    private void setupSkiDatePicker() {
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        int curYearBegin = 1980;
        int selectedYear = birthYear;
        int curMonth = birthMonth;
        int curDay = birthDay;
        // Converts the 0-based Calendar month to the 1-based month that daysInMonth and the wheel
        // labels use.
        curMonth = curMonth + 1;

        yearWheel = (WheelView) findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, curYearBegin, curYear);
        numericWheelAdapter1.setLabel("年");

        yearWheel.setViewAdapter(numericWheelAdapter1);
        yearWheel.setCyclic(true);
        yearWheel.addScrollingListener(skiDateListener);

        monthWheel = (WheelView) findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        monthWheel.setViewAdapter(numericWheelAdapter2);
        monthWheel.setCyclic(true);
        monthWheel.addScrollingListener(skiDateListener);

        dayWheel = (WheelView) findViewById(R.id.day);
        // The day adapter has to exist before setCurrentItem is called on the day wheel below.
        updateDayWheel(selectedYear, curMonth);
        dayWheel.setCyclic(true);
        dayWheel.addScrollingListener(skiDateListener);

        yearWheel.setVisibleItems(10);
        monthWheel.setVisibleItems(10);
        dayWheel.setVisibleItems(10);

        // Wheel index is the year minus 1980, the same offset the listeners add back.
        yearWheel.setCurrentItem(selectedYear - curYearBegin);
        monthWheel.setCurrentItem(curMonth - 1);
        dayWheel.setCurrentItem(curDay - 1);

    }

    /**
     * Only the middle wheel gets an adapter here, covering 100 to 220 cm, so index 0 means 100 cm;
     * heightListener adds the 100 back.
     */
    private void setupHeightPicker() {
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);
        yearWheel.setVisibleItems(8);
        dayWheel.setVisibleItems(8);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 100, 220);
        numericWheelAdapter2.setLabel("cm");
        monthWheel.setViewAdapter(numericWheelAdapter2);
        monthWheel.setCyclic(true);
        monthWheel.addScrollingListener(heightListener);

        // These calls replace the 8 visible items set above.
        yearWheel.setVisibleItems(10);
        monthWheel.setVisibleItems(10);
        dayWheel.setVisibleItems(10);

    }

    /**
     * The left wheel holds whole kilograms from 30 to 150 and the right wheel holds 100 g steps
     * from 0 to 9. weightListener combines them, so items 40 and 5 give 70.5 kg.
     */
    private void setupWeightPicker() {
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);
        monthWheel.setVisibleItems(8);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 30, 150);
        numericWheelAdapter1.setLabel("千克");
        yearWheel.setViewAdapter(numericWheelAdapter1);
        yearWheel.setCyclic(true);
        yearWheel.addScrollingListener(weightListener);

        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 0, 9);
        numericWheelAdapter2.setLabel("百克");
        dayWheel.setViewAdapter(numericWheelAdapter2);
        dayWheel.setCyclic(true);
        dayWheel.addScrollingListener(weightListener);

        yearWheel.setVisibleItems(10);
        monthWheel.setVisibleItems(10);
        dayWheel.setVisibleItems(10);

    }

    /**
     * Sends the edited userDetail back as JSON in the "user" extra with result code 0, then closes
     * the screen.
     */
    @Override
    public void onRightPressed() {
        super.onRightPressed();
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("user", JSON.toJSONString(userDetail));
        it.putExtras(bundle);
        setResult(0, it);
        finish();

    }

    /**
     * Same wheel layout and index offsets as setupSkiDatePicker, but wired to birthListener, so
     * scrolling writes the birth date instead.
     */
    private void setupBirthdayPicker() {
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        int curYearBegin = 1980;
        int selectedYear = birthYear;
        int curMonth = birthMonth;
        int curDay = birthDay;
        curMonth = curMonth + 1;

        yearWheel = (WheelView) findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, curYearBegin, curYear);
        numericWheelAdapter1.setLabel("年");

        yearWheel.setViewAdapter(numericWheelAdapter1);
        yearWheel.setCyclic(true);
        yearWheel.addScrollingListener(birthListener);

        monthWheel = (WheelView) findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        monthWheel.setViewAdapter(numericWheelAdapter2);
        monthWheel.setCyclic(true);
        monthWheel.addScrollingListener(birthListener);

        dayWheel = (WheelView) findViewById(R.id.day);
        updateDayWheel(selectedYear, curMonth);
        dayWheel.setCyclic(true);
        dayWheel.addScrollingListener(birthListener);

        yearWheel.setVisibleItems(10);
        monthWheel.setVisibleItems(10);
        dayWheel.setVisibleItems(10);

        yearWheel.setCurrentItem(selectedYear - curYearBegin);
        monthWheel.setCurrentItem(curMonth - 1);
        dayWheel.setCurrentItem(curDay - 1);

    }

    /**
     * When a scroll ends, rebuilds the day wheel for the chosen year and month, then stores
     * midnight of the chosen date as millis.
     */
    OnWheelScrollListener birthListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int year = yearWheel.getCurrentItem() + 1980;
            int month = monthWheel.getCurrentItem() + 1;
            // The day wheel is rebuilt before its index is read, so the day count follows the
            // newly chosen month. Example: year item 20 and month item 1 give February 2000, which
            // has 29 days.
            updateDayWheel(year, month);
            // Example: year 2000, month 2 and day item 4 build "2000-02-05" for parseDateMillis.
            userDetail.setBorndate(parseDateMillis(year + "-" + twoDigits(month) + "-" + twoDigits(dayWheel.getCurrentItem() + 1)));
        }
    };
    /**
     * Mirrors birthListener, but writes the result through setSkidate.
     */
    OnWheelScrollListener skiDateListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int year = yearWheel.getCurrentItem() + 1980;
            int month = monthWheel.getCurrentItem() + 1;
            updateDayWheel(year, month);
            userDetail.setSkidate(parseDateMillis(year + "-" + twoDigits(month) + "-" + twoDigits(dayWheel.getCurrentItem() + 1)));
        }
    };
    OnWheelScrollListener heightListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Stored as a string. Example: index 75 becomes "175".
            userDetail.setHeight((monthWheel.getCurrentItem() + 100) + "");
        }
    };
    OnWheelScrollListener weightListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Kilograms plus tenths, turned into a string through double formatting. Example:
            // items 40 and 5 give 70.5 and "70.5"; a tenths item of 0 gives "70.0".
            userDetail.setWeight((yearWheel.getCurrentItem() + 30 + (Double) (dayWheel.getCurrentItem() / 10.0)) + "");
        }
    };


    /**
     * 更新日
     */
    private void updateDayWheel(int year, int month) {
        // The new adapter replaces the old one on dayWheel and labels days 01 to maxDay.
        int maxDay = daysInMonth(year, month);
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 1, maxDay, "%02d");
        numericWheelAdapter3.setLabel("日");
        dayWheel.setViewAdapter(numericWheelAdapter3);
    }

    /**
     * 不足两位时补零
     */
    private String twoDigits(int n) {
        // Example: 7 becomes "07" and 12 stays "12".
        return n > 9 ? "" + n : "0" + n;
    }

    /**
     * 一个月的天数
     */
    private int daysInMonth(int year, int month) {
        // Divisibility by 4 alone matches the Gregorian leap rule for every year from 1980 to
        // 2099, which covers the year wheel's range. Example: 2000 and 2024 give 29 days in
        // February.
        boolean yearIsLeap = year % 4 == 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                if (yearIsLeap) {
                    return 29;
                } else {
                    return 28;
                }
            // A month outside 1 to 12 falls back to 30 days.
            default:
                return 30;
        }
    }

    /**
     * 将字符串转为 long 类型时间戳
     */
    private long parseDateMillis(String dataStr) {
        // Parses in the default time zone, giving midnight local time of that day.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Stays 0 if parsing fails, and 0 is the value startAtDate treats as "no date stored".
        long time = 0;
        try {
            time = df.parse(dataStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
