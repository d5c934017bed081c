/*
 * Links an email address to the current account as a sign-in method. The user types an email and
 * requests a verification code, optionally after a captcha round-trip through CaptchaActivity.
 * Then they submit the six-character code. Submitting chains AuthService.authorize with
 * loginService.linkUser. Success reports to the callback given through setAuthCallBack. Tapping
 * close reports to the same callback. In both cases, if the 7-days box is checked, the current
 * time is stored against the current user's loginUid. After each successful send, a
 * CountDownTimerEmail holds the send-code button for 60 seconds, and onDestroy cancels the timer.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.CaptchaEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.plugins.third.email.auth.AuthService;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.CheckUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.views.CountDownTimerEmail;

import java.util.HashMap;

/**
 * 绑定邮箱
 */
public class LoginLinkEmailFragment extends LoginFragment {

    private LinearLayout llEmail, llEmailCode;
    private EditText etEmail, etEmailCode;
    private ImageView ivEmail, ivEmailCode;
    private TextView tvSendCode;
    private CheckBox cb7Days;
    private Button btnLogin;

    /**
     * 倒计时
     */
    public CountDownTimerEmail countDownTimerEmail;
    protected BaseUserService loginService;
    /**
     * Receives onSuccess(null) both when the link succeeds and when the user closes the screen.
     * While it is null, closing does nothing and a successful link notifies no one.
     */
    private CallBack<ThirdAuthBean> authCallBack;

    public void setAuthCallBack(CallBack<ThirdAuthBean> authCallBack) {
        this.authCallBack = authCallBack;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_link_email;
    }

