/*
 * Deprecated auto-login screen that refreshes the saved user's details, shows a welcome line and
 * closes itself about two seconds later. onCreateView inflates its own layout and calls initView.
 * onActivityCreated then requests the user details with the stored platform, uid and token. Only a
 * successful reply leads to initData and the countdown; on failure the error is shown and the
 * screen stays open.
 */
package com.taltator.norravia.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.Locale;

@Deprecated
public class LoginAutoFragment extends LoginFragment{

    private ImageView ivLoginLogo;
    private TextView tvLoginName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_login_auto, container,false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getUserDetail();
    }

    /**
     * 开始自动登陆之前，先更新一下用户信息
     */
    public void getUserDetail() {
        UserConfig userConfig = UserConfig.getCurrentUser();
        BaseUserService baseUserService = new BaseUserService();
        // The progress view is shown before the request and dismissed in both onSuccess and
        // onFail.
        TipUtil.getInstance().showProgressView();
        baseUserService.userDetail(userConfig.loginPlatform, userConfig.loginUid, userConfig.loginToken, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> response) {
                TipUtil.getInstance().dismissProgressView();
                initData();
                setCountDown();
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> response) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(response.code, response.msg);
            }
        });
    }

    @Override
    protected void initView(View view) {
        ivLoginLogo = view.findViewById(R.id.iv_login_logo);
        tvLoginName = view.findViewById(R.id.tv_login_name);
    }

    /**
     * Builds the greeting name: the pass name by default, or for guests the guest_id label
     * followed by the uid, so uid 42 gives the guest_id text plus "42". Word order and separator
     * then depend on the app language.
     */
    private void initData() {
        UserConfig userConfig = UserConfig.getCurrentUser();
        String name = userConfig.taltatorPassName;
        if (UserConfig.getCurrentUser().isGuestUser()) {
            name = getString(R.string.guest_id) + userConfig.loginUid;
            ivLoginLogo.setImageResource(R.drawable.icon_guest);
        } else {
            ivLoginLogo.setImageResource(SdkConfig.isTwChannel() ? R.drawable.icon_taltator_tw : R.drawable.icon_taltator);
        }
        String localLanguage = AppUtils.getAppLanguageSame();

        String username;
        // Japanese and English put the welcome text first; Korean and every other language put the
        // name first. Korean uses a full-width comma and the fallback uses a plain one.
        if (TextUtils.equals(Locale.JAPANESE.getLanguage(), localLanguage))
            username = getString(R.string.welcome) + "、" + name + "!";
        else if (TextUtils.equals(Locale.ENGLISH.getLanguage(), localLanguage))
            username = getString(R.string.welcome) + "," + name + "!";
        else if (TextUtils.equals(Locale.KOREAN.getLanguage(), localLanguage))
            username = name + "，" + getString(R.string.welcome) + "!";
        else
            username = name + "," + getString(R.string.welcome) + "!";
        tvLoginName.setText(username);
    }

    /**
     * A 2000 ms timer with empty 1000 ms ticks acts as a delay. onFinish closes the screen only
     * while the fragment still has an activity, so a detached fragment does nothing.
     */
    private void setCountDown() {
        CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    cancel();
                    finish();
                }
            }
        };
        countDownTimer.start();
    }

}
