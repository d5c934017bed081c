/*
 * Builds and shows an error dialog with an optional title, a message and up to two buttons, set up
 * through a Builder that applies the app language when it is created. The view step decides the
 * top bar from isClose and the title, binds the close icon, then styles the buttons per channel;
 * the data step fills the texts and hides empty buttons or the whole button row. Taps on the close
 * icon or either button, and dismissal, are reported through callbacks copied from the Builder.
 * The exception is isCloseFinish, with which the close icon cancels the dialog and ends the host
 * activity instead.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.utils.AppUtils;

public class TipErrorDialog extends AbsDialog {

    private TextView tvText;
    private Button btnLeft;
    private Button btnRight;
    private LinearLayout llBottom;

    /**
     * isClose shows the close icon and isCloseFinish decides what that icon does; both default to
     * false, just as unset texts default to null and the override ints to 0.
     */
    private boolean isClose;
    private boolean isCloseFinish;
    private String title;
    private String text;
    private String textLeft;
    private String textRight;
    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;
    private OnCloseClickCallBack onCloseClickCallBack;
    /**
     * Each button's text color and background drawable id are used only when both values in its
     * pair are non-zero.
     */
    private int textLeftColor;
    private int textRightColor;
    private int backgroundLeft;
    private int backgroundRight;
    private OnFragmentDismissCallBack onFragmentDismissCallBack;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_tip_error;
    }

    private void setTopLayout() {
        // The bar is hidden only when there is neither a close icon nor a title. For example,
        // isClose false with a title set shows the bar with the title and divider, and leaves the
        // close icon invisible so the layout keeps its space.
        if (!isClose && TextUtils.isEmpty(title)) {
            rlTop.setVisibility(View.GONE);
        } else {
            rlTop.setVisibility(View.VISIBLE);
            ivClose.setVisibility(isClose ? View.VISIBLE: View.INVISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
            lineTitle.setVisibility(View.VISIBLE);
            ivTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            // The close listener is bound whenever the bar is shown. With isCloseFinish it ignores
            // onCloseClickCallBack, cancels the dialog and finishes mActivity, which the Builder
            // set.
            if (isCloseFinish) {
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                        mActivity.finish();
                    }
                });
            } else {
                // Without isCloseFinish a tap only calls the callback, if one was given; the
                // dialog stays open unless the callback closes it.
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCloseClickCallBack != null) {
                            onCloseClickCallBack.onCloseClick(TipErrorDialog.this);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        tvText = view.findViewById(R.id.tv_text);
        btnLeft = view.findViewById(R.id.btn_left);
        btnRight = view.findViewById(R.id.btn_right);
        llBottom = view.findViewById(R.id.ll_bottom);

        // The channel picks the button backgrounds and the right button's text color; the second
        // channel's left stroke differs from TipDialog's, while its right button matches.
        if (SdkConfig.isTwChannel()) {
            btnLeft.setBackgroundResource(R.drawable.bg_stroke_000000_16);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnRight.setBackgroundResource(R.drawable.bg_4486f7_radius_16);
        } else if (SdkConfig.isMnChannel()) {
            btnLeft.setBackgroundResource(R.drawable.bg_stroke_606060);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnRight.setBackgroundResource(R.drawable.bg_607aae_radius_8);
        } else {
            btnLeft.setBackgroundResource(R.drawable.bg_stroke_000000);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffe656));
            btnRight.setBackgroundResource(R.drawable.bg_000000);
        }
    }

    @Override
    protected void initData() {
        // The title text is set only when non-empty; its visibility was already chosen in
        // setTopLayout.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        tvText.setText(text);
        // If both labels are empty the whole bottom row is hidden and no listener is bound;
        // otherwise each empty label hides only its own button. For example, a null textLeft with
        // textRight "OK" shows only the right button.
        if (TextUtils.isEmpty(textLeft) && TextUtils.isEmpty(textRight)) {
            llBottom.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(textLeft)) {
                btnLeft.setVisibility(View.GONE);
            } else {
                btnLeft.setText(textLeft);
                // The override replaces the button's color and background only when both values
                // are non-zero.
                if (textLeftColor != 0 && backgroundLeft != 0) {
                    btnLeft.setTextColor(textLeftColor);
                    btnLeft.setBackgroundResource(backgroundLeft);
                }
                // Listeners are bound only to buttons that are shown, and a tap does not close the
                // dialog here; the callback decides.
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onLeftClickListener != null) {
                            onLeftClickListener.onLeftClick(TipErrorDialog.this);
                        }
                    }
                });
            }

            if (TextUtils.isEmpty(textRight)) {
                btnRight.setVisibility(View.GONE);
            } else {
                btnRight.setText(textRight);
                if (textRightColor != 0 && backgroundRight != 0) {
                    btnRight.setTextColor(textRightColor);
                    btnRight.setBackgroundResource(backgroundRight);
                }
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRightClickListener != null) {
                            onRightClickListener.onRightClick(TipErrorDialog.this);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onFragmentDismissCallBack != null) {
            onFragmentDismissCallBack.onDismiss();
        }
    }

    public interface OnLeftClickCallBack {

        void onLeftClick(TipErrorDialog dialog);
    }

    public interface OnRightClickCallBack {

        void onRightClick(TipErrorDialog dialog);
    }

    /**
     * This is called only from the close icon's listener, when isCloseFinish is false.
     */
    public interface OnCloseClickCallBack {

        void onCloseClick(TipErrorDialog dialog);
    }

    /**
     * For the fragment manager alone, which rebuilds a shown dialog with it; AbsDialog closes
     * such a dialog at once.
     */
    public TipErrorDialog() {
    }

    private TipErrorDialog(Builder builder) {
        // Each Builder value is copied; the activity goes into the inherited mActivity, which the
        // isCloseFinish close action finishes.
        mActivity = builder.activity;
        this.isClose = builder.isClose;
        this.isCloseFinish = builder.isCloseFinish;
        this.title = builder.title;
        this.text = builder.text;
        this.textLeft = builder.textLeft;
        this.textRight = builder.textRight;
        this.onLeftClickListener = builder.onLeftClickListener;
        this.onRightClickListener = builder.onRightClickListener;
        this.onCloseClickCallBack = builder.onCloseClickCallBack;
        this.textLeftColor = builder.textLeftColor;
        this.textRightColor = builder.textRightColor;
        this.backgroundLeft = builder.backgroundLeft;
        this.backgroundRight = builder.backgroundRight;
        this.onFragmentDismissCallBack = builder.onFragmentDismissCallBack;
    }

    /**
     * Chained setters overwrite earlier values, and setOnCloseClickListener also sets isClose, so
     * whichever of it and setClose is called last decides the close icon.
     */
    public static class Builder {

        private Activity activity;
        private boolean isClose;
        private boolean isCloseFinish;
        private String title;
        private String text;
        private String textLeft;
        private String textRight;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;
        private OnCloseClickCallBack onCloseClickCallBack;
        private int textLeftColor;
        private int textRightColor;
        private int backgroundLeft;
        private int backgroundRight;
        private OnFragmentDismissCallBack onFragmentDismissCallBack;

        /**
         * The app language is applied when the Builder is created, before any setter or build()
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

        /**
         * This changes only the close icon's action, whose listener is bound whenever the top bar
         * is shown.
         */
        public Builder setCloseFinish(boolean isCloseFinish) {
            this.isCloseFinish = isCloseFinish;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * The label and callback are set as a pair, and this shorter overload leaves any earlier
         * color and background in place.
         */
        public Builder setOnLeftClickListener(String textLeft, OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        public Builder setOnCloseClickListener(boolean isClose, OnCloseClickCallBack onCloseClickCallBack) {
            this.isClose = isClose;
            this.onCloseClickCallBack = onCloseClickCallBack;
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

        /**
         * Each call makes a new dialog from the Builder's settings at that moment.
         */
        public TipErrorDialog build() {
            return new TipErrorDialog(this);
        }
    }
}
