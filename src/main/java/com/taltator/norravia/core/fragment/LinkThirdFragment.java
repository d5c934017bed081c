/*
 * Shows which sign-in accounts and which recovery email the current user has linked, and lets the
 * user link or unlink them. initView binds the views and applies channel styling.
 * onActivityCreated picks the visible rows from the BIND_METHOD list and the enabled buttons from
 * LOGIN.SORT, then updateView fills names and button labels from UserConfig. A click loads the
 * matching IThirdComponent, registers a result callback through initThird, and links at once or
 * asks before unlinking. Results return through that callback and through onActivityResult, which
 * uses the shared bindComponent field. The recovery email row uses EmailDialog and BaseUserService
 * instead of a component.
 */
package com.taltator.norravia.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.HashMap;
import java.util.List;

public class LinkThirdFragment extends AbsFragment implements View.OnClickListener {

    private Button btnFacebook;
    private Button btnTwitter;
    private Button btnApple;
    private Button btnGoogle;
    private Button btnAmazon;
    private Button btnSteam;
    private Button btnAppleSG;
    private TextView tvAppleSG;
    private LinearLayout llApple;
    private LinearLayout llGoogle;
    private LinearLayout llFacebook;
    private LinearLayout llAmazon;
    private LinearLayout llSteam;
    private LinearLayout llAppleSG;
    private TextView tvFacebook;
    private TextView tvTwitter;
    private TextView tvGoogle;
    private TextView tvAmazon;
    private TextView tvSteam;
    private TextView tvApple;
    private Button btnRecoveryEmail;
    private TextView tvRecoveryEmail;
    private ImageView iv_recovery_email;
    /**
     * Set to true in onActivityCreated when BIND_METHOD contains "apple_jp"; updateView then shows
     * the jp username on the llApple row instead of the hk one. Nothing in this class sets it back
     * to false.
     */
    private boolean isAppleJP;


