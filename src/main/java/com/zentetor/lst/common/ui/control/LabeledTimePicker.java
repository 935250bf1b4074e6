/*
 * Keeps a Calendar as its value and shows it through the parent's text view using
 * Utils.getDateTimeString. A tap opens a date dialog seeded from the calendar. Choosing a date
 * stores it and opens a 24-hour time dialog, and only choosing a time refreshes the shown text.
 * getDate returns the calendar's current time.
 */
package com.zentetor.lst.common.ui.control;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zentetor.lst.common.R;
import com.zentetor.lst.common.utils.Utils;

import java.util.Calendar;
import java.util.Date;

// A labeled date and time, the current minute at first: a tap picks a date, then a time.
public class LabeledTimePicker extends LabeledTextPicker {
    private final Calendar calendar = Calendar.getInstance();

    public LabeledTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The date and time picker uses no search action, so the inherited icon is hidden.
        findViewById(R.id.search).setVisibility(GONE);
        // Seconds and milliseconds are zeroed so the value matches the minute-precision text; for
        // example 10:15:42.318 becomes 10:15:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        showDate();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePickerDialog reports months zero-based, as Calendar stores them, so
                        // month is passed through unchanged.
                        calendar.set(year, month, day);
                        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hour, int minute) {
                                // HOUR_OF_DAY is used to match the 24-hour dialog, which is opened
                                // with true.
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                showDate();
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private void showDate() {
        setText(Utils.getDateTimeString(calendar.getTime()));
    }

    /**
     * Calendar.getTime builds a new Date on each call, so callers cannot change the stored value
     * through it.
     */
    public Date getDate() {
        return calendar.getTime();
    }
}
