/*
 * Shows an error screen built from fragment arguments: a notice title from resources and a text of
 * the form code, colon, message, with a default network-error string when the message is empty.
 * The right button and the close icon both end in closeTip. That method closes the screen and then
 * either logs out with the code, for a fixed set of codes, or hands the argument map to the SDK
 * callback looked up for that map.
 */
package com.taltator.norravia.core.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.plugins.PluginManage;

import java.util.HashMap;

public class TipErrorFragment extends AbsFragment {

    /**
     * These are the argument keys for an int code, a String message and a serializable HashMap
     * that is cast back when read.
     */
    public static final String TipErrorFragmentCode = "TipErrorFragmentCode";
    public static final String TipErrorFragmentMsg = "TipErrorFragmentMsg";
    public static final String TipErrorFragmentMap = "TipErrorFragmentMap";

    @Override
    protected void initView(View view) {
        ivClose.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.INVISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.delete_notice));

        // Arguments must be set before this runs, and a missing code reads as 0. For example, code
        // 42 with a null message shows "42:" followed by the default string.
        final int code = getArguments().getInt(TipErrorFragmentCode);
        String msg = getArguments().getString(TipErrorFragmentMsg);
        final HashMap<String, Object> hashMap = (HashMap<String, Object>) getArguments().getSerializable(TipErrorFragmentMap);

        StringBuilder sb = new StringBuilder();
        sb.append(code);
        sb.append(":");
        if (TextUtils.isEmpty(msg)) {
            msg = mActivity.getString(R.string.net_error_default);
        }
        sb.append(msg);
        TextView tvText = view.findViewById(R.id.tv_text);
        tvText.setText(sb.toString());

        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTip(code, hashMap);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTip(code, hashMap);
            }
        });
    }

    private void closeTip(int code, HashMap<String, Object> map) {
        // The screen is finished before the logout or the callback, in both branches.
        finish();
        // these result codes log the user out instead of returning the result
        boolean isLogout = code == 100130 ||
                code == 100131 ||
                code == 100141 ||
                code == 100401 ||
                code == 100403 ||
                code == 100233 ||
                code == 101234 ||
                code == 101235;
        if (isLogout) {
            PluginManage.loadCoreComponent().logOut(code);
        } else {
            // The same map is used both to look up the callback and as its payload.
            SdkCallBackManager.getCallBack(map).onCallBack(map);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tip_error;
    }
}
