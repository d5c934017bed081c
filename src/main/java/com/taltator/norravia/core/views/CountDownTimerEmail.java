/*
 * Counts down on a send-code label, showing the remaining whole seconds on each tick and, when
 * time runs out, restoring the label's text and enabling it only if the email field has text.
 * Views and context are held weakly, so a tick or finish that finds one collected stops the timer
 * instead of touching it.
 */
package com.taltator.norravia.core.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.norravia.core.R;

import java.lang.ref.WeakReference;

public class CountDownTimerEmail extends CountDownTimer {

    private WeakReference<EditText> etEmail;
    private WeakReference<TextView> tvSendCode;
    private WeakReference<Context> context;
    private String obtainText;

    /**
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimerEmail(Context context, EditText etEmail, TextView tvSendCode, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.etEmail = new WeakReference<>(etEmail);
        this.tvSendCode = new WeakReference<>(tvSendCode);
        this.context = new WeakReference<>(context);

        // Captured before any tick overwrites the label, so onFinish can restore it; an empty
        // label falls back to the obtain string resource.
        obtainText = tvSendCode.getText().toString();
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (tvSendCode.get() == null) {
            cancle();
            return;
        }
        // The tag marks the label as counting while ticks run; onFinish sets it back to false.
        tvSendCode.get().setTag(true);
        // Integer division truncates, so 59500 ms left shows as 59s.
        tvSendCode.get().setText(millisUntilFinished / 1000 + "s");
    }

    /**
     * Callback fired when the time is up.
     */
    @Override
    public void onFinish() {
        if (etEmail.get() == null || tvSendCode.get() == null || context.get() == null) {
            cancle();
            return;
        }
        tvSendCode.get().setTag(false);
        // Enabled state and text color both follow whether the email field is empty at finish
        // time, not when the countdown started.
        tvSendCode.get().setEnabled(!TextUtils.isEmpty(etEmail.get().getText()));
        tvSendCode.get().setText(TextUtils.isEmpty(obtainText)? context.get().getString(R.string.obtain) : obtainText);
        tvSendCode.get().setTextColor(TextUtils.isEmpty(etEmail.get().getText()) ? context.get().getResources().getColor(R.color.c_b9b9b9) : context.get().getResources().getColor(R.color.c_000000));
    }

    public void cancle() {
        cancel();
    }
}
