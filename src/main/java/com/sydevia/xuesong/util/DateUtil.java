/*
 * Produces today's date and the same moment one year earlier as "yyyy/MM/dd" strings, the format
 * DateConverter parses.
 */
package com.sydevia.xuesong.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static String getCurrentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    public static String getLastYearDate() {
        Date myDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(myDate);
        // Calendar.add clamps the day of month, so starting on February 29 gives February 28 of
        // the previous year.
        calendar.add(Calendar.YEAR, -1);
        Date lastYear = calendar.getTime(); //前一年此时时间的Date对象

        return new SimpleDateFormat("yyyy/MM/dd").format(lastYear);
    }

}
