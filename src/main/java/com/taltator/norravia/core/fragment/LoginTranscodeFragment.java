/*
 * Shows a screen where the user enters a UID and a transcode. Once both are non-blank after
 * trimming, it passes them with the host activity to the core component's transcodeLogin call. It
 * builds on LoginFragment's header views, switching them to back and close buttons with an image
 * title. It styles both inputs and the button according to SdkConfig.isTwChannel().
 */
package com.taltator.norravia.core.fragment;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.utils.TipUtil;

public class LoginTranscodeFragment extends LoginFragment {

    private EditText etInputUID;
    private EditText etInputTranscode;
    private Button btnLoginTranscode;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_transcode;
    }

    /**
     * Shows the image title instead of the text title and hides the title divider; initView calls
     * this after super.initView, so the inherited header views are already in place.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTopLayout();

        etInputUID = view.findViewById(R.id.et_input_uid);
        // Both inputs use the same background and hint colour choice, so a channel check changes
        // them together.
        etInputUID.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.bg_f0f0f0_radius_20 : R.drawable.bg_stroke_eaeaea);
        etInputUID.setHintTextColor(SdkConfig.isTwChannel() ?
                getResources().getColor(R.color.c_a4a4a4)
                : getResources().getColor(R.color.c_b9b9b9));

        etInputTranscode = view.findViewById(R.id.et_input_transcode);
        etInputTranscode.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.bg_f0f0f0_radius_20 : R.drawable.bg_stroke_eaeaea);
        etInputTranscode.setHintTextColor(SdkConfig.isTwChannel() ?
                getResources().getColor(R.color.c_a4a4a4)
                : getResources().getColor(R.color.c_b9b9b9));

        btnLoginTranscode = view.findViewById(R.id.btn_login_transcode);
        btnLoginTranscode.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.bg_4486f7_radius_20 : R.drawable.bg_000000);
        btnLoginTranscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes input of only spaces count as empty, so "  " in the UID field
                // shows the UID prompt and no login call is made.
                String uid = etInputUID.getText().toString().trim();
                String transcode = etInputTranscode.getText().toString().trim();
                if (TextUtils.isEmpty(uid)) {
                    TipUtil.getInstance().showToast(getString(R.string.input_uid_please));
                    return;
                }
                if (TextUtils.isEmpty(transcode)) {
                    TipUtil.getInstance().showToast(getString(R.string.input_transcode_please));
                    return;
                }
                // The UID is checked first, so when both fields are blank only the UID toast
                // appears; the login outcome is handled inside the core component, not here.
                PluginManage.loadCoreComponent().transcodeLogin(mActivity, uid, transcode);
            }
        });
    }
}