    private void setTopLayout() {
        // The back arrow is always hidden here, so the close button is the only way out of the
        // screen.
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTopLayout();

        llEmail = view.findViewById(R.id.ll_email);
        llEmailCode = view.findViewById(R.id.ll_email_code);
        etEmail = view.findViewById(R.id.et_email);
        etEmailCode = view.findViewById(R.id.et_email_code);
        ivEmail = view.findViewById(R.id.iv_email);
        ivEmailCode = view.findViewById(R.id.iv_email_code);
        tvSendCode = view.findViewById(R.id.tv_send_code);

        btnLogin = view.findViewById(R.id.btn_login);
        cb7Days = view.findViewById(R.id.cb_7_days);

        if (SdkConfig.isTwChannel()) {
            btnLogin.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnLogin.setBackgroundResource(R.drawable.bg_4486f7_radius_20);
            llEmail.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            llEmailCode.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);

            etEmail.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_a4a4a4));
        } else if (SdkConfig.isMnChannel()) {
            btnLogin.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnLogin.setBackgroundResource(R.drawable.bg_607aae_radius_8);
            llEmail.setBackgroundResource(R.drawable.bg_stroke_606060);
            llEmailCode.setBackgroundResource(R.drawable.bg_stroke_606060);

            etEmail.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_a4a4a4));
        } else {
            btnLogin.setTextColor(getResources().getColor(R.color.c_ffe656));
            btnLogin.setBackgroundResource(R.drawable.bg_000000);
            llEmail.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
            llEmailCode.setBackgroundResource(R.drawable.bg_stroke_eaeaea);

            etEmail.setHintTextColor(getResources().getColor(R.color.c_b9b9b9));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_b9b9b9));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        }

        // The clear icons start out matching any text the fields hold when the view is built.
        // After that, the text watchers and focus listeners keep them in sync.
        if (TextUtils.isEmpty(etEmail.getText())) {
            ivEmail.setVisibility(View.GONE);
        } else {
            ivEmail.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(etEmailCode.getText())) {
            ivEmailCode.setVisibility(View.GONE);
        } else {
            ivEmailCode.setVisibility(View.VISIBLE);
        }

        loginService = new BaseUserService();

        int w = (int) getResources().getDimension(R.dimen.dp14);
        Drawable selectThree = getResources().getDrawable(R.drawable.select_agreement_cb);
        if (SdkConfig.isTwChannel()) {
            selectThree = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
        } else if (SdkConfig.isMnChannel()) {
            selectThree = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
        }
        // setCompoundDrawables draws nothing unless bounds are set, so the checkbox drawable is
        // sized to a dp14 square in pixels.
        selectThree.setBounds(0, 0, w, w);
        cb7Days.setCompoundDrawables(selectThree, null, null, null);

        setListener();
    }

    private void setListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing and a successful link take the same path into authCallBack. The 7-days
                // timestamp is keyed by the current user's loginUid and uses
                // System.currentTimeMillis().
                if (authCallBack != null) {
                    if (cb7Days.isChecked()) {
                        SdkConfig.setLoginLinkEmail7(UserConfig.getCurrentUser().loginUid, System.currentTimeMillis());
                    }
                    authCallBack.onSuccess(null);
                }
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivEmail.setVisibility(View.GONE);
                    // The email text controls the send-code button only when its tag is not
                    // Boolean true. A null tag, a non-Boolean tag or false all let an empty email
                    // grey out and disable the button. The same check guards the non-empty branch,
                    // which re-enables it in black.
                    if (tvSendCode.getTag() == null || !(tvSendCode.getTag() instanceof Boolean) || ((Boolean) tvSendCode.getTag()).booleanValue() == false) {
                        tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
                        tvSendCode.setEnabled(false);
                    }
                } else {
                    ivEmail.setVisibility(View.VISIBLE);
                    if (tvSendCode.getTag() == null || !(tvSendCode.getTag() instanceof Boolean) || ((Boolean) tvSendCode.getTag()).booleanValue() == false) {
                        tvSendCode.setTextColor(getResources().getColor(R.color.c_000000));
                        tvSendCode.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //邮箱输入框焦点
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The clear icon shows only while the field has focus and holds text; losing
                    // focus always hides it.
                    ivEmail.setVisibility(TextUtils.isEmpty(etEmail.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    ivEmail.setVisibility(View.GONE);
                }
            }
        });

        etEmailCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivEmailCode.setVisibility(View.GONE);
                } else {
                    ivEmailCode.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //邮箱验证码输入框焦点
        etEmailCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivEmailCode.setVisibility(TextUtils.isEmpty(etEmailCode.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    ivEmailCode.setVisibility(View.GONE);
                }
            }
        });

        ivEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEmail.setText("");
            }
        });

        ivEmailCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEmailCode.setText("");
            }
        });

        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A direct tap sends no captcha data; onActivityResult supplies one after a
                // captcha is solved.
                sendCode(null);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginEmail();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful CAPTCHA_RESULT that carries data. If the JSON extra fails to
        // parse into a CaptchaEntity, no code is requested.
        if (resultCode == Activity.RESULT_OK && requestCode == CaptchaActivity.CAPTCHA_RESULT && data != null) {
            String captchaResult = data.getStringExtra(CaptchaActivity.CAPTCHA_ENTITY);
            CaptchaEntity resultMod = GsonUtils.gsonToBean(captchaResult, CaptchaEntity.class);
            if (resultMod != null) {
                sendCode(resultMod);
            }
        }
    }

    private void sendCode(CaptchaEntity entity) {
        String email = etEmail.getText().toString().trim();
        // The app language is applied before reading string resources, so the toasts below use
        // that locale.
        AppUtils.setAppLanguage(mActivity);
        // Checks run in order (empty email, then email format) and stop at the first failure with
        // a toast. Only a valid email reaches the network call.
        if (TextUtils.isEmpty(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_email));
        } else if (!CheckUtils.checkEmail(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_email));
        } else {
            TipUtil.getInstance().showProgressView();
            // The progress view is dismissed on both outcomes. Success starts the countdown,
            // confirms with a toast and moves focus to the code field.
            AuthService.getInstance().requestCaptcha(email, entity, new CallBack<HashMap<String, Object>>() {
                @Override
                public void onSuccess(ResponseMod<HashMap<String, Object>> mod) {
                    TipUtil.getInstance().dismissProgressView();
                    setCountDown();
                    TipUtil.getInstance().showToast(mActivity.getString(R.string.send_verification_code_success));
                    focusEmailCode();
                }

                @Override
                public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                    TipUtil.getInstance().dismissProgressView();
                    TipUtil.getInstance().showError(mod.code, mod.msg);
                }
            });
        }
    }

    private void focusEmailCode() {
        // The field is made focusable before requestFocus, which would otherwise have no effect.
        // Then the soft keyboard is opened for it.
        etEmailCode.setFocusable(true);
        etEmailCode.setFocusableInTouchMode(true);
        etEmailCode.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) etEmailCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etEmailCode, 0);
    }

    private void loginEmail() {
        String email = etEmail.getText().toString().trim();
        String code = etEmailCode.getText().toString().trim();
        AppUtils.setAppLanguage(mActivity);
        // Validation order: empty email, email format, empty code, then a trimmed code length of
        // exactly 6. For example, "12345" passes the first three checks and stops at
        // input_correct_code.
        if (TextUtils.isEmpty(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_email));
        } else if (!CheckUtils.checkEmail(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_email));
        } else if (TextUtils.isEmpty(code)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_verification_code));
        } else if (code.length() != 6) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_code));
        } else {
            // emailLoginPrepare receives this fragment before any network request starts.
            CoreComponent.getInstance().emailLoginPrepare(mActivity, LoginLinkEmailFragment.this);
            TipUtil.getInstance().showProgressView();
            // Two requests run in sequence. authorize turns email and code into third_uid,
            // third_token and third_user, which are passed to linkUser with type 4. The progress
            // view stays up across both and is dismissed by whichever callback ends the chain.
            AuthService.getInstance().authorize(10001, email, code, new LoginCallBack<ThirdAuthBean>() {
                @Override
                public void onSuccess(NetResponseMod<ThirdAuthBean> authMod) {
                    loginService.linkUser(4, new ThirdAuthBean(authMod.data.third_uid, authMod.data.third_token, authMod.data.third_user), new CallBack<HashMap<String, Object>>() {
                        @Override
                        public void onSuccess(ResponseMod<HashMap<String, Object>> mod) {
                            TipUtil.getInstance().dismissProgressView();
                            if (authCallBack != null) {
                                if (cb7Days.isChecked()) {
                                    SdkConfig.setLoginLinkEmail7(UserConfig.getCurrentUser().loginUid, System.currentTimeMillis());
                                }
                                authCallBack.onSuccess(null);
                            }
                            // The analytics bind event uses the same type 4 given to linkUser and
                            // is skipped when no analytics component is loaded.
                            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                            if (analyticsComponent != null) {
                                analyticsComponent.ysdk_account_bind(AiRiUtils.transPlatform(4));
                            }
                        }

                        @Override
                        public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                            TipUtil.getInstance().dismissProgressView();
                            TipUtil.getInstance().showError(mod.code, mod.msg);
                        }
                    });
                }

                @Override
                public void onFail(NetResponseMod<ThirdAuthBean> mod) {
                    TipUtil.getInstance().dismissProgressView();
                    TipUtil.getInstance().showError(mod.code, mod.msg);
                }
            });
        }
    }

    private void setCountDown() {
        // The button is disabled and greyed before the timer starts, so it cannot be tapped again
        // while the countdown runs. The timer runs for 60000 ms with 1000 ms ticks, giving 60
        // ticks. It also receives etEmail and tvSendCode.
        tvSendCode.setEnabled(false);
        tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));

        countDownTimerEmail = new CountDownTimerEmail(mActivity, etEmail, tvSendCode, 60000L, 1000L);
        countDownTimerEmail.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling here stops further ticks after the fragment is destroyed. Clearing the field
        // keeps a second call from cancelling again.
        if (countDownTimerEmail != null) {
            countDownTimerEmail.cancle();
            countDownTimerEmail = null;
        }
    }
}
