// Stands in for ycuwq's wheel time picker com.ycuwq.datepicker.time.HourAndMinutePicker (not served here):
// hour (0 to 23) and minute wheels made of Android NumberPickers.
package com.ycuwq.datepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class HourAndMinutePicker extends LinearLayout {
    private final NumberPicker hour;
    private final NumberPicker minute;

    public HourAndMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        hour = wheel(23);
        minute = wheel(59);
        Calendar now = Calendar.getInstance();
        setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    private NumberPicker wheel(int max) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setTime(int hour, int minute) {
        this.hour.setValue(hour);
        this.minute.setValue(minute);
    }

    public int getHour() {
        return hour.getValue();
    }

    public int getMinute() {
        return minute.getValue();
    }
}
