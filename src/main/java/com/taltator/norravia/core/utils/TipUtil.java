/*
 * Shows and hides the SDK's modal spinner, short toasts and error notices over the activity
 * MyActivityManager reports as current. Every public method sends its UI work through runOnMain,
 * so the single progressDialog field is only read and written on the main thread. The error path
 * picks a host for the notice. A FragmentActivity shows the TipErrorDialog itself. Any other
 * activity gets BackgroundAct as host, and that host is finished when the user confirms.
 */
package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.NullFragment;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TipErrorFragment;

import java.util.HashMap;

/**
 * The SDK's tips over the activity in front: a progress spinner while a request runs, toasts,
 * and error notices (code:message). Callable from any thread; the UI work runs on the main
 * thread.
 */
public class TipUtil {

    /**
     * Eager singleton. The Handler is bound to the main looper explicitly, so it posts to the main
     * thread whichever thread first loads the class.
     */
    private static final TipUtil instance = new TipUtil();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The spinner currently shown, or null after dismissProgressView; each show builds a new
     * Dialog rather than reusing this one.
     */
    private Dialog progressDialog;

    private TipUtil() {
    }

    public static TipUtil getInstance() {
        return instance;
    }

    /**
     * Already on the main thread, the work runs inline and is done before the caller returns. From
     * any other thread it is posted and runs later, in the order the posts were made.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void showProgressView() {
        showProgress(MyActivityManager.getInstance().getCurrentActivity());
    }

    /**
     * Shows the spinner over the given dialog.
     */
    public void showProgressView(Dialog dialog) {
        showProgress(dialog != null ? dialog.getContext() : MyActivityManager.getInstance().getCurrentActivity());
    }

    /**
     * One spinner at a time; it cannot be cancelled by the user.
     */
    private void showProgress(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // With no context (no activity yet) or a spinner already up, there is nothing to
                // do, so repeated calls still leave one spinner.
                if (context == null || (progressDialog != null && progressDialog.isShowing())) {
                    return;
                }
                // A finishing activity gets no dialog, since its window is going away.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                progressDialog = new Dialog(context);
                progressDialog.setContentView(new ProgressBar(context));
                progressDialog.setCancelable(false);
                if (progressDialog.getWindow() != null) {
                    // The transparent window background leaves only the ProgressBar visible, not
                    // the dialog frame.
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                progressDialog.show();
            }
        });
    }

    public void dismissProgressView() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Dropping the reference lets the old Dialog and its context be released.
                progressDialog = null;
            }
        });
    }

    public void showToast(final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The application context lets a toast show while no activity is current.
                Toast.makeText(GameApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A notice "code:message" (the default network error text when msg is empty) with an OK
     * button. Over the game's own activity the SDK's background screen hosts it and closes with
     * it.
     */
    public void showError(final int code, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = MyActivityManager.getInstance().getCurrentActivity();
                // With no activity in front, the error is dropped and nothing is shown.
                if (activity == null) {
                    return;
                }
                if (activity instanceof FragmentActivity) {
                    errorDialog(activity, code, msg, false).show();
                } else {
                    // Other activities get BackgroundAct as host; the callback hands it over, and
                    // finishHost is true so that OK also closes it.
                    BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                        @Override
                        public void onShowDialogFragment(BackgroundAct act) {
                            errorDialog(act, code, msg, true).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the error as the given TipErrorFragment, which carries the code, message and the
     * result map it hands to the game when closed.
     */
    public void showError(int code, String msg, HashMap<String, Object> resultMap, final TipErrorFragment fragment) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The fragment is added through FragmentOperateManager on the main thread.
                FragmentOperateManager.getInstance().addFragment(fragment);
            }
        });
    }

    private TipErrorDialog errorDialog(final Activity activity, int code, String msg, final boolean finishHost) {
        // Example: code 1001 with msg null or empty gives "1001:" followed by the
        // net_error_default text; with msg "timeout" it is "1001:timeout".
        String text = code + ":" + (TextUtils.isEmpty(msg) ? activity.getString(R.string.net_error_default) : msg);
        return new TipErrorDialog.Builder(activity)
                .setTitle(activity.getString(R.string.delete_notice))
                .setText(text)
                .setOnRightClickListener(activity.getString(R.string.sure), new TipErrorDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipErrorDialog dialog) {
                        // The dialog is cancelled before the host is finished, so it closes while
                        // its activity still exists.
                        dialog.cancel();
                        if (finishHost) {
                            activity.finish();
                        }
                    }
                })
                .build();
    }
}