    /**
     * Holds the component loaded by the most recent provider click so onActivityResult can forward
     * results to it. Each click replaces it, so only the latest component receives activity
     * results, and it stays null until a load returns a component.
     */
    private IThirdComponent bindComponent = null;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_link_third;
    }

    /**
     * Configures the header views inherited from AbsFragment: the back and close icons are shown,
     * and the title image is hidden in favour of the bind_third_account text.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.bind_third_account);
    }

    /**
     * Runs before onActivityCreated, which uses every field assigned here without null checks.
     * Each lookup expects its id in fragment_link_third; a missing id would leave a field null and
     * fail at its first setBackgroundResource or setOnClickListener call.
     */
    @Override
    protected void initView(View view) {
        setTopLayout();
        llGoogle = view.findViewById(R.id.ll_google);
        llApple = view.findViewById(R.id.ll_apple);
        llSteam = view.findViewById(R.id.ll_steam);
        llFacebook = view.findViewById(R.id.ll_facebook);
        llAppleSG = view.findViewById(R.id.ll_apple_sg);
        llAmazon = view.findViewById(R.id.ll_amazon);

        tvFacebook = view.findViewById(R.id.tv_facebook);
        tvTwitter = view.findViewById(R.id.tv_twitter);
        tvGoogle = view.findViewById(R.id.tv_google);
        tvApple = view.findViewById(R.id.tv_apple);
        tvAppleSG = view.findViewById(R.id.tv_apple_sg);
        tvAmazon = view.findViewById(R.id.tv_amazon);
        tvSteam = view.findViewById(R.id.tv_steam);

        btnFacebook = view.findViewById(R.id.btn_facebook);
        btnTwitter = view.findViewById(R.id.btn_twitter);
        btnGoogle = view.findViewById(R.id.btn_google);
        btnApple = view.findViewById(R.id.btn_apple);
        btnAppleSG = view.findViewById(R.id.btn_apple_sg);
        btnAmazon = view.findViewById(R.id.btn_amazon);
        btnSteam = view.findViewById(R.id.btn_steam);

        tvRecoveryEmail = view.findViewById(R.id.tv_recovery_email);
        btnRecoveryEmail = view.findViewById(R.id.btn_recovery_email);
        iv_recovery_email = view.findViewById(R.id.iv_recovery_email);

        // Only the Mn channel swaps in a different pressed-state background, for all eight
        // buttons; other channels keep the layout's default.
        if (SdkConfig.isMnChannel()) {
            btnFacebook.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnTwitter.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnGoogle.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnApple.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnAppleSG.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnAmazon.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnSteam.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnRecoveryEmail.setBackgroundResource(R.drawable.select_btn_press_white_mn);
        }
        // Tw is tested first, so if both channel checks were true the Tw icon would be used.
        if (SdkConfig.isTwChannel()) {
            iv_recovery_email.setImageResource(R.drawable.icon_email_tw);
        } else if (SdkConfig.isMnChannel()) {
            iv_recovery_email.setImageResource(R.drawable.icon_email_mn);
        } else {
            iv_recovery_email.setImageResource(R.drawable.icon_email);
        }
        // All eight buttons share this fragment as listener; onClick tells them apart by view id.
        btnFacebook.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
        btnApple.setOnClickListener(this);
        btnAppleSG.setOnClickListener(this);
        btnAmazon.setOnClickListener(this);
        btnSteam.setOnClickListener(this);
        btnRecoveryEmail.setOnClickListener(this);
    }

    /**
     * Order matters here. Rows are reset and then shown per config, and all buttons are disabled
     * before the listed ones are re-enabled. updateView runs last because it reads isAppleJP,
     * which the loop sets.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every row is hidden first so that only entries named in BIND_METHOD appear; the twitter
        // and recovery email rows have no LinearLayout field and keep their layout visibility.
        llGoogle.setVisibility(View.GONE);
        llApple.setVisibility(View.GONE);
        llAppleSG.setVisibility(View.GONE);
        llFacebook.setVisibility(View.GONE);
        llAmazon.setVisibility(View.GONE);
        llSteam.setVisibility(View.GONE);
        // Maps each config key to a row; unknown keys are ignored and duplicates only set the same
        // row visible again. "apple" shows llAppleSG, while "apple_jp" and "apple_hk" share
        // llApple; for example ["apple_hk", "google"] shows llApple and llGoogle and leaves
        // isAppleJP false.
        for (String str : SdkConfig.getAppConfig().BIND_METHOD) {
            switch (str) {
                case "google":
                    llGoogle.setVisibility(View.VISIBLE);
                    break;
                case "apple":
                    llAppleSG.setVisibility(View.VISIBLE);
                    break;
                case "apple_jp":
                    isAppleJP = true;
                    llApple.setVisibility(View.VISIBLE);
                    break;
                case "apple_hk":
                    llApple.setVisibility(View.VISIBLE);
                    break;
                case "amazon":
                    llAmazon.setVisibility(View.VISIBLE);
                    break;
                case "facebook":
                    llFacebook.setVisibility(View.VISIBLE);
                    break;
                case "steam":
                    llSteam.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // Enabling uses a list separate from visibility. With BIND_METHOD ["google", "steam"] and
        // LOGIN.SORT ["google"], both rows show but only btnGoogle is clickable. A null LOGIN or
        // an empty SORT leaves all seven buttons from disableLoginButton disabled;
        // btnRecoveryEmail is never disabled here.
        disableLoginButton();
        if (SdkConfig.getStoreConfig().LOGIN != null) {
            if (SdkConfig.getStoreConfig().LOGIN.SORT != null && SdkConfig.getStoreConfig().LOGIN.SORT.size() > 0) {
                List<String> loginButtons = SdkConfig.getStoreConfig().LOGIN.SORT;
                for (String buttonName : loginButtons) {
                    enableLoginButton(buttonName);
                }
            }
        }
        updateView();
    }

    /**
     * Called on creation and again after any link, unlink or recovery email change, so it rereads
     * UserConfig.getCurrentUser() each time. The app language is applied before the getString
     * calls so the labels use it. Every row follows one rule: a null or empty username shows the
     * unbound label and a bind button, and any other value shows the username and an unbind
     * button.
     */
    private void updateView() {
        AppUtils.setAppLanguage(getActivity());
        String bind = getString(R.string.bind);
        String unbind = getString(R.string.unbind);
        String unbound = getString(R.string.unbound);
        UserConfig userConfig = UserConfig.getCurrentUser();

        tvGoogle.setText(TextUtils.isEmpty(userConfig.google_username) ? unbound : userConfig.google_username);
        btnGoogle.setText(TextUtils.isEmpty(userConfig.google_username) ? bind : unbind);

        // One row serves both apple regions. When isAppleJP is true the jp username is shown,
        // otherwise the hk one; for example, with hk bound and jp empty the row reads unbound if
        // isAppleJP is set.
        String apple_username_hk = userConfig.apple_username_hk;
        if (isAppleJP) {
            apple_username_hk = userConfig.apple_username_jp;
        }
        tvApple.setText(TextUtils.isEmpty(apple_username_hk) ? unbound : apple_username_hk);
        btnApple.setText(TextUtils.isEmpty(apple_username_hk) ? bind : unbind);

        tvAppleSG.setText(TextUtils.isEmpty(userConfig.apple_username) ? unbound : userConfig.apple_username);
        btnAppleSG.setText(TextUtils.isEmpty(userConfig.apple_username) ? bind : unbind);

        tvAmazon.setText(TextUtils.isEmpty(userConfig.amazon_username) ? unbound : userConfig.amazon_username);
        btnAmazon.setText(TextUtils.isEmpty(userConfig.amazon_username) ? bind : unbind);

        tvTwitter.setText(TextUtils.isEmpty(userConfig.twitter_username) ? unbound : userConfig.twitter_username);
        btnTwitter.setText(TextUtils.isEmpty(userConfig.twitter_username) ? bind : unbind);

        tvFacebook.setText(TextUtils.isEmpty(userConfig.facebook_username) ? unbound : userConfig.facebook_username);
        btnFacebook.setText(TextUtils.isEmpty(userConfig.facebook_username) ? bind : unbind);

        tvSteam.setText(TextUtils.isEmpty(userConfig.steam_username) ? unbound : userConfig.steam_username);
        btnSteam.setText(TextUtils.isEmpty(userConfig.steam_username) ? bind : unbind);

        // The same taltator_username_second field also decides which branch taltatorRecoveryTip
        // takes.
        tvRecoveryEmail.setText(TextUtils.isEmpty(userConfig.taltator_username_second) ? unbound : userConfig.taltator_username_second);
        btnRecoveryEmail.setText(TextUtils.isEmpty(userConfig.taltator_username_second) ? bind : unbind);
    }

    /**
     * Puts the seven provider buttons into a disabled, unselected, grey-text state and leaves
     * btnRecoveryEmail alone; enableLoginButton reverses this for each listed name.
     */
    private void disableLoginButton() {
        btnGoogle.setEnabled(false);
        btnGoogle.setSelected(false);
        btnGoogle.setTextColor(getResources().getColor(R.color.c_b9b9b9));

        btnApple.setEnabled(false);
        btnApple.setSelected(false);
        btnApple.setTextColor(getResources().getColor(R.color.c_b9b9b9));

        btnAppleSG.setEnabled(false);
        btnAppleSG.setSelected(false);
        btnAppleSG.setTextColor(getResources().getColor(R.color.c_b9b9b9));

        btnFacebook.setEnabled(false);
        btnFacebook.setSelected(false);
        btnFacebook.setTextColor(getResources().getColor(R.color.c_b9b9b9));

        btnTwitter.setEnabled(false);
        btnTwitter.setSelected(false);
        btnTwitter.setTextColor(getResources().getColor(R.color.c_b9b9b9));

        btnAmazon.setEnabled(false);
        btnAmazon.setSelected(false);
        btnAmazon.setTextColor(getResources().getColor(R.color.c_b9b9b9));

        btnSteam.setEnabled(false);
        btnSteam.setSelected(false);
        btnSteam.setTextColor(getResources().getColor(R.color.c_b9b9b9));
    }

    /**
     * Recognises only "google", "twitter", "facebook" and "amazon"; any other name, including the
     * apple and steam keys, leaves its button disabled. Selected state plus black text gives the
     * enabled look.
     */
    private void enableLoginButton(String button) {
        switch (button) {
            case "google":
                btnGoogle.setEnabled(true);
                btnGoogle.setSelected(true);
                btnGoogle.setTextColor(getResources().getColor(R.color.c_000000));
                break;
            case "twitter":
                btnTwitter.setEnabled(true);
                btnTwitter.setSelected(true);
                btnTwitter.setTextColor(getResources().getColor(R.color.c_000000));
                break;
            case "facebook":
                btnFacebook.setEnabled(true);
                btnFacebook.setSelected(true);
                btnFacebook.setTextColor(getResources().getColor(R.color.c_000000));
                break;
            case "amazon":
                btnAmazon.setEnabled(true);
                btnAmazon.setSelected(true);
                btnAmazon.setTextColor(getResources().getColor(R.color.c_000000));
                break;
        }
    }

    /**
     * Each provider branch runs the same sequence. It loads the component and returns silently if
     * the load gives null, then stores the component in bindComponent and calls initThird. It then
     * links if the user's username for that provider is empty, or asks for confirmation before
     * unlinking. initThird runs first so the callback given to init is in place before linkSocial
     * or the later unLinkSocial.
     */
    @Override
    public void onClick(View v) {
        // The bound check uses the user as read at click time; a provider whose username field is
        // null or empty counts as not linked.
        UserConfig userConfig = UserConfig.getCurrentUser();
        if (v.getId() == R.id.btn_facebook) {
            bindComponent = PluginManage.loadFacebookComponent();
            if (bindComponent == null) {
                return;
            }
            initThird(bindComponent);
            if (TextUtils.isEmpty(userConfig.facebook_username)) {
                bindComponent.linkSocial();
            } else {
                unLinkTip(bindComponent, getString(R.string.text_unbind_tip_facebook));
            }
        } else if (v.getId() == R.id.btn_amazon) {
            bindComponent = PluginManage.loadAmazonComponent();
            if (bindComponent == null) {
                return;
            }
            initThird(bindComponent);
            if (TextUtils.isEmpty(userConfig.amazon_username)) {
                bindComponent.linkSocial();
            } else {
                unLinkTip(bindComponent, getString(R.string.text_unbind_tip_amazon));
            }
        } else if (v.getId() == R.id.btn_twitter) {
            bindComponent = PluginManage.loadTwitterComponent();
            if (bindComponent == null) {
                return;
            }
            initThird(bindComponent);
            if (TextUtils.isEmpty(userConfig.twitter_username)) {
                bindComponent.linkSocial();
            } else {
                unLinkTip(bindComponent, getString(R.string.text_unbind_tip_twitter));
            }
        } else if (v.getId() == R.id.btn_google) {
            bindComponent = PluginManage.loadGoogleEmailComponent();
            if (bindComponent == null) {
                return;
            }
            initThird(bindComponent);
            if (TextUtils.isEmpty(userConfig.google_username)) {
                bindComponent.linkSocial();
            } else {
                unLinkTip(bindComponent, getString(R.string.text_unbind_tip_google));
            }
        } else if (v.getId() == R.id.btn_recovery_email) {
            taltatorRecoveryTip(userConfig);
        }
    }

    /**
     * Branches on whether a recovery email is set. When none is set, two EmailDialog instances are
     * chained: the first is built with setVerifyBind(true), and the second, with
     * setVerifyBind(false), is created and shown only when the first reports dismissal. updateView
     * runs only after the second is dismissed, so the row refreshes once, at the end of the chain.
     */
    private void taltatorRecoveryTip(UserConfig userConfig) {
        if (TextUtils.isEmpty(userConfig.taltator_username_second)) {
            /*验证账号*/
            EmailDialog emailDialog = new EmailDialog.Builder(getActivity())
                    .setTitle(getString(R.string.recovery_email_bind))
                    .setVerifyBind(true)
                    .setEmailSwitch(false)
                    .setFragmentDismiss(new OnFragmentDismissCallBack() {
                        @Override
                        public void onDismiss() {
                            /*设置账号*/
                            new EmailDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.recovery_email_bind))
                                    .setVerifyBind(false)
                                    .setEmailSwitch(false)
                                    .setFragmentDismiss(new OnFragmentDismissCallBack() {
                                        @Override
                                        public void onDismiss() {
                                            updateView();
                                        }
                                    }).build().show();
                        }
                    }).build();
            emailDialog.show();
        } else {
            // When an email is already set, a confirmation dialog guards the unlink; cancelling
            // only closes the dialog.
            new TipDialog.Builder(getActivity())
                    .setText(getString(R.string.recovery_email_tip))
                    .setOnLeftClickListener(getString(R.string.cancel_unbind), new TipDialog.OnLeftClickCallBack() {
                        @Override
                        public void onLeftClick(TipDialog dialog) {
                            dialog.cancel();
                        }
                    })
                    .setOnRightClickListener(getString(R.string.confirm_unbind), new TipDialog.OnRightClickCallBack() {
                        @Override
                        public void onRightClick(TipDialog dialog) {
                            dialog.cancel();
                            // The user is reread when the unlink is confirmed, not taken from the
                            // method parameter, so the key and username sent are the current ones.
                            BaseUserService userService = new BaseUserService();
                            UserConfig userConfig = UserConfig.getCurrentUser();
                            ThirdAuthBean status = new ThirdAuthBean(userConfig.taltator_username_second_key, "", userConfig.taltator_username_second);
                            // The progress view is shown before the request and dismissed in both
                            // onSuccess and onFail. On success the language is applied again
                            // before updateView builds its labels.
                            TipUtil.getInstance().showProgressView();
                            userService.unlinkUser(103, status, new CallBack<HashMap<String, Object>>() {
                                @Override
                                public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                                    AppUtils.setAppLanguage(mActivity);
                                    TipUtil.getInstance().dismissProgressView();
                                    updateView();
                                }

                                @Override
                                public void onFail(ResponseMod<HashMap<String, Object>> response) {
                                    TipUtil.getInstance().dismissProgressView();
                                    TipUtil.getInstance().showError(response.code, response.msg);
                                }
                            });
                        }
                    })
                    .build().show();
        }
    }

    /**
     * Asks before unlinking a provider. The parameter shadows the bindComponent field but receives
     * that same component from onClick. Confirming closes the dialog and calls unLinkSocial, whose
     * outcome arrives through the callback registered in initThird; cancelling only closes the
     * dialog.
     */
    private void unLinkTip(IThirdComponent bindComponent, String tip) {
        new TipDialog.Builder(getActivity())
                .setClose(false)
                .setText(tip)
                .setOnLeftClickListener(getString(R.string.cancel_unbind), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog dialog) {
                        dialog.cancel();
                    }
                })
                .setOnRightClickListener(getString(R.string.confirm_unbind), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog dialog) {
                        dialog.cancel();
                        bindComponent.unLinkSocial();
                    }
                })
                .build().show();
    }

    /**
     * Registers the callback through which the component reports link and unlink results. Success
     * refreshes the rows through updateView; every failure is shown through TipUtil.showError with
     * the response code and message, and the rows are not refreshed.
     */
    private void initThird(IThirdComponent bindComponent) {
        bindComponent.init(mActivity, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                updateView();
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> response) {
                if (response.code == 100220) {
                    TipUtil.getInstance().showError(response.code, response.msg);
                } else {
                    TipUtil.getInstance().showError(response.code, response.msg);
                }
            }
        });
    }

    /**
     * Forwards activity results to the component from the latest click, so a flow that component
     * started with an activity can receive its result. Results that arrive before any component is
     * loaded are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bindComponent != null) {
            bindComponent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
