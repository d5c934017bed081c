package com.taltator.norravia.core.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.taltator.norravia.core.utils.AppUtils;

/**
 * Base of the SDK's own activities (BackgroundAct, LoginActivity, PayContentAct): a
 * FragmentActivity drawn over the game, with the system bars hidden as the game hides them.
 */
public class AbsAct extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before the window content is set, as CaptchaActivity does.
        AppUtils.hideBottomUIMenu(this);
        super.onCreate(savedInstanceState);
    }
}
