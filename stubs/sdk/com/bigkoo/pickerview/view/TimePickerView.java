// Stand-in for Android-PickerView 4.x (not served by any registry here): show() opens a dialog holding a platform
// DatePicker (limited to the builder's range, starting at the builder's date or the last confirmed one). Confirming
// hands the chosen day to OnTimeSelectListener.onTimeSelect(date, null); the time of day is that of the start date.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private final TimePickerBuilder options;
    private final Calendar selected;

    public TimePickerView(TimePickerBuilder builder) {
        this.options = builder;
        this.selected = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
    }

    public void show() {
        // Unlike the library, this stub ignores type: only a date is picked, never hours, minutes
        // or seconds.
        DatePickerDialog dialog = new DatePickerDialog(options.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                selected.set(year, month, dayOfMonth);
                if (options.timeSelectListener != null) {
                    options.timeSelectListener.onTimeSelect(selected.getTime(), null);
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        if (options.startDate != null) {
            dialog.getDatePicker().setMinDate(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null) {
            dialog.getDatePicker().setMaxDate(options.endDate.getTimeInMillis());
        }
        if (options.titleText != null) {
            TextView title = new TextView(options.context);
            title.setText(options.titleText);
            title.setGravity(Gravity.CENTER);
            int padding = (int) (12 * options.context.getResources().getDisplayMetrics().density);
            title.setPadding(padding, padding, padding, padding);
            if (options.titleSize > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize);
            }
            dialog.setCustomTitle(title);
        }
        dialog.show();
    }
}
