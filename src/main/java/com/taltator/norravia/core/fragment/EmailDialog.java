/*
 * Shows a dialog in which the user enters an email address, requests a verification code and
 * submits it, then either links that address to the current account or confirms a change of the
 * bound email. The Builder fixes the activity, title, dismiss callback and two modes before the
 * dialog is shown. Verify-bind locks the field to the current user's address and uses the
 * change-bind requests. Email-switch adds a foldable list for choosing the primary or recovery
 * address. initView binds and styles the views per channel, initData wires watchers and fills
 * fields, and clicks route to sendCode or loginEmail, which validate input, call AuthService and
 * report through TipUtil. The isRecoveryNet flag is shared by both requests and picks which
 * address and link type they use.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.plugins.third.email.auth.AuthService;
import com.taltator.norravia.core.plugins.third.email.login.TaltatorAuthHelper;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.CheckUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.views.CountDownTimerEmail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * description：邮箱登录弹窗
 */
public class EmailDialog extends AbsDialog implements View.OnClickListener {

    private TextView tvEmailSwitch, tvSendCode;
    private EditText etEmail, etEmailCode;
    private Button button;
    /**
     * Null until the first code request succeeds; each later success replaces it with a new timer,
     * and cancel stops and clears it.
     */
    public CountDownTimerEmail countDownTimerEmail;
    private String title;
    /**
     * Fixed by the builder. When true, the email field is read-only and prefilled with the current
     * user's username, and both requests go through AuthService's change-bind calls instead of the
     * plain captcha and authorize calls.
     */
    private boolean isVerifyBind;
    private LinearLayout llEmail, llEmailCode, llEmailSwitch, llView;
    private ImageView ivEmail, ivEmailCode, ivOpenFold;
    /**
     * Called without a null check after a successful submit in either mode, so the builder must
     * supply it before a submit can succeed.
     */
    private OnFragmentDismissCallBack onFragmentDismissCallBack;
    private RecyclerView recyclerView;
    private boolean isEmailSwitch;// 是否展示邮箱切换
    /**
     * Built only in switch mode. The primary-email label comes first, and the recovery label is
     * added second only when the current user has a non-empty second username, so it holds one or
     * two entries.
     */
    private ArrayList<String> emailList;
    private boolean isRecoveryNet;// 是否验证携带到服务器的邮箱是否是绑定邮箱 区分是否是恢复邮箱
    /**
     * Created anew inside each successful authorize callback and used only for the linkUser call
     * that follows it.
     */
    protected BaseUserService loginService;

    /**
     * For the fragment manager alone, which rebuilds a shown dialog with it; AbsDialog closes
     * such a dialog at once.
     */
    public EmailDialog() {
    }

    /**
     * The builder is the SDK's only way to create this dialog. The activity is stored before the
     * dialog's views exist, and all mode flags are fixed at construction.
     */
    private EmailDialog(Builder builder) {
        this.mActivity = builder.activity;
        this.isVerifyBind = builder.isVerifyBind;
        this.isEmailSwitch = builder.isEmailSwitch;
        this.title = builder.title;
        this.onFragmentDismissCallBack = builder.onFragmentDismissCallBack;
    }

