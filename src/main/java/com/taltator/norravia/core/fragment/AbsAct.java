package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.utils.AppUtils;

/**
 * Base of the SDK's own activities (BackgroundAct, LoginActivity, PayContentAct): a
 * FragmentActivity drawn over the game, with the system bars hidden as the game hides them. While
 * it is in front it is MyActivityManager's current activity, which FragmentOperateManager and the
 * dialogs attach to; when it finishes, the activity it was opened from is current again.
 */
public class AbsAct extends FragmentActivity {

    private Activity openedFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before the window content is set, as CaptchaActivity does.
        AppUtils.hideBottomUIMenu(this);
        // This is read before this activity makes itself current, so it holds the one below,
        // possibly null.
        openedFrom = MyActivityManager.getInstance().getCurrentActivity();
        // Set before super.onCreate, since the first fragment may already show a dialog.
        MyActivityManager.getInstance().setCurrentActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This makes the activity current again when an activity opened over it finishes.
        MyActivityManager.getInstance().setCurrentActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The check is only true while this is still current. Without it, finishing an activity
        // behind another would push the front one out.
        if (MyActivityManager.getInstance().getCurrentActivity() == this) {
            MyActivityManager.getInstance().setCurrentActivity(openedFrom);
        }
    }
}
