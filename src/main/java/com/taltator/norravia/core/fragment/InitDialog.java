/*
 * Shows a configurable notice dialog with a main text, an optional second text, an optional
 * agreement checkbox, up to two buttons, a network-check row and a bottom link. Callers set
 * everything through Builder, whose private-constructor copy fills the fields. initView finds the
 * views and styles them from SDK configuration and the channel. initData then fills them from
 * those fields and wires the click callbacks. Every callback receives the dialog itself, so the
 * handler can read isCheckAgreement or close it. The dismiss callback is relayed from onDismiss.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.utils.AppUtils;

public class InitDialog extends AbsDialog {

    private String text;
    private String textSecond;
    private String agreement;

    /**
     * Button captions; a null or empty caption hides that button in initData.
     */
    private String textLeft;
    private String textRight;
    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;
    private OnBottomClickCallBack onBottomClickListener;

    private OnFragmentDismissCallBack onFragmentDismissCallBack;

    /**
     * Color int passed to setTextColor; 0 means keep the layout's color.
     */
    private int textLeftColor;

    private int textRightColor;

    /**
     * Drawable resource id passed to setBackgroundResource; 0 means keep the layout's background.
     */
    private int backgroundLeft;

    private int backgroundRight;

    /**
     * When true, setTopLayout shows the title bar with a close icon; when false, the bar is
     * hidden.
     */
    private boolean isClose;

    private TextView tvText;
    private TextView tvTextSecond;
    private LinearLayout llAgreement;
    private RelativeLayout rlNetCheck;
    private TextView tvAgreement;
    private CheckBox cbAgreement;
    private Button btnLeft;
    private Button btnRight;
    private LinearLayout llBottom;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_tip_init;
    }

    /**
     * The close listener is attached in both branches. It finishes the host only when the host is
     * a BackgroundAct; with any other activity a tap does nothing.
     */
    private void setTopLayout() {
        if (isClose) {
            rlTop.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
            lineTitle.setVisibility(View.VISIBLE);
            ivTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.delete_notice);
        } else {
            rlTop.setVisibility(View.GONE);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && mActivity instanceof BackgroundAct) {
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        tvText = view.findViewById(R.id.tv_text);
        tvTextSecond = view.findViewById(R.id.tv_text_second);
        llAgreement = view.findViewById(R.id.ll_agreement);
        rlNetCheck = view.findViewById(R.id.rl_net_check);
        tvAgreement = view.findViewById(R.id.tv_agreement);
        cbAgreement = view.findViewById(R.id.cb_agreement);
        btnLeft = view.findViewById(R.id.btn_left);
        btnRight = view.findViewById(R.id.btn_right);
        llBottom = view.findViewById(R.id.ll_bottom);

        // AIHelp visibility comes from the configured string when it is non-empty, and from the
        // current numeric setting otherwise. For example, "0" hides the bottom row, "1" shows it,
        // and a non-numeric string makes Integer.parseInt throw NumberFormatException.
        boolean isShowAihelp = false;
        String aihelpEnable = SdkConfig.getAihelpEnable();
        if (!TextUtils.isEmpty(aihelpEnable)) {
            isShowAihelp = Integer.parseInt(aihelpEnable) != 0;
        } else {
            isShowAihelp = SdkConfig.getCurrentAihelp() != 0;
        }
        if (!isShowAihelp) {
            llBottom.setVisibility(View.GONE);
        }

        // The manual-detection flag of a locally stored init address takes precedence over the
        // config bundled in assets; the asset value counts as enabled when it is non-zero.
        boolean isShowNetCheck = false;
        SettingEntity.DetectionAddress localInitUrl = NetCheckComponent.getInstance().getLocalInitUrl();
        if (localInitUrl != null) {
            isShowNetCheck = localInitUrl.ENABLE_MANUAL;
        } else {// 通过assets方式内置里面的配置文件
            isShowNetCheck = SdkConfig.getCurrentAssetConfig().getAli().getManual_Detect_Enable() != 0;
        }

        if (!isShowNetCheck) {
            rlNetCheck.setVisibility(View.GONE);
        }

        // Tw is tested before Mn, so if both report true, the Tw styling wins. Any other channel
        // gets the default drawables and a yellow caption on the right button.
        if (SdkConfig.isTwChannel()) {
            rlNetCheck.setBackgroundResource(R.drawable.bg_f3f3f3_radius_16);
            btnRight.setBackgroundResource(R.drawable.bg_4486f7_radius_16);
            btnRight.setTextColor(getResources().getColor(R.color.white));
        } else if (SdkConfig.isMnChannel()) {
            rlNetCheck.setBackgroundResource(R.drawable.bg_f3f3f3_radius_8);
            btnRight.setBackgroundResource(R.drawable.bg_607aae_radius_8);
            btnRight.setTextColor(getResources().getColor(R.color.white));
        } else {
            rlNetCheck.setBackgroundResource(R.drawable.bg_net_check);
            btnRight.setBackgroundResource(R.drawable.bg_000000);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffe656));
        }

        // getDimension returns pixels as a float, and the cast truncates the fraction.
        int dp14 = (int) getResources().getDimension(R.dimen.dp14);
        Drawable drawableAgreementCb = getResources().getDrawable(R.drawable.select_agreement_cb);
        if (SdkConfig.isTwChannel()) {
            drawableAgreementCb = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
        } else if (SdkConfig.isMnChannel()) {
            drawableAgreementCb = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
        }
        // setCompoundDrawables draws with the drawable's existing bounds rather than its intrinsic
        // size. Without this 14dp square the checkbox icon would have no size.
        drawableAgreementCb.setBounds(0, 0, dp14, dp14);
        cbAgreement.setCompoundDrawables(drawableAgreementCb, null, null, null);
    }

    /**
     * The view fields used here are assigned in initView, so initView must run first. In that
     * order, a custom right-button style set here replaces the channel styling applied there.
     */
    @Override
    protected void initData() {
        tvText.setText(text);
        if (TextUtils.isEmpty(textSecond)) {
            tvTextSecond.setVisibility(View.GONE);
        } else {
            tvTextSecond.setVisibility(View.VISIBLE);
            tvTextSecond.setText(textSecond);
        }
        if (TextUtils.isEmpty(agreement)) {
            llAgreement.setVisibility(View.GONE);
        } else {
            llAgreement.setVisibility(View.VISIBLE);
            tvAgreement.setText(agreement);
        }

        if (TextUtils.isEmpty(textLeft)) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setText(textLeft);
            // Custom styling is applied only when both the color and the background are non-zero.
            // The two-argument Builder overloads leave both at 0, so the layout look is kept.
            if (textLeftColor != 0 && backgroundLeft != 0) {
                btnLeft.setTextColor(textLeftColor);
                btnLeft.setBackgroundResource(backgroundLeft);
            }
        }

        if (TextUtils.isEmpty(textRight)) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setText(textRight);
            if (textRightColor != 0 && backgroundRight != 0) {
                btnRight.setTextColor(textRightColor);
                btnRight.setBackgroundResource(backgroundRight);
            }
        }

        // The left-click callback is bound to both the left button and the net-check row.
        View.OnClickListener leftClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftClickListener != null) {
                    onLeftClickListener.onLeftClick(InitDialog.this);
                }
            }
        };
        btnLeft.setOnClickListener(leftClick);
        rlNetCheck.setOnClickListener(leftClick);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClickListener != null) {
                    onRightClickListener.onRightClick(InitDialog.this);
                }
            }
        });
        // The listener is attached even when the bottom row was hidden in initView; a hidden row
        // simply receives no taps.
        llBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBottomClickListener != null) {
                    onBottomClickListener.onBottomClick(InitDialog.this);
                }
            }
        });
    }

    /**
     * The dismiss callback fires when this dialog actually closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass handles the dismissal first, then the caller is notified.
        super.onDismiss(dialog);
        if (onFragmentDismissCallBack != null) {
            onFragmentDismissCallBack.onDismiss();
        }
    }

    /**
     * Reads the checkbox state at call time. cbAgreement is null until initView has run, so an
     * earlier call throws NullPointerException.
     */
    public boolean isCheckAgreement() {
        return cbAgreement.isChecked();
    }

    /**
     * Collects the dialog settings; each build() call creates a new dialog from the values held at
     * that moment.
     */
    public static class Builder {
        private Activity activity;
        private String text;
        private String textSecond;
        private String agreement;

        private String textLeft;
        private String textRight;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;
        private OnBottomClickCallBack onBottomClickListener;

        private OnFragmentDismissCallBack onFragmentDismissCallBack;

        private int textLeftColor;

        private int textRightColor;

        private int backgroundLeft;

        private int backgroundRight;

        private boolean isClose;

        /**
         * Sets the app language on the activity when the Builder is created, so strings resolved
         * later for the dialog use that locale.
         */
        public Builder(Activity activity) {
            AppUtils.setAppLanguage(activity);//设置语言
            this.activity = activity;
        }

        public Builder setClose(boolean close) {
            isClose = close;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextSecond(String textSecond) {
            this.textSecond = textSecond;
            return this;
        }

        public Builder setAgreement(String agreement) {
            this.agreement = agreement;
            return this;
        }

        /**
         * Sets only the caption and callback. A color and background from an earlier four-argument
         * call are kept, not reset.
         */
        public Builder setOnLeftClickListener(String textLeft, OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        public Builder setOnLeftClickListener(String textLeft, int textLeftColor, int backgroundLeft, OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.textLeftColor = textLeftColor;
            this.backgroundLeft = backgroundLeft;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        /**
         * Like the left variant, it keeps any previously set color and background.
         */
        public Builder setOnRightClickListener(String textRight, OnRightClickCallBack onRightClickListener) {
             this.textRight = textRight;
             this.onRightClickListener = onRightClickListener;
             return this;
        }

        public Builder setOnRightClickListener(String textRight, int textRightColor, int backgroundRight, OnRightClickCallBack onRightClickListener) {
            this.textRight = textRight;
            this.textRightColor = textRightColor;
            this.backgroundRight = backgroundRight;
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        public Builder setOnBottomClickListener(OnBottomClickCallBack onBottomClickListener) {
            this.onBottomClickListener = onBottomClickListener;
            return this;
        }

        public Builder setOnFragmentDismissCallBack(OnFragmentDismissCallBack onFragmentDismissCallBack) {
            this.onFragmentDismissCallBack = onFragmentDismissCallBack;
            return this;
        }

        public InitDialog build() {
            return new InitDialog(Builder.this);
        }
    }

    /**
     * For the fragment manager alone, which rebuilds a shown dialog with it; AbsDialog closes
     * such a dialog at once.
     */
    public InitDialog() {
    }

    /**
     * Private so the SDK's instances come only from Builder; every field is copied once and never
     * changed afterwards.
     */
    private InitDialog(Builder builder) {
        // mActivity is the field the close-icon handler checks for BackgroundAct.
        this.mActivity = builder.activity;
        this.isClose = builder.isClose;
        this.text = builder.text;
        this.textSecond = builder.textSecond;
        this.agreement = builder.agreement;
        this.textLeft = builder.textLeft;
        this.textRight = builder.textRight;
        this.onLeftClickListener = builder.onLeftClickListener;
        this.onRightClickListener = builder.onRightClickListener;
        this.onBottomClickListener = builder.onBottomClickListener;
        this.textLeftColor = builder.textLeftColor;
        this.textRightColor = builder.textRightColor;
        this.backgroundLeft = builder.backgroundLeft;
        this.backgroundRight = builder.backgroundRight;
        this.onFragmentDismissCallBack = builder.onFragmentDismissCallBack;
    }

    /**
     * Runs for a tap on the left button and also for a tap on the network-check row.
     */
    public interface OnLeftClickCallBack {
        void onLeftClick(InitDialog dialog);
    }

    public interface OnRightClickCallBack {
        void onRightClick(InitDialog dialog);
    }

    public interface OnBottomClickCallBack {
        void onBottomClick(InitDialog dialog);
    }
}
