/*
 * Converts "yyyy/MM/dd" strings in the default time zone into "MM-dd" text, into epoch seconds,
 * and into a whole-day difference between two dates.
 */
package com.sydevia.xuesong.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateConverter {
    public static String toMonthDay(String date){
        SimpleDateFormat oldSdf = new SimpleDateFormat("yyyy/MM/dd");
        Date d = null;
        String newDate = "";
        SimpleDateFormat newSdf = new SimpleDateFormat("MM-dd");

        try {
            d = oldSdf.parse(date);
            // Example: month 03 and day 09 give "03-09"; an unparseable input leaves newDate
            // empty.
            newDate = newSdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDate;
    }

    //计算时间的差值，返回天数
    public static Long daysBetween(String beginDate, String endDate) {
        Long begin = parseToSeconds(beginDate);
        Long end = parseToSeconds(endDate);
        // Example: dates one calendar day apart give 86400 seconds, which is 1 day. Across a
        // spring-forward change, 82800 / 86400 = 0.96, which rounds to 1.
        long between = (end - begin);
        // Rounded, so a range over a daylight-saving change, an hour short or long, keeps its days.
        long day = Math.round(between / (24 * 3600.0));

        return day;
    }

    //时间字串转时间戳（秒）
    public static Long parseToSeconds(String date) {
        Long seconds = 0L;
        try {
            Date dateObject = new SimpleDateFormat("yyyy/MM/dd").parse(date);
            // An input that fails to parse yields 0, the epoch, rather than an error. Parsing is
            // lenient, so an out-of-range month rolls over into the next year.
            seconds = dateObject.getTime() / 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds;
    }
}
