/*
 * Shows the logged-in user's uid and account transfer code, lets the user copy both to the
 * clipboard, and can issue a new code. On creation it fetches user details once to fill in the
 * code and enable copying. Refresh fetches the details again. If a code already exists, the user
 * confirms the replacement in a TipDialog before transcodeRequest runs; otherwise the request is
 * sent at once. mTransCode holds the last code read from either response, and each network call
 * shows a progress view that its callbacks dismiss.
 */
package com.taltator.norravia.core.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.HashMap;

public class TranscodeCreateFragment extends AbsFragment implements View.OnClickListener {

    private TextView tvUid;
    private TextView tvTranscode;
    private TextView tvRefresh;
    private Button btnCopy;

    private BaseUserService userService;
    /**
     * Holds the last code seen from userDetail or transcodeRequest and is not cleared when a later
     * response has none; onClick reads the code from the TextView instead.
     */
    private String mTransCode;


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_transcode_create;
    }

    @Override
    protected void initView(View rootView) {
        setTopLayout();
        tvUid = rootView.findViewById(R.id.et_transcode_uid);
        tvTranscode = rootView.findViewById(R.id.et_transcode);
        tvRefresh = rootView.findViewById(R.id.tv_refresh);

        btnCopy = rootView.findViewById(R.id.btn_copy);


        // Both views route to onClick, which tells them apart by view id.
        tvRefresh.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
    }

    /**
     * Header views come from the base class: back, close and divider are shown, the image title is
     * hidden and the text title is shown. The title text is set in onActivityCreated.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);

        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The service is created here and then used by the first fetch and by every later click.
        userService = new BaseUserService();
        tvTitle.setText(getString(R.string.show_transcode));

        // The uid is shown straight from the stored login state; only the code comes from the
        // network.
        tvUid.setText(UserConfig.getCurrentUser().loginUid);
        getTransCodeState();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_copy) {
            // Nothing is copied unless both the uid and the code are on screen.
            if (TextUtils.isEmpty(tvUid.getText().toString()) || TextUtils.isEmpty(tvTranscode.getText().toString())) {
                return;
            }
            // The clipboard text has two lines: the uid label followed directly by the uid, then
            // the code label, a colon and the code.
            String text = getString(R.string.transcode_uid) + tvUid.getText().toString() + "\n" + getString(R.string.transcode_transcode) + ":" + tvTranscode.getText().toString();
            // The confirmation toast is shown only when copyToClipboard returns 0.
            if (AppUtils.copyToClipboard(getActivity(), text) == 0) {
                TipUtil.getInstance().showToast(getString(R.string.copy_to_clipboard));
            }
        } else if (view.getId() == R.id.tv_refresh) {
            // Without a stored login token the click does nothing.
            if (TextUtils.isEmpty(UserConfig.getCurrentUser().loginToken)) {
                return;
            }

            TipUtil.getInstance().showProgressView();
            UserConfig userConfig = UserConfig.getCurrentUser();

            // User details are fetched again so that the check below uses the server's current
            // code rather than the one on screen.
            userService.userDetail(userConfig.loginPlatform, userConfig.loginUid, userConfig.loginToken, new LoginCallBack<UserDetailEntity>() {
                @Override
                public void onSuccess(NetResponseMod<UserDetailEntity> userDetailMod) {
                    TipUtil.getInstance().dismissProgressView();
                    UserDetailEntity userDetailEntity = userDetailMod.data;
                    // With no user info, the progress view is dismissed and nothing else changes.
                    if (userDetailEntity == null || userDetailEntity.getUserInfo() == null) {
                        return;
                    }
                    mTransCode = userDetailEntity.getUserInfo().getTransCode();
                    // An existing code would be replaced, so the user confirms first; cancel only
                    // closes the prompt.
                    if (!TextUtils.isEmpty(mTransCode)) {
                        TipDialog dialog = new TipDialog.Builder(getActivity())
                                .setText(getText(R.string.transcode_refresh_tip).toString())
                                .setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                                    @Override
                                    public void onLeftClick(TipDialog dialog) {
                                        dialog.cancel();
                                    }
                                }).setOnRightClickListener(getString(R.string.transcode_refresh_confirm), new TipDialog.OnRightClickCallBack() {
                                    @Override
                                    public void onRightClick(TipDialog dialog) {
                                        // The prompt stays open during the request, and
                                        // requestTransCode closes it when either callback runs.
                                        requestTransCode(dialog);
                                    }
                                })
                                .build();
                        dialog.show();
                    } else {
                        // No code exists yet, so one is requested directly with no prompt to
                        // close.
                        requestTransCode(null);
                    }

                }

                @Override
                public void onFail(NetResponseMod<UserDetailEntity> userDetailMod) {
                    TipUtil.getInstance().dismissProgressView();
                    TipUtil.getInstance().showToast(userDetailMod.msg);
                }
            });
        }
    }

    /**
     * Fetches user details to fill in the code field. Missing user info or an empty code disables
     * copy, while a non-empty code is shown and enables it. On failure the button state is left
     * unchanged and the server error is displayed.
     */
    public void getTransCodeState() {
        TipUtil.getInstance().showProgressView();
        UserConfig userConfig = UserConfig.getCurrentUser();

        userService.userDetail(userConfig.loginPlatform, userConfig.loginUid, userConfig.loginToken, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> userDetailMod) {
                TipUtil.getInstance().dismissProgressView();
                UserDetailEntity userDetailEntity = userDetailMod.data;
                if (userDetailEntity == null || userDetailEntity.getUserInfo() == null) {
                    btnCopy.setEnabled(false);
                    return;
                }

                if (!TextUtils.isEmpty(userDetailEntity.getUserInfo().getTransCode())) {
                    mTransCode = userDetailEntity.getUserInfo().getTransCode();
                    tvTranscode.setText(mTransCode);
                    btnCopy.setEnabled(true);
                } else {
                    btnCopy.setEnabled(false);
                }
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> userDetailMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(userDetailMod.code, userDetailMod.msg);
            }
        });
    }

    /**
     * Asks the server for a new code and reads it from the MIGRATION_CODE entry of the response
     * map; dialog is null when no confirmation was shown.
     */
    private void requestTransCode(TipDialog dialog) {
        TipUtil.getInstance().showProgressView();
        userService.transcodeRequest(new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                mTransCode = responseMod.data.get("MIGRATION_CODE").toString();
                if (!TextUtils.isEmpty(mTransCode)) {
                    tvTranscode.setText(mTransCode);
                    btnCopy.setEnabled(true);
                } else {
                    btnCopy.setEnabled(false);
                }
                if (dialog != null) {
                    dialog.cancel();
                }

                // The app language is applied again before the success toast text is resolved.
                AppUtils.setAppLanguage(mActivity);
                TipUtil.getInstance().showToast(getString(R.string.create_transcode_success));
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                // The confirmation dialog is closed on failure as well, so both outcomes end with
                // it dismissed.
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
    }

}
