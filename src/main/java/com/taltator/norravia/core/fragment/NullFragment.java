/*
 * Provides an empty screen whose only job is to hand over the hosting activity. When its view is
 * set up, it passes the activity, cast to BackgroundAct, to the callback registered through
 * setOnNextCallBack. The callback must be set before the view is built, and the host must be a
 * BackgroundAct.
 */
package com.taltator.norravia.core.fragment;

import android.view.View;

import com.taltator.norravia.core.R;

public class NullFragment extends AbsFragment {
    private DialogFragmentCallback dialogFragmentCallback;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_null;
    }

    public void setOnNextCallBack(DialogFragmentCallback dialogFragmentCallback) {
        this.dialogFragmentCallback = dialogFragmentCallback;
    }

    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View view) {
        if (dialogFragmentCallback != null) {
            dialogFragmentCallback.onShowDialogFragment((BackgroundAct) getActivity());
        }
    }

    public interface DialogFragmentCallback {
        void onShowDialogFragment(BackgroundAct act);
    }
}
