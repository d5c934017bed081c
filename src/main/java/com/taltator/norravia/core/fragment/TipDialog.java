/*
 * Builds and shows a configurable prompt dialog with a main text, an optional second text, an
 * optional agreement checkbox and up to two buttons. Callers fill a Builder, whose constructor
 * applies the app language, and build() copies every setting into a new dialog. The view step then
 * finds the widgets and styles the checkbox and buttons per channel, and the data step fills the
 * texts and hides any part whose text is empty. Button taps and dismissal go back to the caller
 * through the callbacks stored at build time, and isCheckAgreement reports the checkbox state.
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
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.utils.AppUtils;

public class TipDialog extends AbsDialog {

    private TextView tvText;
    private TextView tvTextSecond;
    private LinearLayout llAgreement;
    private TextView tvAgreement;
    private CheckBox cbAgreement;
    private Button btnLeft;
    private Button btnRight;

    /**
     * Settings copied from the Builder stay null or 0 when the matching setter is never called,
     * and the data step treats a null or empty text as a signal to hide that part.
     */
    private boolean isClose;
    private String text;
    private String textSecond;
    private String agreement;
    private String textLeft;
    private String textRight;
    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;
    /**
     * These are optional per-button overrides: the color is a color value and the background is a
     * drawable resource id, and each pair is applied only when both values are non-zero.
     */
    private int textLeftColor;
    private int textRightColor;
    private int backgroundLeft;
    private int backgroundRight;
    private OnFragmentDismissCallBack onFragmentDismissCallBack;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_tip;
    }

    /**
     * With isClose the top bar holds only the close icon, with the back icon kept invisible so it
     * still takes its space, and the title, title image and divider removed; otherwise the whole
     * bar is gone.
     */
    private void setTopLayout() {
        if (isClose) {
            rlTop.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
            lineTitle.setVisibility(View.GONE);
            ivTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            rlTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        tvText = view.findViewById(R.id.tv_text);
        tvTextSecond = view.findViewById(R.id.tv_text_second);
        llAgreement = view.findViewById(R.id.ll_agreement);
        tvAgreement = view.findViewById(R.id.tv_agreement);
        cbAgreement = view.findViewById(R.id.cb_agreement);
        btnLeft = view.findViewById(R.id.btn_left);
        btnRight = view.findViewById(R.id.btn_right);

        // One pixel size from the dimension resource is used for both sides of the checkbox
        // drawable in every channel branch.
        int size = (int) getResources().getDimension(R.dimen.dp14);
        // The channel picks the checkbox drawable and the button look: the two named channels get
        // c_ffffff text on a rounded right button, and any other channel gets c_ffe656 text on
        // bg_000000.
        if (SdkConfig.isTwChannel()) {
            Drawable drawable = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
            drawable.setBounds(0, 0, size, size);//必须设置图片大小，否则不显示
            // setCompoundDrawables uses the bounds set just above rather than the drawable's
            // intrinsic size, so the box sits left of the text at exactly that size.
            cbAgreement.setCompoundDrawables(drawable, null, null, null);
            btnLeft.setBackgroundResource(R.drawable.bg_stroke_000000_16);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnRight.setBackgroundResource(R.drawable.bg_4486f7_radius_16);
        } else if (SdkConfig.isMnChannel()) {
            Drawable drawable = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
            drawable.setBounds(0, 0, size, size);//必须设置图片大小，否则不显示
            cbAgreement.setCompoundDrawables(drawable, null, null, null);
            btnLeft.setBackgroundResource(R.drawable.bg_stroke_000000_8);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnRight.setBackgroundResource(R.drawable.bg_607aae_radius_8);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.select_agreement_cb);
            drawable.setBounds(0, 0, size, size);//必须设置图片大小，否则不显示
            cbAgreement.setCompoundDrawables(drawable, null, null, null);
            btnLeft.setBackgroundResource(R.drawable.bg_stroke_000000);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffe656));
            btnRight.setBackgroundResource(R.drawable.bg_000000);
        }
    }

    @Override
    protected void initData() {
        // The main text is always set, even when null; the second line and the agreement row are
        // shown only for non-empty text.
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

        // An empty label hides the button; otherwise the pair from the four-argument setter
        // replaces the button's color and background. For example, color 0xFF000000 with
        // background 0 changes nothing, because both values must be non-zero.
        if (TextUtils.isEmpty(textLeft)) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setText(textLeft);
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

        // Both listeners are attached even when a button is hidden, and a tap does nothing if no
        // callback was given; nothing here dismisses the dialog, so the callback must do it if
        // needed.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftClickListener != null) {
                    onLeftClickListener.onLeftClick(TipDialog.this);
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClickListener != null) {
                    onRightClickListener.onRightClick(TipDialog.this);
                }
            }
        });
    }

    /**
     * This reads the checkbox found in initView, so it must be called after the view is created;
     * before that the field is null.
     */
    public boolean isCheckAgreement() {
        return cbAgreement.isChecked();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onFragmentDismissCallBack != null) {
            onFragmentDismissCallBack.onDismiss();
        }
    }

    /**
     * Callbacks receive the dialog itself so they can read isCheckAgreement or dismiss it.
     */
    public interface OnLeftClickCallBack {

        void onLeftClick(TipDialog dialog);
    }

    public interface OnRightClickCallBack {

        void onRightClick(TipDialog dialog);
    }

    /**
     * For the fragment manager alone, which rebuilds a shown dialog with it; AbsDialog closes
     * such a dialog at once.
     */
    public TipDialog() {
    }

    /**
     * Private so the SDK's instances come only from Builder, which sets the app language first.
     */
    private TipDialog(Builder builder) {
        // Each Builder value is copied into the dialog, with the activity going into the inherited
        // mActivity; the Builder is not kept, so later setter calls on it do not affect a built
        // dialog.
        mActivity = builder.activity;
        this.isClose = builder.isClose;
        this.text = builder.text;
        this.textSecond = builder.textSecond;
        this.agreement = builder.agreement;
        this.textLeft = builder.textLeft;
        this.textRight = builder.textRight;
        this.onLeftClickListener = builder.onLeftClickListener;
        this.onRightClickListener = builder.onRightClickListener;
        this.textLeftColor = builder.textLeftColor;
        this.textRightColor = builder.textRightColor;
        this.backgroundLeft = builder.backgroundLeft;
        this.backgroundRight = builder.backgroundRight;
        this.onFragmentDismissCallBack = builder.onFragmentDismissCallBack;
    }

    /**
     * Settings are collected by chaining: each setter returns this and overwrites any earlier
     * value. For example, calling the two-argument left setter after the four-argument one keeps
     * the earlier color and background, since it does not reset them.
     */
    public static class Builder {

        private Activity activity;
        private boolean isClose;
        private String text;
        private String textSecond;
        private String agreement;
        private String textLeft;
        private String textRight;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;
        private int textLeftColor;
        private int textRightColor;
        private int backgroundLeft;
        private int backgroundRight;
        private OnFragmentDismissCallBack onFragmentDismissCallBack;

        /**
         * The language is applied as soon as the Builder is created, before any setter or build()
         * runs.
         */
        public Builder(Activity activity) {
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public Builder setClose(boolean isClose) {
            this.isClose = isClose;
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
         * The label and callback are set together, and an empty label hides the button whatever
         * callback is given.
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

        public Builder setOnFragmentDismissCallBack(OnFragmentDismissCallBack onFragmentDismissCallBack) {
            this.onFragmentDismissCallBack = onFragmentDismissCallBack;
            return this;
        }

        public TipDialog build() {
            return new TipDialog(this);
        }
    }
}