    /**
     * Configures the header views inherited from the base dialog. INVISIBLE keeps the back icon's
     * space so the layout does not shift, and the text title replaces the image title and divider.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    /**
     * Looks up every view this dialog uses and applies one of three channel styles: Tw, Mn, or the
     * default. It then wires clicks. It reads the builder's title through setTopLayout, so the
     * fields must already be set by the constructor.
     */
    @Override
    protected void initView(View view) {
        setTopLayout();
        llView = (LinearLayout) view.findViewById(R.id.ll_view);
        llEmail = (LinearLayout) view.findViewById(R.id.ll_email);
        llEmailCode = (LinearLayout) view.findViewById(R.id.ll_email_code);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etEmailCode = (EditText) view.findViewById(R.id.et_email_code);
        ivEmail = (ImageView) view.findViewById(R.id.iv_email);
        ivEmailCode = (ImageView) view.findViewById(R.id.iv_email_code);
        tvSendCode = (TextView) view.findViewById(R.id.tv_send_code);
        button = (Button) view.findViewById(R.id.button);
        recyclerView = (RecyclerView) view.findViewById(R.id.rview);
        llEmailSwitch = (LinearLayout) view.findViewById(R.id.ll_email_switch);
        tvEmailSwitch = (TextView) view.findViewById(R.id.tv_email_switch);
        ivOpenFold = (ImageView) view.findViewById(R.id.iv_open_fold);
        //台湾渠道
        if (SdkConfig.isTwChannel()) {
            llEmail.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            llEmailCode.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            button.setTextColor(getResources().getColor(R.color.c_ffffff));
            button.setBackgroundResource(R.drawable.bg_4486f7_radius_20);
            recyclerView.setBackgroundResource(R.drawable.bg_stroke_ffffff_radius_16);
            llEmailSwitch.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            etEmail.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_a4a4a4));
        } else if (SdkConfig.isMnChannel()) {
            llEmail.setBackgroundResource(R.drawable.bg_stroke_606060);
            llEmailCode.setBackgroundResource(R.drawable.bg_stroke_606060);
            button.setTextColor(getResources().getColor(R.color.c_ffffff));
            button.setBackgroundResource(R.drawable.bg_607aae_radius_8);
            recyclerView.setBackgroundResource(R.drawable.bg_login_quick_recyclerview_mn);
            llEmailSwitch.setBackgroundResource(R.drawable.bg_stroke_606060);
            etEmail.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_a4a4a4));
        } else {
            llEmail.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
            llEmailCode.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
            button.setTextColor(getResources().getColor(R.color.c_ffe656));
            button.setBackgroundResource(R.drawable.bg_000000);
            recyclerView.setBackgroundResource(R.drawable.bg_login_quick_recyclerview);
            llEmailSwitch.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
            etEmail.setHintTextColor(getResources().getColor(R.color.c_b9b9b9));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_b9b9b9));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        }
        // Send and submit go through a FastDoubleClick wrapper built around this dialog, while the
        // switch row calls onClick directly.
        tvSendCode.setOnClickListener(new FastDoubleClick(this));
        button.setOnClickListener(new FastDoubleClick(this));
        llEmailSwitch.setOnClickListener(this);
        // Back is hidden by setTopLayout but still wired. Both header icons use this class's
        // cancel override, so a running countdown is stopped too.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * Routes by view id: send calls sendCode with no captcha, submit calls loginEmail, and the
     * switch row toggles the address list.
     */
    @Override
    public void onClick(View v) {
        //发送验证码
        if (v.getId() == R.id.tv_send_code) {
            sendCode(null);
        } else if (v.getId() == R.id.button) {
            // 输入验证码邮箱登录
            loginEmail();
        } else if (v.getId() == R.id.ll_email_switch) {
            changeOpenFold();
        }
    }

    // 获取人机验证结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call runs first, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK captcha result that carries data triggers a resend. A cancelled captcha, or
        // JSON that GsonUtils cannot turn into a CaptchaEntity, leaves the dialog unchanged. A
        // parsed entity goes down the same sendCode path as a plain send, now with the captcha
        // attached.
        if (resultCode == Activity.RESULT_OK && requestCode == CaptchaActivity.CAPTCHA_RESULT
                && data != null) {
            String json = data.getStringExtra(CaptchaActivity.CAPTCHA_ENTITY);
            CaptchaEntity captchaEntity = GsonUtils.gsonToBean(json, CaptchaEntity.class);
            if (captchaEntity != null) {
                sendCode(captchaEntity);
            }
        }
    }

    /**
     * The tag names the icon on screen, not the list state. A tag of "open" becomes "fold" and
     * shows the list. Any other tag, including null, becomes "open" and hides the list.
     */
    private void changeOpenFold() {
        if (TextUtils.equals((CharSequence) ivOpenFold.getTag(), "open")) {
            ivOpenFold.setTag("fold");
            ivOpenFold.setImageResource(R.drawable.icon_fold);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            ivOpenFold.setTag("open");
            ivOpenFold.setImageResource(R.drawable.icon_open);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills fields and wires listeners on the views found by initView, then applies the
     * verify-bind and switch modes. Order matters: the email text watcher is added before
     * verify-bind prefills the address.
     */
    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(title)) {
            // The cast requires tvTitle to sit in a RelativeLayout. The title is pinned to the
            // bottom only when a non-empty title was given.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tvTitle.setLayoutParams(layoutParams);
            // Hints are chosen by exact comparison with localized strings. A caller must pass one
            // of these strings in the same app language, which the Builder sets. Any other title
            // keeps the layout's own hint.
            if (TextUtils.equals(title, mActivity.getString(R.string.bind_email))) {
                etEmail.setHint(R.string.input_email);
            } else if (TextUtils.equals(title, mActivity.getString(R.string.update_email))) {
                etEmail.setHint(R.string.input_new_email);
            } else if (TextUtils.equals(title, mActivity.getString(R.string.recovery_email_bind))) {
                etEmail.setHint(R.string.recovery_email_please);
            }
        }
        // The clear icon hides in verify-bind mode, because the locked address cannot be cleared.
        if (TextUtils.isEmpty(etEmail.getText()) || isVerifyBind) {
            ivEmail.setVisibility(View.GONE);
        } else {
            ivEmail.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(etEmailCode.getText())) {
            ivEmailCode.setVisibility(View.VISIBLE);
        } else {
            ivEmailCode.setVisibility(View.GONE);
        }
        // Sending starts disabled and greyed whatever the field holds. Only the email text watcher
        // below turns it on.
        if (TextUtils.isEmpty(etEmail.getText())) {
            tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
            tvSendCode.setEnabled(false);
        } else {
            tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
            tvSendCode.setEnabled(false);
        }
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In verify-bind mode, sending is enabled on any text change, even one that leaves
                // the field empty.
                if (isVerifyBind) {
                    ivEmail.setVisibility(View.GONE);
                    // A Boolean true tag on tvSendCode makes the watcher leave the send control's
                    // color and enabled state alone. A missing tag, a tag of another type, or
                    // false lets it change.
                    if (tvSendCode.getTag() == null || !(tvSendCode.getTag() instanceof Boolean)
                            || !(boolean) tvSendCode.getTag()) {
                        tvSendCode.setTextColor(getResources().getColor(R.color.c_000000));
                        tvSendCode.setEnabled(true);
                    }
                } else {
                    // Outside verify-bind, an empty field greys and disables sending, and a
                    // non-empty one turns it black and enables it, subject to the same tag rule.
                    if (TextUtils.isEmpty(s)) {
                        ivEmail.setVisibility(View.GONE);
                        if (tvSendCode.getTag() == null || !(tvSendCode.getTag() instanceof Boolean)
                                || !(boolean) tvSendCode.getTag()) {
                            tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
                            tvSendCode.setEnabled(false);
                        }
                    } else {
                        ivEmail.setVisibility(View.VISIBLE);
                        if (tvSendCode.getTag() == null || !(tvSendCode.getTag() instanceof Boolean)
                                || !(boolean) tvSendCode.getTag()) {
                            tvSendCode.setTextColor(getResources().getColor(R.color.c_000000));
                            tvSendCode.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The clear icon shows only while the field has focus and text, and never in verify-bind
        // mode. Losing focus always hides it.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivEmail.setVisibility(TextUtils.isEmpty(etEmail.getText().toString()) || isVerifyBind ? View.GONE : View.VISIBLE);
                } else {
                    ivEmail.setVisibility(View.GONE);
                }
            }
        });
        // Mirrors the email field's clear-icon rule for the code field, with no verify-bind
        // exception.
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
                    ivEmailCode.setVisibility(TextUtils.isEmpty(etEmailCode.getText().toString()) ? View.GONE
                            : View.VISIBLE);
                } else {
                    ivEmailCode.setVisibility(View.GONE);
                }
            }
        });
        // Clearing through setText fires the text watcher, so the icon hides again and, outside
        // verify-bind, sending is disabled.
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
        // Locks the address against touch, keys and focus before prefilling it. The Tw channel
        // restyles the container, while the others restyle the field itself.
        if (isVerifyBind) {
            etEmail.setFocusableInTouchMode(false);
            etEmail.setKeyListener(null);
            etEmail.setClickable(false);
            etEmail.setFocusable(false);
            etEmail.setEnabled(false);
            etEmail.setText(UserConfig.getCurrentUser().taltator_username);
            if (SdkConfig.isTwChannel()) {
                llEmail.setBackgroundResource(R.drawable.bg_stroke_cccccc_e6e6e6_radius_20);
            } else if (SdkConfig.isMnChannel()) {
                etEmail.setBackgroundResource(R.drawable.bg_stroke_606060_color_efefef);
            } else {
                etEmail.setBackgroundResource(R.drawable.bg_f5f5f5);
            }
            // Verify-bind is the first step of a change, so the button reads "next".
            button.setText(mActivity.getString(R.string.next));
        } else {
            // Outside verify-bind, the button reads "confirm bind" when the title is the
            // update-email string, and "sure" for every other title, including none.
            button.setText(TextUtils.equals(title, mActivity.getString(R.string.update_email)) ? mActivity.getString(R.string.confirm_bind_email)
                    : mActivity.getString(R.string.sure));
        }

        //底部有切换邮箱选项时
        if (isEmailSwitch) {
            llEmailSwitch.setVisibility(View.VISIBLE);
            // The label strings, not addresses, fill the list. The selection handler later
            // compares the chosen label with the recovery label.
            emailList = new ArrayList<>();
            emailList.add(getString(R.string.primary_email_verification));
            if (!TextUtils.isEmpty(UserConfig.getCurrentUser().taltator_username_second)) {
                emailList.add(getString(R.string.recovery_email_verification));
            }
            // The first label, primary, is shown by default, and isRecoveryNet stays false until a
            // selection changes it.
            tvEmailSwitch.setText(emailList.get(0));
            // Starting from "open" means the first tap on the switch row shows the list.
            ivOpenFold.setTag("open");
            ivOpenFold.setImageResource(R.drawable.icon_open);
            initRecycler(emailList);
        } else {
            llEmailSwitch.setVisibility(View.GONE);
            // Without the switch row, llView is fixed to the dp188 height. The cast requires its
            // parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llView.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp188);
            llView.setLayoutParams(layoutParams);
        }
        // The list starts hidden in every mode, matching the "open" icon set above.
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Sets up the vertical address list and its adapter. It is called once, from initData, in
     * switch mode.
     */
    private void initRecycler(ArrayList<String> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        //设置item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 非台湾渠道时增加列表上边距
        if (!SdkConfig.isTwChannel()) {
            // Example: the default channel adds dp_4 to the top margin, Mn adds dp_1, and Tw adds
            // nothing.
            int marginPx = (int) getResources().getDimension(R.dimen.dp_4);
            if (SdkConfig.isMnChannel()) {
                marginPx = (int) getResources().getDimension(R.dimen.dp_1);
            }
            // The cast requires a FrameLayout parent. The extra margin is added to the current
            // one, so each call would add it again.
            FrameLayout.LayoutParams rvLayoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            rvLayoutParams.setMargins(rvLayoutParams.leftMargin, rvLayoutParams.topMargin + marginPx, rvLayoutParams.rightMargin, rvLayoutParams.bottomMargin);
            recyclerView.setLayoutParams(rvLayoutParams);
        }
        // Selecting a label updates the row text, folds the list, sets isRecoveryNet from the
        // label, and writes the matching username into the email field. That write fires the email
        // text watcher.
        EmailSwitchAdapter emailSwitchAdapter = new EmailSwitchAdapter(list, new SeletedEmailListener() {
            @Override
            public void onSelected(String seletedEmail) {
                tvEmailSwitch.setText(seletedEmail);
                changeOpenFold();
                //恢复邮箱
                isRecoveryNet = TextUtils.equals(seletedEmail, getString(R.string.recovery_email_verification));
                UserConfig userConfig = UserConfig.getCurrentUser();
                // Example: picking the recovery label fills in taltator_username_second, and
                // picking the primary label fills in taltator_username.
                etEmail.setText(isRecoveryNet ? userConfig.taltator_username_second : userConfig.taltator_username);
            }
        });
        recyclerView.setAdapter(emailSwitchAdapter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_link_email;
    }

    //发送验证码
    private void sendCode(CaptchaEntity captchaEntity) {
        String email = etEmail.getText().toString().trim();
        // Resets the app language before any toast, so messages use the same language as the
        // titles compared in initData.
        AppUtils.setAppLanguage(mActivity);
        if (TextUtils.isEmpty(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_email));
        } else if (!CheckUtils.checkEmail(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_email));
        } else {
            // The progress view is shown only after validation passes. Each callback dismisses it
            // before doing anything else.
            TipUtil.getInstance().showProgressView(getDialog());
            // With the recovery-bind title, this overrides any earlier switch choice: recovery is
            // used outside verify-bind, and the primary address in verify-bind.
            if (TextUtils.equals(title, getString(R.string.recovery_email_bind))) {
                isRecoveryNet = !isVerifyBind;
            }
            // Verify-bind requests a change-bind code using only the recovery flag and captcha,
            // without the field's text. The other branch sends the typed address.
            if (isVerifyBind) {
                // 邮箱切换中的绑定账号时，用另一种请求方式
                AuthService.getInstance().requestChangeBindCaptcha(isRecoveryNet, captchaEntity, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                        TipUtil.getInstance().dismissProgressView();
                        // Starting the countdown first disables and greys sending at once, before
                        // the toast and the focus move.
                        setCountDown();
                        TipUtil.getInstance().showToast(mActivity.getString(R.string.send_verification_code_success));
                        // 聚焦验证码输入框
                        focusEmailCode();
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> response) {
                        TipUtil.getInstance().dismissProgressView();
                        // Failure leaves sending in whatever state the watcher last set, so the
                        // user can retry.
                        TipUtil.getInstance().showError(response.code, response.msg);
                    }
                });
            } else {
                AuthService.getInstance().requestCaptcha(email, captchaEntity, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                        TipUtil.getInstance().dismissProgressView();
                        setCountDown();
                        TipUtil.getInstance().showToast(mActivity.getString(R.string.send_verification_code_success));
                        // 聚焦验证码输入框
                        focusEmailCode();
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> response) {
                        TipUtil.getInstance().dismissProgressView();
                        TipUtil.getInstance().showError(response.code, response.msg);
                    }
                });
            }
        }
    }

    //获取验证码成功，聚焦验证码输入框，弹出键盘
    private void focusEmailCode() {
        // The code field is made focusable again before requesting focus, then the soft keyboard
        // is asked to open on it.
        etEmailCode.setFocusable(true);
        etEmailCode.setFocusableInTouchMode(true);
        etEmailCode.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) etEmailCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etEmailCode, 0);
    }


    /**
     * 输入验证码后调此方法接口
     */
    private void loginEmail() {
        // Checks run in order: empty address, address format, empty code, then code length. Only
        // the first failure shows a toast.
        String EmailAddress = etEmail.getText().toString().trim();
        String verificationNum = etEmailCode.getText().toString().trim();
        AppUtils.setAppLanguage(mActivity);
        if (TextUtils.isEmpty(EmailAddress)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_email));
        } else if (!CheckUtils.checkEmail(EmailAddress)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_email));
        } else if (TextUtils.isEmpty(verificationNum)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_verification_code));
        } else if (verificationNum.length() != 6) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_code));
        } else {
            // Reaching here needs a valid-looking address and a code of exactly six characters
            // after trimming. "12345" and "1234567" are rejected, while " 123456 " is sent as
            // "123456".
            TipUtil.getInstance().showProgressView(getDialog());
            // Verify-bind confirms the change with the code and recovery flag alone. Otherwise the
            // typed address and code are authorized, and the result is then linked to the account.
            if (isVerifyBind) {
                // 邮箱切换中的绑定账号时，用另一种请求方式
                AuthService.getInstance().authorizeChange(isRecoveryNet, verificationNum, new CallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseMod<Object> response) {
                        TipUtil.getInstance().dismissProgressView();
                        // The dialog is cancelled before the callback runs, so the countdown is
                        // already stopped when the caller reacts.
                        EmailDialog.this.cancel();
                        onFragmentDismissCallBack.onDismiss();
                    }

                    @Override
                    public void onFail(ResponseMod<Object> response) {
                        TipUtil.getInstance().dismissProgressView();
                        TipUtil.getInstance().showError(response.code, response.msg);
                    }
                });
            } else {
                // A successful authorize does not dismiss the progress view. It stays up through
                // the nested linkUser call, whose callbacks dismiss it.
                AuthService.getInstance().authorize(10002, EmailAddress, verificationNum, new LoginCallBack<ThirdAuthBean>() {
                    @Override
                    public void onSuccess(NetResponseMod<ThirdAuthBean> data) {
                        //登陆成功,绑定账号
                        loginService = new BaseUserService();
                        // The link type is 103 for the recovery address, and the helper's
                        // third-platform type otherwise. data.data carries the authorize result
                        // into the link call.
                        loginService.linkUser(isRecoveryNet ? 103 : new TaltatorAuthHelper().getThirdPlatformType(), data.data, new CallBack<HashMap<String, Object>>() {
                            @Override
                            public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                                TipUtil.getInstance().dismissProgressView();
                                EmailDialog.this.cancel();
                                onFragmentDismissCallBack.onDismiss();
                                // 埋点
                                IAnalyticsComponent analyticsIns = PluginManage.loadAnalyticsComponent();
                                // Analytics is optional. When no component is loaded, the bind is
                                // not tracked, but success handling has already finished.
                                if (analyticsIns != null) {
                                    // The event label follows the same recovery flag as the link
                                    // type: "recovery_email" or "taltator".
                                    analyticsIns.ysdk_account_bind(isRecoveryNet ? "recovery_email" : "taltator");
                                }
                            }

                            @Override
                            public void onFail(ResponseMod<HashMap<String, Object>> response) {
                                TipUtil.getInstance().dismissProgressView();
                                TipUtil.getInstance().showError(response.code, response.msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(NetResponseMod<ThirdAuthBean> data) {
                        // Authorize failure reports the server's code and message, and the dialog
                        // stays open for another attempt.
                        TipUtil.getInstance().dismissProgressView();
                        TipUtil.getInstance().showError(data.code, data.msg);
                    }
                });
            }
        }
    }

    //开始验证码倒计时
    private void setCountDown() {
        // 60 * 1000 = 60000 ms in total with 1000 ms ticks, so the countdown runs about 60 ticks.
        // The timer receives both the email field and the send control.
        tvSendCode.setEnabled(false);
        tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        countDownTimerEmail = new CountDownTimerEmail(mActivity, etEmail, tvSendCode, 60 * 1000, 1000);
        // 控制验证码获取
        countDownTimerEmail.start();
    }

    /**
     * Collects the dialog's settings. Unset flags default to false, and the title and callback to
     * null. build passes them to the private constructor.
     */
    public static class Builder {
        private String title;
        private boolean isVerifyBind;
        private Activity activity;
        private boolean isEmailSwitch;
        private OnFragmentDismissCallBack onFragmentDismissCallBack;

        public Builder(Activity activity) {
            // The language is set on the activity before anything else, so strings loaded later
            // match the app language.
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public Builder setVerifyBind(boolean verifyBind) {
            isVerifyBind = verifyBind;
            return this;
        }

        public Builder setEmailSwitch(boolean emailSwitch) {
            isEmailSwitch = emailSwitch;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFragmentDismiss(OnFragmentDismissCallBack onFragmentDismissCallBack) {
            this.onFragmentDismissCallBack = onFragmentDismissCallBack;
            return this;
        }

        /**
         * Each call creates a new dialog holding the builder's current values.
         */
        public EmailDialog build() {
            return new EmailDialog(this);
        }
    }

    /**
     * Runs the base cancel first, then stops and drops any running countdown, so it does not keep
     * driving the send control after the dialog closes.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (countDownTimerEmail != null) {
            countDownTimerEmail.cancle();
            countDownTimerEmail = null;
        }
    }

    /**
     * Inner, non-static adapter that shows one row per label and reports taps to the listener. It
     * keeps the list it was given rather than a copy.
     */
    public class EmailSwitchAdapter extends RecyclerView.Adapter<EmailSwitchAdapter.MyHolder> {
        private ArrayList<String> datas;
        private SeletedEmailListener seletedEmailListener;

        public EmailSwitchAdapter(ArrayList<String> data, SeletedEmailListener seletedEmailListener) {
            datas = data;
            this.seletedEmailListener = seletedEmailListener;
        }

        //渲染item
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_email_switch, parent, false);
            return new MyHolder(view);
        }

        //内部类
        class MyHolder extends RecyclerView.ViewHolder {
            private TextView tvItemEmail;
            private View vLine;

            public MyHolder(View itemView) {
                super(itemView);
                //得到控件对象
                tvItemEmail = (TextView) itemView.findViewById(R.id.tv_item_email);
                vLine = itemView.findViewById(R.id.v_line);
            }
        }

        //绑定数据
        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            String item = datas.get(position);
            // On Tw and Mn, the divider is hidden on the first row and shown on the rest. The
            // default channel shows it on every row.
            holder.vLine.setVisibility(SdkConfig.isTwChannel() || SdkConfig.isMnChannel() ? (position == 0 ? View.GONE : View.VISIBLE) : View.VISIBLE);
            holder.tvItemEmail.setText(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's label string, which the handler in initRecycler compares
                    // against the recovery label.
                    seletedEmailListener.onSelected(item);
                }
            });
        }

        //得到item总数
        @Override
        public int getItemCount() {
            // One or two in this dialog, depending on whether the user has a second username.
            return datas.size();
        }

    }

    /**
     * Callback for a row tap, receiving the displayed label rather than an address.
     */
    public interface SeletedEmailListener {
        void onSelected(String seletedEmail);
    }
}
