/*
 * Formats second counts as zero-padded clock strings and epoch milliseconds as a year-month
 * string; every method is static and keeps no state.
 */
package com.pelvalio.running.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {
    /**
     * 毫秒转换成时间
     *
     * @return 时间
     */
    public static String millisecondToTime(long millisecond) {
        // Integer division drops the sub-second remainder: 1999 ms becomes 1 s and formats as
        // 00:00:01.
        return secToTime((int) (millisecond / 1000));
    }

    /**
     * Formats mm:ss. From one hour on, only the minutes within the hour are shown: 3725 s gives
     * minute 62 and temp 2, so the result is 02:05.
     */
    public static String secToTimeMS(int time) {
        String timeStr = null;
        int minute;
        int second;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                int temp = minute % 60;
                timeStr = unitFormat(temp) + ":" + unitFormat(time % 60);
            }
        }
        return timeStr;
    }

    /**
     * 秒转换成时间
     *
     * @return 时间
     */
    public static String secToTime(int time) {
        // Zero or negative input gives 00:00:00. For 3725 s, hour is 1, minute is 2 and second is
        // 3725 - 3600 - 120 = 5, giving 01:02:05. From 100 hours on, the result is capped at
        // 99:59:59.
        String timeStr = null;
        int hour = 0;
        int minute;
        int second;
        if (time <= 0)
            return "00:00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // 如果小时大于99
                if (hour > 99) {
                    timeStr = "99:59:59";
                } else {
                    minute = minute % 60;
                    second = time - hour * 3600 - minute * 60;
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                }
            }
        }

        return timeStr;
    }

    /**
     * Pads 0 to 9 to two digits; negatives and values of 10 or more are printed as they are.
     */
    public static String unitFormat(int time) {
        String timeStr = null;
        if (time >= 0 && time < 10)
            if (time == 0)
                timeStr = "00";
            else
                timeStr = "0" + Integer.toString(time);
        else
            timeStr = "" + time;
        return timeStr;
    }


    public static String getCreateMonth(long time) {
        // Formats the epoch milliseconds in the default time zone as a six-digit year-and-month
        // string.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMM", Locale.CHINA);//设置日期格式
        return df.format(time);
    }
}
