/*
 * Wraps the platform date and time dialogs around one Calendar, selected, which every step reads
 * and writes. show loads the given date into it, and the date callback sets year, month and day at
 * 00:00. When showTime is on, the time callback then adds hour and minute before the listener is
 * told. minDate and maxDate bound only the date picker. The bounds and the shown date are parsed
 * with Locale.CHINA patterns, and text that fails to parse throws IllegalArgumentException.
 */
package com.sydevia.xuesong.view.dialog.date_picker;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a moment between two bounds ("yyyy-MM-dd HH:mm") with the platform's date picker, and
 * its time picker after it when the time is shown. The chosen moment goes to the listener as
 * "yyyy-MM-dd HH:mm"; without the time it is 00:00.
 */
public class DatePickerDialog {
    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final String title;
    private final OnDateSelectedListener listener;
    private final long minDate;
    private final long maxDate;
    /**
     * Shared by show, both callbacks and getSelectedTime; Calendar.getInstance gives it the
     * device's default time zone.
     */
    private final Calendar selected = Calendar.getInstance();

    /**
     * Read when a date is set, not when show runs, so changing it while the dialog is open still
     * takes effect.
     */
    private boolean showTime;

    public DatePickerDialog(Context context, String title, OnDateSelectedListener listener, String start, String end) {
        this.context = context;
        this.title = title;
        this.listener = listener;
        // The bounds are fixed here, in milliseconds; a start given only as yyyy-MM-dd fails,
        // since both bounds must match the full pattern.
        minDate = parse(start, PATTERN).getTimeInMillis();
        maxDate = parse(end, PATTERN).getTimeInMillis();
        // Until a date is shown or chosen, today at 00:00
        selected.set(Calendar.HOUR_OF_DAY, 0);
        selected.set(Calendar.MINUTE, 0);
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    // The platform picker never loops and always shows year, month and day; its time picker
    // always shows hours. These four have nothing to change there.
    public void setIsLoop(boolean isLoop) {
    }

    public void setShowDay(boolean showDay) {
    }

    public void setShowMonth(boolean showMonth) {
    }

    public void setShowHour(boolean showHour) {
    }

    /**
     * Opens the picker at the given "yyyy-MM-dd" date.
     */
    public void show(String date) {
        // Replaces whatever was selected before; the date-only pattern leaves the time at
        // 00:00:00.000, which is also what the time picker starts from.
        selected.setTimeInMillis(parse(date, "yyyy-MM-dd").getTimeInMillis());
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The platform gives the month 0-based, as Calendar expects; seconds and
                        // milliseconds stay at the zero that show set.
                        selected.set(year, month, dayOfMonth, 0, 0);
                        if (showTime) {
                            showTimePicker();
                        } else {
                            listener.onDateSelected(getSelectedTime());
                        }
                    }
                },
                selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.getDatePicker().setMinDate(minDate);
        dialog.getDatePicker().setMaxDate(maxDate);
        dialog.show();
    }

    private void showTimePicker() {
        // The time picker opens at the 00:00 just set, and the final true selects 24-hour mode.
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selected.set(Calendar.MINUTE, minute);
                // Only this callback and the no-time branch above call the listener, so cancelling
                // either dialog reports nothing.
                listener.onDateSelected(getSelectedTime());
            }
        }, selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE), true);
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * The last chosen moment, or the date last shown, as "yyyy-MM-dd HH:mm".
     */
    public String getSelectedTime() {
        // Each call builds its own formatter; HH is the 24-hour field, so hour 9 and minute 7 come
        // out as 09:07.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(selected.getTime());
    }

    private static Calendar parse(String text, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            // parse reads from the start of the text, so trailing text is ignored while a missing
            // field throws ParseException; the default format is lenient, so a month of 13 rolls
            // into the next year.
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(text));
        } catch (ParseException e) {
            // Wrapping the checked exception spares the constructor and show a throws clause; the
            // message names the pattern and the text.
            throw new IllegalArgumentException("Not a " + pattern + " date: " + text, e);
        }
        return calendar;
    }

    /**
     * Receives the chosen moment as "yyyy-MM-dd HH:mm".
     */
    public interface OnDateSelectedListener {
        void onDateSelected(String dateString);
    }
}
