/*
 * Formats server timestamps, which are in seconds, either as dates or as how long ago they were,
 * and builds the month-by-month calendar rows shown by a date picker. getDayList fills lists owned
 * by the caller and reads two maps keyed by date string; the other methods keep no state.
 */
package com.renrivik.util;

import com.renrivik.model.CalendarRowData;
import com.renrivik.model.DayInfo;
import com.renrivik.model.MonthCalendarData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 类名以及功能描述：时间工具。服务器的时间戳单位为秒
 */
public class TimeUtil {

    public static String getTime2String(long time, String pattern) {
        // Seconds become milliseconds for Date, and the pattern is applied in the device's default
        // time zone.
        return new SimpleDateFormat(pattern).format(new Date(time * 1000));
    }

    public static String getStandardTimes(long time) {
        return getTime2String(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 距今的时间，如 "5分钟前"；一个月以上显示日期
     */
    public static String converTime(long time) {
        // Both sides are in seconds. A future time gives a negative gap and reads as just now, and
        // a gap of 3700 s gives 1 hour ago through integer division.
        long gap = System.currentTimeMillis() / 1000 - time;
        if (gap < 60) {
            return "刚刚";
        } else if (gap < 60 * 60) {
            return gap / 60 + "分钟前";
        } else if (gap < 24 * 60 * 60) {
            return gap / (60 * 60) + "小时前";
        } else if (gap < 30 * 24 * 60 * 60) {
            return gap / (24 * 60 * 60) + "天前";
        }
        return getTime2String(time, "yyyy-MM-dd");
    }

    /**
     * Builds the calendar rows for the days from today on: for each month a title row (status
     * -3), then its weeks. Days in range are selectable (1), with the price and full flag stored
     * under their "yyyy-MM-dd" date; other days of the month are grey (-2), cells outside the
     * month blank (-1).
     */
    public static void getDayList(int days, ArrayList<MonthCalendarData> monthList,
                                  ArrayList<CalendarRowData> rowList,
                                  HashMap<String, Integer> priceMap,
                                  HashMap<String, Integer> fullMap) {
        // The caller's lists are cleared first, so afterwards they hold only this run's months and
        // rows.
        monthList.clear();
        rowList.clear();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int today = cal.get(Calendar.DAY_OF_MONTH);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, days - 1);
        // Dates are compared as year * 10000 + month * 100 + day with a zero-based month; each
        // cell below builds its key the same way, so the ordering holds.
        int lastKey = last.get(Calendar.YEAR) * 10000 + last.get(Calendar.MONTH) * 100 + last.get(Calendar.DAY_OF_MONTH);
        // Runs once per month, from the current month up to the month of the last day; for
        // example, days = 3 on 30 January covers January and February.
        while (year * 100 + month <= last.get(Calendar.YEAR) * 100 + last.get(Calendar.MONTH)) {
            cal.set(year, month, 1);
            MonthCalendarData monthData = new MonthCalendarData();
            monthData.year = year;
            monthData.month = month + 1;
            monthData.today = today;
            monthData.maxday = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // DAY_OF_WEEK is 1 for Sunday, so the columns start on Sunday and this value is the
            // number of blank cells before day 1.
            monthData.firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
            monthList.add(monthData);

            CalendarRowData title = new CalendarRowData();
            title.DayStatus[0] = -3;
            title.DayInfoValue[0].TextValue.append(year + "年" + (month + 1) + "月");
            rowList.add(title);

            CalendarRowData row = null;
            for (int cell = 0; cell < monthData.firstDayOfWeek + monthData.maxday; cell++) {
                // Every seventh cell starts a new week row, pre-filled as blank, so the cells
                // after the month's last day stay -1.
                if (cell % 7 == 0) {
                    row = new CalendarRowData();
                    for (int i = 0; i < 7; i++) {
                        row.DayStatus[i] = -1;
                    }
                    rowList.add(row);
                }
                int day = cell - monthData.firstDayOfWeek + 1;
                if (day < 1) {
                    continue;
                }
                DayInfo info = row.DayInfoValue[cell % 7];
                info.Year = year;
                info.Month = month + 1;
                info.Day = day;
                info.TextValue.append(String.valueOf(day));
                int key = year * 10000 + month * 100 + day;
                // In the running example, January days before the 30th are grey while the 30th and
                // 31st are selectable; in February only the 1st is selectable, since later days
                // pass lastKey.
                if (key < year * 10000 + month * 100 + today || key > lastKey) {
                    row.DayStatus[cell % 7] = -2;
                } else {
                    row.DayStatus[cell % 7] = 1;
                    info.DateInfo = String.format("%d-%02d-%02d", year, month + 1, day);
                    if (priceMap.get(info.DateInfo) != null) {
                        info.Price = priceMap.get(info.DateInfo);
                    }
                    if (fullMap.get(info.DateInfo) != null) {
                        info.isfull = fullMap.get(info.DateInfo);
                    }
                }
            }
            // from the second month on, every day up to the last one counts
            today = 1;
            if (++month == 12) {
                month = 0;
                year++;
            }
        }
    }
}
