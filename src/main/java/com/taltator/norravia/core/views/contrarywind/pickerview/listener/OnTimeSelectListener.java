package com.taltator.norravia.core.views.contrarywind.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Receives the date confirmed in a picker built by TimePickerBuilder, with the submit button.
 */
public interface OnTimeSelectListener {
    /**
     * Called after the dialog is dismissed; the date falls at local midnight.
     */
    void onTimeSelect(Date date, View v);
}
