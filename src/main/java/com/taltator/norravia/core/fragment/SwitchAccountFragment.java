/*
 * Shows a confirm screen for switching accounts with its top bar hidden: the left button only
 * closes the screen, while the right one signs the current user out and then closes it.
 */
package com.taltator.norravia.core.fragment;

import android.view.View;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.plugins.PluginManage;

public class SwitchAccountFragment extends AbsFragment {
    @Override
    protected void initView(View view) {
        view.findViewById(R.id.rl_top).setVisibility(View.GONE);
        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored user is cleared before the core logout runs, and the logout is passed
                // code 0 rather than a result code.
                UserConfig.getCurrentUser().clear();
                PluginManage.loadCoreComponent().logOut(0);
                finish();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_switch_account;
    }
}
