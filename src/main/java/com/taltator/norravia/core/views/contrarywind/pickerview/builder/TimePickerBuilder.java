/*
 * Assembles a bottom-anchored dialog of three NumberPicker wheels from chained setters; nothing is
 * inflated until build, and each build returns a new Dialog. build resolves the range and clamps
 * the starting date into it. One value-change listener on the year and month wheels then narrows
 * the month and day bounds to the range and to the month's length. The submit button turns the
 * three wheel values back into a Calendar at midnight and passes its Date to the listener.
 */
package com.taltator.norravia.core.views.contrarywind.pickerview.builder;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.views.contrarywind.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Builds the date picker of the birthday screens: a bottom dialog with year, month and day wheels
 * kept between the range dates, cancel on the left and submit on the right. Submit hands the
 * picked date to the listener and closes; cancel only closes.
 */
public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener listener;
    private String cancelText;
    private String submitText;
    private int cancelColor;
    private int submitColor;
    private float contentTextSize;
    private float titleSize;
    private boolean cyclic;
    private Calendar date;
    private Calendar startDate;
    private Calendar endDate;
    /**
     * Six slots, all null until setLabel; a null or empty slot hides its label view.
     */
    private String[] labels = new String[6];

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TimePickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    /**
     * Size in dp of the wheel texts.
     */
    public TimePickerBuilder setContentTextSize(float contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    /**
     * Size in dp of the texts in the top bar, the cancel and submit buttons.
     */
    public TimePickerBuilder setTitleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    /**
     * Whether a wheel wraps from its last value to its first.
     */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public TimePickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    /**
     * The date shown first; without it, today.
     */
    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /**
     * The earliest and latest dates the wheels allow; without them, 1900 to 2100.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /**
     * Units written after the year, month, day, hour, minute and second values; empty texts show
     * none. The picker has date wheels only, so the last three have nothing to label.
     */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        // Replaces the whole array, so each call must pass all six values.
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public Dialog build() {
        // Month arguments are zero-based Calendar months: 0 is January and 11 is December.
        final Calendar start = startDate != null ? startDate : dateOf(1900, 0, 1);
        final Calendar end = endDate != null ? endDate : dateOf(2100, 11, 31);
        Calendar initial = date != null ? date : Calendar.getInstance();
        // Clamps the starting date into the range, so a preset outside it opens on the nearest
        // bound.
        if (initial.before(start)) initial = start;
        if (initial.after(end)) initial = end;

        final Dialog dialog = new Dialog(context);
        // This must come before setContentView, because Android requires window features to be
        // requested first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_time_picker, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        Button btnCancel = view.findViewById(R.id.btn_picker_cancel);
        Button btnSubmit = view.findViewById(R.id.btn_picker_submit);
        styleButton(btnCancel, cancelText, cancelColor);
        styleButton(btnSubmit, submitText, submitColor);

        final NumberPicker npYear = wheel(view, R.id.np_year, R.id.tv_year_label, labels[0]);
        final NumberPicker npMonth = wheel(view, R.id.np_month, R.id.tv_month_label, labels[1]);
        final NumberPicker npDay = wheel(view, R.id.np_day, R.id.tv_day_label, labels[2]);
        npYear.setMinValue(start.get(Calendar.YEAR));
        npYear.setMaxValue(end.get(Calendar.YEAR));
        npYear.setValue(initial.get(Calendar.YEAR));
        // Months are shown 1 to 12; the Calendar month is one less.
        final NumberPicker.OnValueChangeListener limit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int year = npYear.getValue();
                // Months are bounded before the month is read, because NumberPicker moves its
                // value into a new range; the day count below then uses the month actually shown.
                npMonth.setMinValue(year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1);
                npMonth.setMaxValue(year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12);
                int month = npMonth.getValue() - 1;
                // getActualMaximum gives the real month length, e.g. 29 for February 2024 and 28
                // for February 2023.
                int days = dateOf(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                boolean startMonth = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH);
                boolean endMonth = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH);
                npDay.setMinValue(startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1);
                npDay.setMaxValue(endMonth ? end.get(Calendar.DAY_OF_MONTH) : days);
                // Wrap is set again after every bounds change, so the cyclic choice applies to the
                // new ranges.
                npMonth.setWrapSelectorWheel(cyclic);
                npDay.setWrapSelectorWheel(cyclic);
            }
        };
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setValue(initial.get(Calendar.MONTH) + 1);
        npDay.setMinValue(1);
        // The day maximum starts at 31, so any initial day can be set before limit narrows it to
        // the real month.
        npDay.setMaxValue(31);
        npDay.setValue(initial.get(Calendar.DAY_OF_MONTH));
        // Applies the range limits to the initial values once; setValue calls do not fire the
        // listeners registered below.
        limit.onValueChange(npYear, 0, 0);
        npYear.setWrapSelectorWheel(cyclic);
        npYear.setOnValueChangedListener(limit);
        // The day wheel gets no listener, since no bound depends on the day.
        npMonth.setOnValueChangedListener(limit);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs after the dialog is dismissed and receives the submit button
                // as its view.
                dialog.dismiss();
                if (listener != null) {
                    // Example: wheels 1990, 7, 4 give dateOf(1990, 6, 4), which is 4 July 1990 at
                    // 00:00 in the default time zone.
                    listener.onTimeSelect(dateOf(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue()).getTime(), v);
                }
            }
        });
        return dialog;
    }

    private NumberPicker wheel(View view, int pickerId, int labelId, String label) {
        NumberPicker picker = view.findViewById(pickerId);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists from API 29 only, so earlier devices keep the layout's
        // size. The dp value is converted to pixels first.
        if (contentTextSize > 0 && android.os.Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, contentTextSize, context.getResources().getDisplayMetrics()));
        }
        TextView tvLabel = view.findViewById(labelId);
        tvLabel.setText(label);
        tvLabel.setVisibility(label == null || label.isEmpty() ? View.GONE : View.VISIBLE);
        return picker;
    }

    private void styleButton(Button button, String text, int color) {
        // Null text, colour 0, or a size of 0 or less keeps what the layout sets.
        if (text != null) button.setText(text);
        if (color != 0) button.setTextColor(color);
        if (titleSize > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
    }

    private static Calendar dateOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields that getInstance filled with the current time, so every
        // date is at midnight and two dates compare by day.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }
}
