/*
 * Runs the email login screen: the user enters an email, asks for a verification code, then
 * submits the email and a six-character code. Both actions check the input first and then call
 * AuthService. If a code request comes back through CaptchaActivity, onActivityResult retries it
 * with the returned CaptchaEntity. A successful login is passed on to authCallBack. The arguments
 * and the store and app config decide whether the other-login row and the account-recovery link
 * are shown, and the height of the main panel. After each successful send, a 60-second
 * CountDownTimerEmail runs until it ends or onDestroy cancels it.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.CaptchaEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.plugins.third.email.auth.AuthService;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.CheckUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.views.CountDownTimerEmail;
import com.taltator.norravia.core.views.ImgButton;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginEmailFragment extends LoginWithOtherFragment {
    /**
     * Argument key. When true, setLoginOther hides both the other-login row and the recovery link,
     * and the panel height becomes dp180.
     */
    public static final String DELETE_OTHER_LOGIN = "DELETE_OTHER_LOGIN";

    private TextView tvAccountRecovery;

    /**
     * Both flags stay false unless onCreate finds them in the arguments.
     */
    private boolean backEnable;
    private boolean deleteOtherLogin;

    private LinearLayout llEmail;
    private LinearLayout llEmailCode;
    private LinearLayout llView;
    private EditText etEmail;
    private EditText etEmailCode;
    private ImageView ivEmail;
    private ImageView ivEmailCode;
    /**
     * Replaced with a new timer by setCountDown after each successful code request. onDestroy
     * cancels it and sets it to null.
     */
    public CountDownTimerEmail countDownTimerEmail;
    private TextView tvSendCode;
    private Button btnLogin;
    private LinearLayout llLoginOther, llBig, llSmall;
    private ImgButton ibLogin1, ibLogin2;
    private ImageButton ibLoginMore;
    private ImageView ivLogin1, ivLogin2, ivLogin3, ivLogin4, ivLogin5;
    /**
     * Receives the auth result when authorize succeeds. If it was never set, that success goes
     * nowhere.
     */
    private CallBack<ThirdAuthBean> authCallBack;

    public void setAuthCallBack(CallBack<ThirdAuthBean> authCallBack) {
        this.authCallBack = authCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bundleArguments comes from the superclass. When it is null, backEnable and
        // deleteOtherLogin keep their false defaults.
        if (bundleArguments != null) {
            backEnable = bundleArguments.getBoolean("BACK_ENABLE", false);
            deleteOtherLogin = bundleArguments.getBoolean(DELETE_OTHER_LOGIN, false);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_email;
    }

    private void setTopLayout() {
        ivBack.setVisibility(backEnable ? View.VISIBLE : View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Uses the inherited header views (ivBack, ivClose, title views), so it runs after
        // super.initView.
        setTopLayout();
        llView = view.findViewById(R.id.ll_view);
        etEmail = view.findViewById(R.id.et_email);
        etEmailCode = view.findViewById(R.id.et_email_code);
        ivEmail = view.findViewById(R.id.iv_email);
        ivEmailCode = view.findViewById(R.id.iv_email_code);
        tvSendCode = view.findViewById(R.id.tv_send_code);
        btnLogin = view.findViewById(R.id.btn_login);
        llEmail = view.findViewById(R.id.ll_email);
        llEmailCode = view.findViewById(R.id.ll_email_code);

        // Each channel gets its own colours and backgrounds for the button, the input boxes and
        // the send-code label. The last branch covers any other channel.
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

        // Shows the clear icons only for fields that already hold text when the view is built.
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
        setListener();
        setLoginOther(view);
    }

    /**
     * When deleteOtherLogin is false, two flags pick the layout. Neither flag gives dp180,
     * other-login only gives dp241, recovery only gives dp204, and both give dp271.
     */
    private void setLoginOther(View view) {
        llLoginOther = view.findViewById(R.id.ll_login_other);
        llBig = view.findViewById(R.id.ll_other_login_big);
        llSmall = view.findViewById(R.id.ll_other_login_small);
        tvAccountRecovery = view.findViewById(R.id.tv_account_recovery);
        tvAccountRecovery.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextPaint paint = tvAccountRecovery.getPaint();
        paint.setAntiAlias(true);
        if (deleteOtherLogin) {
            llLoginOther.setVisibility(View.GONE);
            tvAccountRecovery.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) llView.getLayoutParams();
            linearParams.height = (int) getResources().getDimension(R.dimen.dp180);
            llView.setLayoutParams(linearParams);
        } else {
            boolean isOpenRecovery = false;
            // A null ACCOUNT_RETRIEVAL leaves isOpenRecovery false.
            if (SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL != null) {
                isOpenRecovery = SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL.LOGIN_POPUP;
            }
            boolean isOpenOther = false;
            // Other-login is shown only if the store config has a LOGIN section with a non-empty
            // SORT list and a non-empty DEFAULT.
            if (SdkConfig.getStoreConfig() != null && SdkConfig.getStoreConfig().LOGIN != null
                    && SdkConfig.getStoreConfig().LOGIN.SORT != null
                    && !SdkConfig.getStoreConfig().LOGIN.SORT.isEmpty()
                    && !TextUtils.isEmpty(SdkConfig.getStoreConfig().LOGIN.DEFAULT)) {
                isOpenOther = true;
            }
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) llView.getLayoutParams();
            if (!isOpenRecovery && !isOpenOther) {
                llLoginOther.setVisibility(View.GONE);
                tvAccountRecovery.setVisibility(View.GONE);
                linearParams.height = (int) getResources().getDimension(R.dimen.dp180);
            } else if (!isOpenRecovery && isOpenOther) {
                llLoginOther.setVisibility(View.VISIBLE);
                tvAccountRecovery.setVisibility(View.GONE);
                linearParams.height = (int) getResources().getDimension(R.dimen.dp241);
                String isBigOrSmall = SdkConfig.getStoreConfig().LOGIN.ICON_SIZE;
                setBigOrSmall(view, isBigOrSmall);
            } else if (isOpenRecovery && !isOpenOther) {
                llLoginOther.setVisibility(View.GONE);
                tvAccountRecovery.setVisibility(View.VISIBLE);
                linearParams.height = (int) getResources().getDimension(R.dimen.dp204);
            } else if (isOpenRecovery && isOpenOther) {
                llLoginOther.setVisibility(View.VISIBLE);
                tvAccountRecovery.setVisibility(View.VISIBLE);
                linearParams.height = (int) getResources().getDimension(R.dimen.dp271);
                String isBigOrSmall = SdkConfig.getStoreConfig().LOGIN.ICON_SIZE;
                // With big icons and the recovery link both visible, the link's top margin is set
                // to dp6 and its other margins are kept.
                if (TextUtils.equals(isBigOrSmall, "big")) {
                    LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) tvAccountRecovery.getLayoutParams();
                    linearParams1.setMargins(linearParams1.leftMargin, (int) getResources().getDimension(R.dimen.dp6), linearParams1.rightMargin, linearParams1.bottomMargin);
                    tvAccountRecovery.setLayoutParams(linearParams1);
                }
                setBigOrSmall(view, isBigOrSmall);
            }
            llView.setLayoutParams(linearParams);

            // The click handler is attached only in this branch. It opens account recovery for the
            // current user and passes false.
            tvAccountRecovery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PluginManage.loadCoreComponent().accountRecovery(mActivity, UserConfig.getCurrentUser(), false);
                }
            });
        }
    }

    /**
     * "big" binds two icon buttons plus a more button and hides the small row. "small" binds five
     * image views and hides the big row. Any other value binds nothing and hides neither row.
     */
    private void setBigOrSmall(View view, String isBigOrSmall) {
        if (TextUtils.equals(isBigOrSmall, "big")) {
            ibLogin1 = view.findViewById(R.id.ib_login1);
            ibLogin2 = view.findViewById(R.id.ib_login2);
            ibLoginMore = view.findViewById(R.id.ib_login_more);
            llSmall.setVisibility(View.GONE);
            setListenerBig();
        } else if (TextUtils.equals(isBigOrSmall, "small")) {
            ivLogin1 = view.findViewById(R.id.iv_login1);
            ivLogin2 = view.findViewById(R.id.iv_login2);
            ivLogin3 = view.findViewById(R.id.iv_login3);
            ivLogin4 = view.findViewById(R.id.iv_login4);
            ivLogin5 = view.findViewById(R.id.iv_login5);
            llBig.setVisibility(View.GONE);
            setListenerSmall();
        }
    }

    /**
     * Fills the two big buttons from SORT entries 0 and 1 using the inherited helpers. The more
     * button stays only when SORT has over two entries. For example, a size of 3 opens
     * LoginMoreFragment, and a size of 2 hides the button.
     */
    private void setListenerBig() {
        ArrayList<String> other = SdkConfig.getStoreConfig().LOGIN.SORT;
        String ibLoginOneName = getListItem(other, 0);
        String ibLoginTwoName = getListItem(other, 1);
        setIconAndClick(ibLogin1, null, ibLoginOneName);
        setIconAndClick(ibLogin2, null, ibLoginTwoName);
        if (other.size() > 2) {
            ibLoginMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentOperateManager.getInstance().replaceFragment(new LoginMoreFragment());
                }
            });
        } else {
            ibLoginMore.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the five small icons SORT entries 0 to 4 in order.
     */
    private void setListenerSmall() {
        ArrayList<String> other = SdkConfig.getStoreConfig().LOGIN.SORT;
        String ivLoginOneName = getListItem(other, 0);
        String ivLoginTwoName = getListItem(other, 1);
        String ivLoginThreeName = getListItem(other, 2);
        String ivLoginFourName = getListItem(other, 3);
        String ivLoginFiveName = getListItem(other, 4);
        setIconAndClick(null, ivLogin1, ivLoginOneName);
        setIconAndClick(null, ivLogin2, ivLoginTwoName);
        setIconAndClick(null, ivLogin3, ivLoginThreeName);
        setIconAndClick(null, ivLogin4, ivLoginFourName);
        setIconAndClick(null, ivLogin5, ivLoginFiveName);
    }

    private void setListener() {
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty email greys out and disables the send-code label, and a non-empty one
                // enables it in black. Either change is skipped while tvSendCode carries a Boolean
                // tag of true.
                if (TextUtils.isEmpty(s)) {
                    ivEmail.setVisibility(View.GONE);
                    if (tvSendCode.getTag() == null || !(tvSendCode.getTag() instanceof Boolean)
                            || !((Boolean) tvSendCode.getTag())) {
                        tvSendCode.setTextColor(getResources().getColor((SdkConfig.isTwChannel() || SdkConfig.isMnChannel()) ? R.color.c_a4a4a4 : R.color.c_b9b9b9));
                        tvSendCode.setEnabled(false);
                    }
                } else {
                    ivEmail.setVisibility(View.VISIBLE);
                    if (tvSendCode.getTag() == null || !(tvSendCode.getTag() instanceof Boolean)
                            || !((Boolean) tvSendCode.getTag())) {
                        tvSendCode.setTextColor(getResources().getColor(R.color.c_000000));
                        tvSendCode.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The clear icon shows only when the field has focus and holds text. Losing focus always
        // hides it.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivEmail.setVisibility(TextUtils.isEmpty(etEmail.getText().toString())
                            ? View.GONE : View.VISIBLE);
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
        etEmailCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivEmailCode.setVisibility(TextUtils.isEmpty(etEmailCode.getText().toString())
                            ? View.GONE : View.VISIBLE);
                } else {
                    ivEmailCode.setVisibility(View.GONE);
                }
            }
        });
        // Clearing the text fires the watcher above, which hides the icon and, for the email
        // field, disables sending.
        ivEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etEmail.setText("");
            }
        });
        ivEmailCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etEmailCode.setText("");
            }
        });
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first request carries no captcha. A captcha result comes back later through
                // onActivityResult.
                sendCode(null);
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginEmail();
            }
        });
        // IME Done, or an Enter key-down, submits the form and consumes the event. Enter key-up
        // and other actions return false.
        etEmailCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                        && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    loginEmail();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Acts only on an OK result for CAPTCHA_RESULT that has data. The JSON in CAPTCHA_ENTITY is
     * parsed, and the code request is repeated only if parsing gives a non-null entity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == CaptchaActivity.CAPTCHA_RESULT) {
            if (data != null) {
                String captchaResult = data.getStringExtra(CaptchaActivity.CAPTCHA_ENTITY);
                CaptchaEntity captchaEntity = GsonUtils.gsonToBean(captchaResult, CaptchaEntity.class);
                if (captchaEntity != null) {
                    sendCode(captchaEntity);
                }
            }
        }
    }

    /**
     * Checks run in this order: empty email, then email format. Either failure shows a toast and
     * makes no request.
     */
    private void sendCode(CaptchaEntity captchaEntity) {
        String verificationEmail = etEmail.getText().toString().trim();
        // Runs before any localized toast string is read below.
        AppUtils.setAppLanguage(mActivity);
        if (TextUtils.isEmpty(verificationEmail)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_email));
            return;
        }
        if (!CheckUtils.checkEmail(verificationEmail)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_email));
            return;
        }
        // Each of the two callbacks dismisses this progress view.
        TipUtil.getInstance().showProgressView();

        AuthService.getInstance().requestCaptcha(verificationEmail, captchaEntity, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> data) {
                TipUtil.getInstance().dismissProgressView();

                // After a successful send, the label is locked by the countdown and focus moves to
                // the code field.
                setCountDown();
                TipUtil.getInstance().showToast(mActivity.getString(R.string.send_verification_code_success));
                focusEmailCode();
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> data) {
                TipUtil.getInstance().dismissProgressView();

                TipUtil.getInstance().showError(data.code, data.msg);
            }
        });
    }

    /**
     * Makes the code field focusable, moves focus to it and asks the input method to show the
     * keyboard for it.
     */
    private void focusEmailCode() {
        etEmailCode.setFocusable(true);
        etEmailCode.setFocusableInTouchMode(true);
        etEmailCode.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) etEmailCode.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etEmailCode, 0);
    }

    /**
     * Checks run in this order: empty email, email format, empty code, then a trimmed code length
     * of exactly 6. For example, "12345" fails with input_correct_code and "123456" passes. The
     * characters themselves are not checked.
     */
    private void loginEmail() {
        String email = etEmail.getText().toString().trim();
        String code = etEmailCode.getText().toString().trim();

        AppUtils.setAppLanguage(mActivity);

        if (TextUtils.isEmpty(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_email));
            return;
        }

        if (!CheckUtils.checkEmail(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_email));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_verification_code));
            return;
        }

        if (code.length() != 6) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_code));
            return;
        }

        // The core component gets this fragment before the authorize request is sent.
        CoreComponent.getInstance().emailLoginPrepare(mActivity, this);

        TipUtil.getInstance().showProgressView();

        AuthService.getInstance().authorize(10001,
                email, code, new LoginCallBack<ThirdAuthBean>() {
                    @Override
                    public void onSuccess(NetResponseMod<ThirdAuthBean> data) {
                        if (authCallBack != null) {
                            // Wraps the response's uid, token and user in a new ThirdAuthBean
                            // inside a ResponseMod with code 0.
                            authCallBack.onSuccess(new ResponseMod<>(
                                    0, "Taltator auth token success.",
                                    new ThirdAuthBean(data.data.third_uid, data.data.third_token, data.data.third_user)));
                        }
                    }

                    @Override
                    public void onFail(NetResponseMod<ThirdAuthBean> data) {
                        // On failure, the progress view is removed and the server's code and
                        // message are shown.
                        TipUtil.getInstance().dismissProgressView();
                        TipUtil.getInstance().showError(data.code, data.msg);
                    }
                });
    }

    /**
     * Disables and greys the send label, then starts a timer on the email field and the label. It
     * runs 60000 ms with 1000 ms ticks, which is 60 ticks.
     */
    private void setCountDown() {
        tvSendCode.setEnabled(false);
        tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));

        countDownTimerEmail = new CountDownTimerEmail(mActivity, etEmail, tvSendCode,
                60000L, 1000L);
        countDownTimerEmail.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer from running on after the fragment is destroyed.
        if (countDownTimerEmail != null) {
            countDownTimerEmail.cancle();
            countDownTimerEmail = null;
        }
    }
}
