// Stands in for ycuwq's wheel date picker com.ycuwq.datepicker.date.DatePicker (not served here): year, month
// (1 to 12) and day wheels made of Android NumberPickers; the day wheel follows the month's length.
package com.ycuwq.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePicker extends LinearLayout {
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        year = wheel(1900, 2100);
        month = wheel(1, 12);
        day = wheel(1, 31);
        NumberPicker.OnValueChangeListener fit = (picker, before, after) -> fitDays();
        year.setOnValueChangedListener(fit);
        month.setOnValueChangedListener(fit);
        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker wheel(int min, int max) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void fitDays() {
        day.setMaxValue(new GregorianCalendar(year.getValue(), month.getValue() - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setDate(int year, int month, int day) {
        this.year.setValue(year);
        this.month.setValue(month);
        fitDays();
        this.day.setValue(day);
    }

    public int getYear() {
        return year.getValue();
    }

    public int getMonth() {
        return month.getValue();
    }

    public int getDay() {
        return day.getValue();
    }
}
