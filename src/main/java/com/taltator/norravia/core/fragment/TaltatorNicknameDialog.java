/*
 * Shows a dialog where the user types a nickname and submits it to the server through
 * BaseUserService. A Builder collects the activity, starting nickname, mode flags, button label
 * and a success callback. initView then styles the views for the SDK channel and the layout
 * context, and initData fills in text, wires the listeners and sends the request. The submit
 * button is enabled only while the field holds text. The callback fires only after the server
 * reports success, which leaves dismissal to the caller.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.HashMap;
import java.util.Locale;

public class TaltatorNicknameDialog extends AbsDialog {

    /**
     * Starting text for the field; when it is null or empty, initData falls back to a generated
     * value instead.
     */
    private String nickname;
    /**
     * True when the dialog is shown inside the user center; it only affects the button margin and
     * the landscape width in initView.
     */
    private boolean isUserCenter;
    /**
     * Chooses between edit mode, which shows the header with a title and hides both description
     * lines, and first-time mode, which hides the whole header bar.
     */
    private boolean isUpdate;

    private String textLeft;
    /**
     * Invoked only after setTaltatorNickname succeeds, never on failure; it receives this dialog
     * so the caller decides whether to close it.
     */
    private OnLeftClickCallBack onLeftClickListener;

    private LinearLayout llNickname;
    private EditText etNickname;
    private ImageView ivClear;
    private TextView tvNickLimit;
    private Button btnLeft;
    private TextView tvDesNickname;
    private TextView tvDesNickname1;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_taltator_nickname;
    }

    /**
     * Sets up header views from the base class: the close icon is shown, the back icon is hidden
     * but still takes space (INVISIBLE), the divider and image title are removed, and the text
     * title is shown. It is called only in update mode.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);

        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);

        tvTitle.setText(getString(R.string.edit_nickname));
    }

    @Override
    protected void initView(View rootView) {
        llNickname = rootView.findViewById(R.id.ll_nickname);
        etNickname = rootView.findViewById(R.id.et_nickname);
        tvNickLimit = rootView.findViewById(R.id.tv_nick_limit);
        ivClear = rootView.findViewById(R.id.iv_clear);
        btnLeft = rootView.findViewById(R.id.button);

        tvDesNickname = rootView.findViewById(R.id.tv_des_nickname);
        tvDesNickname1 = rootView.findViewById(R.id.tv_des_nickname1);


        // TW and MN get rounded or stroked backgrounds with fixed white button text. Every other
        // channel gets a light stroke with yellow text, which setEtNicknameStatus later switches
        // to grey while the field is empty.
        if (SdkConfig.isTwChannel()) {
            llNickname.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            btnLeft.setBackgroundResource(R.drawable.select_button_enable_20);
            btnLeft.setTextColor(getResources().getColor(R.color.c_ffffff));
        } else if (SdkConfig.isMnChannel()) {
            llNickname.setBackgroundResource(R.drawable.bg_stroke_606060);
            btnLeft.setBackgroundResource(R.drawable.select_button_enable_8);
            btnLeft.setTextColor(getResources().getColor(R.color.c_ffffff));
        } else {
            llNickname.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
            btnLeft.setBackgroundResource(R.drawable.select_button_enable);
            btnLeft.setTextColor(getResources().getColor(R.color.c_ffe656));
        }


        // 如果是个人中心内弹框，部分样式需要单独设置
        if (isUserCenter) {
            // Both casts assume the button and the root view sit in a LinearLayout; any other
            // parent type would throw ClassCastException here.
            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) btnLeft.getLayoutParams();
            buttonParams.topMargin = (int) getResources().getDimension(R.dimen.dp30);
            btnLeft.setLayoutParams(buttonParams);
            // The root is narrowed to a fixed dp376 width only in landscape; portrait keeps the
            // width from the layout.
            if (!AppUtils.isPortrait(mActivity)) {
                LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                parentParams.width = (int) getResources().getDimension(R.dimen.dp376);
                rootView.setLayoutParams(parentParams);
            }
        }
    }

    /**
     * Enabled and selected both follow whether the text is non-empty, so an empty field disables
     * the button and also switches its selector drawable. The colour swap is skipped for TW and MN
     * because those channels keep the white text set in initView.
     */
    private void setEtNicknameStatus(String s) {
        boolean isEnable = !TextUtils.isEmpty(s);
        btnLeft.setEnabled(isEnable);
        btnLeft.setSelected(isEnable);
        if (!SdkConfig.isTwChannel() && !SdkConfig.isMnChannel()) {
            btnLeft.setTextColor(isEnable ? getResources().getColor(R.color.c_ffe656) : getResources().getColor(R.color.c_b9b9b9));
        }
    }

    @Override
    protected void initData() {
        // The label comes from setOnLeftClickListener; if that builder method was never called,
        // the button text is null.
        btnLeft.setText(textLeft);

        // English limit text is the default, and the JP, KR and TW channels each replace it with
        // their own string.
        String nickLimit = mActivity.getString(R.string.nick_limit_en);
        if (SdkConfig.isJpChannel()) {
            nickLimit = mActivity.getString(R.string.nick_limit_jp);
        } else if (SdkConfig.isKrChannel()) {
            nickLimit = mActivity.getString(R.string.nick_limit_kr);
        } else if (SdkConfig.isTwChannel()) {
            nickLimit = mActivity.getString(R.string.nick_limit_tw);
        }
        tvNickLimit.setText(nickLimit);

        if (isUpdate) {
            etNickname.setHint(getString(R.string.update_nick));
            tvDesNickname.setVisibility(View.GONE);
            tvDesNickname1.setVisibility(View.GONE);
            setTopLayout();
            // After setTopLayout shows the title, the title is pinned to the bottom of its parent;
            // this cast assumes that parent is a RelativeLayout.
            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            topParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tvTitle.setLayoutParams(topParams);
        } else {
            // First-time mode hides the entire top bar, so the inherited close and back icons
            // cannot be reached.
            rlTop.setVisibility(View.GONE);
            String passTip = getString(R.string.pass_tip);
            // An empty pass_tip resource leaves the line INVISIBLE rather than GONE, so it still
            // reserves its space and the views below do not shift.
            if (TextUtils.isEmpty(passTip)) {
                tvDesNickname.setVisibility(View.INVISIBLE);
            } else {
                tvDesNickname.setText(passTip);
            }

            tvDesNickname1.setVisibility(View.VISIBLE);

        }


        // With no nickname given, the field is prefilled with the app's TALTATOR_PREFIX followed by
        // the login uid.
        if (TextUtils.isEmpty(nickname)) {
            etNickname.setText(SdkConfig.getAppConfig().TALTATOR_PREFIX + UserConfig.getCurrentUser().loginUid);
        } else {
            etNickname.setText(nickname);
        }
        // The field is filled before the TextWatcher is attached, so that setText never reaches
        // onTextChanged. This line and the next therefore set the clear icon and the button state
        // by hand to match the prefilled text.
        ivClear.setVisibility(View.GONE);
        setEtNicknameStatus(etNickname.getText().toString());
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-evaluates the button. Here the clear icon follows emptiness
                // regardless of focus, and the focus listener below hides it again when the field
                // loses focus.
                setEtNicknameStatus(s.toString());
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        etNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ivClear.setVisibility(TextUtils.isEmpty(etNickname.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires onTextChanged, which disables the button and hides this
                // icon.
                etNickname.setText("");
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leading and trailing spaces are removed before the nickname is sent.
                String nick = etNickname.getText().toString().trim();
                // The progress view is bound to this dialog, and each callback dismisses it before
                // doing anything else.
                TipUtil.getInstance().showProgressView(getDialog());
                new BaseUserService().setTaltatorNickname(nick, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                        TipUtil.getInstance().dismissProgressView();
                        onLeftClickListener.onLeftClick(TaltatorNicknameDialog.this);
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                        TipUtil.getInstance().dismissProgressView();
                        // On failure the dialog stays open with the typed text, and the server's
                        // code and message are shown.
                        TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                    }
                });
            }
        });
    }

    /**
     * Returns the text of the first POPUP.Data entry whose Lang equals the app's current language,
     * or an empty string when POPUP is null or nothing matches. For example, with current language
     * "ko", an entry tagged "kr" is first rewritten to "ko" and then matches.
     */
    private String getNicknameDes() {
        SettingEntity.NicknameTitle nicknameTitle = SdkConfig.getAppConfig().POPUP;
        if (nicknameTitle == null) {
            return "";
        }
        String str = "";
        String currentLanguage = AppUtils.getAppLanguageSame();
        for (SettingEntity.NicknameTitle.NicknameTitleInfo titleInfo : SdkConfig.getAppConfig().POPUP.Data) {
            // 多语言同时存在韩特殊处理
            if (TextUtils.equals(titleInfo.Lang, "kr")) {
                // This writes back into the shared config entry, so the rewrite persists for later
                // calls and for any other reader of POPUP.
                titleInfo.Lang = Locale.KOREAN.getLanguage();
            }
            if (TextUtils.equals(titleInfo.Lang, currentLanguage)) {
                str = titleInfo.Text;
                break;
            }
        }
        return str;
    }


    /**
     * For the fragment manager alone, which rebuilds a shown dialog with it; AbsDialog closes
     * such a dialog at once.
     */
    public TaltatorNicknameDialog() {
    }

    /**
     * Copies each builder value into the dialog; the Activity goes into the inherited mActivity,
     * which initView and initData use.
     */
    private TaltatorNicknameDialog(Builder builder) {
        mActivity = builder.activity;
        nickname = builder.nickname;
        isUserCenter = builder.isUserCenter;
        isUpdate= builder.isUpdate;
        textLeft = builder.textLeft;
        onLeftClickListener = builder.onLeftClickListener;
    }

    /**
     * Each setter returns the same builder. build works with nothing set, in which case both flags
     * are false and the text and callback are null.
     */
    public static class Builder {
        private Activity activity;

        private String nickname;
        private boolean isUserCenter;
        private boolean isUpdate;

        private String textLeft;
        private OnLeftClickCallBack onLeftClickListener;

        public Builder(Activity activity) {
            // Applies the app language to the activity when the builder is created, before the
            // dialog resolves any string resources.
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public Builder setIsUserCenter(boolean isUserCenter) {
            this.isUserCenter = isUserCenter;
            return this;
        }

        public Builder setIsUpdate(boolean isUpdate) {
            this.isUpdate = isUpdate;
            return this;
        }

        public Builder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        /**
         * Sets the button label and the success callback in one call; the callback does not run on
         * click, only after the request succeeds.
         */
        public Builder setOnLeftClickListener(String textLeft, OnLeftClickCallBack listener) {
            this.textLeft = textLeft;
            this.onLeftClickListener = listener;
            return this;
        }

        public TaltatorNicknameDialog build() {
            return new TaltatorNicknameDialog(this);
        }
    }

    /**
     * Receives the dialog once a nickname update has succeeded.
     */
    public interface OnLeftClickCallBack {
        void onLeftClick(TaltatorNicknameDialog dialog);
    }

}
