/*
 * Shows a prompt whose right button starts a verification flow in a web view and whose left button
 * signs the user out back to quick login. The right button first requests a relative URL from
 * BaseUserService and opens it under the SDK base URL. When the web flow reports it may proceed,
 * the fragment fetches the user's details and calls onNextCallBack only if the age-verification
 * method is 0. A details failure with code 100133 signs the user out the same way the left button
 * does. A progress view is shown before each request and dismissed in both its success and failure
 * handlers.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.GenKMCUrlEntity;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.TipUtil;

public class KMCFragment extends AbsFragment implements View.OnClickListener{
    /**
     * Optional; when null, a completed verification leaves the user on this screen.
     */
    private OnNextCallBack onNextCallBack;

    public void setOnNextCallBack(OnNextCallBack onNextCallBack) {
        this.onNextCallBack = onNextCallBack;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            UserConfig config = UserConfig.getCurrentUser();
            // A local guest session also removes the stored guest record, so quick login does not
            // restore it; otherwise only the current user is removed.
            if (config.isLoginLocalGuest()) {
                config.removeGuestAndCurrentUser();
            } else {
                config.removeCurrentUser();
            }
            LoginQuickFragment loginQuickFragment = new LoginQuickFragment();
            // Replacing without a back-stack entry keeps Back from returning to this prompt after
            // sign-out.
            FragmentOperateManager.getInstance().replaceFragmentNotBack(loginQuickFragment);
        } else if (v.getId() == R.id.btn_right) {
            goAuth();
        }
    }

    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.INVISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.kmc_tip_title);
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        TextView tvText = view.findViewById(R.id.tv_text);
        Button btnLeft = view.findViewById(R.id.btn_left);
        Button btnRight = view.findViewById(R.id.btn_right);
        tvText.setText(R.string.kmc_tip_content);
        btnLeft.setText(R.string.kmc_tip_give_up);
        btnRight.setText(R.string.kmc_tip_go);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_kmc;
    }

    private void goAuth() {
        TipUtil.getInstance().showProgressView();
        BaseUserService loginService = new BaseUserService();
        loginService.genKMCUrl(new LoginCallBack<GenKMCUrlEntity>() {
            @Override
            public void onSuccess(NetResponseMod<GenKMCUrlEntity> netResponseMod) {
                TipUtil.getInstance().dismissProgressView();
                String url = netResponseMod.data.getURL();
                // With an empty URL the progress view is already dismissed and nothing else
                // happens: no web view opens and no error is shown.
                if (!TextUtils.isEmpty(url)) {
                    Activity activity = mActivity;
                    String kmc_tip_title = getString(R.string.kmc_tip_title);
                    // The relative path is appended to the SDK base URL as is, with no separator
                    // added.
                    String webUrl = SdkConfig.getSdkUrl() + url;
                    CoreComponent.getInstance().showKMCWebView(activity, kmc_tip_title, webUrl, true, new BaseThirdChannel.OnProcessCallback() {
                        @Override
                        public void onProcessNext() {
                            TipUtil.getInstance().showProgressView();
                            // The current user is read again when the web flow continues, so its
                            // uid and token are used for the details request.
                            UserConfig config = UserConfig.getCurrentUser();
                            loginService.userDetail(config.loginUid, config.loginToken, new LoginCallBack<UserDetailEntity>() {
                                @Override
                                public void onSuccess(NetResponseMod<UserDetailEntity> netResponseMod) {
                                    TipUtil.getInstance().dismissProgressView();
                                    // Only method 0 advances. Any other value just dismisses the
                                    // progress view and leaves this screen in place.
                                    if (netResponseMod.data.getAgeVerifyMethod() == 0) {
                                        if (onNextCallBack != null) {
                                            onNextCallBack.onNext();
                                        }
                                    }
                                }

                                @Override
                                public void onFail(NetResponseMod<UserDetailEntity> netResponseMod) {
                                    TipUtil.getInstance().dismissProgressView();
                                    // 100133 sends the user back to quick login. The error message
                                    // below is still shown for this code as for any other.
                                    if (netResponseMod.code == 100133) {
                                        UserConfig config = UserConfig.getCurrentUser();
                                        if (config.isLoginLocalGuest()) {
                                            config.removeGuestAndCurrentUser();
                                        } else {
                                            config.removeCurrentUser();
                                        }
                                        LoginQuickFragment loginQuickFragment = new LoginQuickFragment();
                                        FragmentOperateManager.getInstance().replaceFragmentNotBack(loginQuickFragment);
                                    }
                                    TipUtil.getInstance().showError(netResponseMod.code, netResponseMod.msg);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFail(NetResponseMod<GenKMCUrlEntity> netResponseMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(netResponseMod.code, netResponseMod.msg);
            }
        });
    }

    public interface OnNextCallBack {
        void onNext();
    }
}
