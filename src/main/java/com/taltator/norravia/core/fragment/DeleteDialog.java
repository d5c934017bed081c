/*
 * Shows a confirmation dialog for a destructive action: an optional title, a message, an optional
 * agreement checkbox, an optional field where the user must type a given phrase, and up to two
 * buttons. Builder collects every setting, build() passes them to the private constructor, and the
 * dialog applies them in initView and initData. initView finds the views and picks a colour scheme
 * by SDK channel. initData fills in the text, hides unused parts and wires the listeners. The left
 * button stays disabled until each configured guard is met: the box is ticked when agreement text
 * is set, and the typed text equals the delete phrase when one is set.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.utils.AppUtils;

public class DeleteDialog extends AbsDialog {

    private boolean isTitleLine;
    private boolean isClose;

    private String text;
    /**
     * The phrase the user must type exactly to enable the left button; it is also the field's
     * hint, and an empty or null value hides the whole field row.
     */
    private String deleteText;

    private TextView tvText;
    private LinearLayout llDelete;
    private EditText etDelete;
    private ImageView ivClear;

    private String textLeft;
    private String textRight;
    /**
     * Label of the agreement checkbox; an empty or null value hides the checkbox row and removes
     * the tick requirement from the left button.
     */
    private String agreementText;
    private String title;

    /**
     * Colour and drawable resource ids for the two buttons; 0 means not set, so the channel
     * defaults chosen in initView stay in place.
     */
    private int textLeftColor;
    private int textRightColor;
    private int backgroundLeft;
    private int backgroundRight;

    private Button btnLeft;
    private Button btnRight;
    private LinearLayout llAgreement;
    private CheckBox cbAgreement;
    private TextView tvAgreement;

    public interface OnLeftClickCallBack {
        void onLeftClick(DeleteDialog dialog);
    }

    public interface OnRightClickCallBack {
        void onRightClick(DeleteDialog dialog);
    }

    /**
     * A null callback also hides its button in initData, so a button is only visible when it can
     * report a tap.
     */
    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_delete;
    }

    /**
     * The close icon is INVISIBLE rather than GONE when off, so it keeps its space in the header;
     * the back and title icons are always hidden, and the title text shows only when a title is
     * set.
     */
    private void setTopLayout() {
        ivClose.setVisibility(isClose ? View.VISIBLE : View.INVISIBLE);
        ivBack.setVisibility(View.INVISIBLE);
        lineTitle.setVisibility(isTitleLine ? View.VISIBLE : View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * For the fragment manager alone, which rebuilds a shown dialog with it; AbsDialog closes
     * such a dialog at once.
     */
    public DeleteDialog() {
    }

    /**
     * Private so the SDK only makes the dialog through Builder; every field is copied once here and
     * never changed afterwards.
     */
    private DeleteDialog(Builder builder) {
        mActivity = builder.activity;
        title = builder.title;
        isTitleLine = builder.isTitleLine;
        isClose = builder.isClose;
        text = builder.text;
        agreementText = builder.agreementText;
        deleteText = builder.deleteText;
        textLeft = builder.textLeft;
        textRight = builder.textRight;
        onLeftClickListener = builder.onLeftClickListener;
        onRightClickListener = builder.onRightClickListener;
        textLeftColor = builder.textLeftColor;
        textRightColor = builder.textRightColor;
        backgroundLeft = builder.backgroundLeft;
        backgroundRight = builder.backgroundRight;
    }

    @Override
    protected void initView(View view) {
        setTopLayout();

        tvText = view.findViewById(R.id.tv_text);

        llAgreement = view.findViewById(R.id.ll_agreement);
        cbAgreement = view.findViewById(R.id.cb_agreement);
        tvAgreement = view.findViewById(R.id.tv_agreement);

        llDelete = view.findViewById(R.id.ll_delete);
        etDelete = view.findViewById(R.id.et_delete);
        ivClear = view.findViewById(R.id.iv_clear);

        btnLeft = view.findViewById(R.id.btn_left);
        btnRight = view.findViewById(R.id.btn_right);

        // Channel styling sets the delete-field frame, the hint colour and both button
        // backgrounds; initData later replaces a button background when the Builder gave one.
        if (SdkConfig.isTwChannel()){
            llDelete.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            etDelete.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            btnLeft.setBackgroundResource(R.drawable.select_btn_press_white_tw);
            btnRight.setBackgroundResource(R.drawable.bg_4486f7_radius_16);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffffff));
        }else if (SdkConfig.isMnChannel()){
            llDelete.setBackgroundResource(R.drawable.bg_stroke_606060);
            etDelete.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            btnLeft.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnRight.setBackgroundResource(R.drawable.bg_607aae_radius_8);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffffff));
        }else {
            llDelete.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
            etDelete.setHintTextColor(getResources().getColor(R.color.c_b9b9b9));
            btnLeft.setBackgroundResource(R.drawable.select_btn_press_white);
            btnRight.setBackgroundResource(R.drawable.bg_000000);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffe656));
        }
    }

    @Override
    protected void initData() {
        tvTitle.setText(title);
        // The message is grey for a plain confirmation and black whenever an agreement or delete
        // phrase is also asked for.
        tvText.setTextColor(TextUtils.isEmpty(agreementText) && TextUtils.isEmpty(deleteText) ? getResources().getColor(R.color.c_6A6A6A) : getResources().getColor(R.color.c_000000));
        if (TextUtils.isEmpty(text)) {
            tvText.setVisibility(View.GONE);
        } else {
            tvText.setText(text);
        }

        if (TextUtils.isEmpty(agreementText)) {
            llAgreement.setVisibility(View.GONE);
        } else {
            tvAgreement.setText(agreementText);
            // The start state follows the box; when a delete phrase is also set, the block further
            // down runs afterwards and resets the state from the text match alone.
            btnLeft.setEnabled(cbAgreement.isChecked());
            btnLeft.setSelected(cbAgreement.isChecked());
            btnLeft.setTextColor(getResources().getColor(R.color.c_b9b9b9));

            // The default checkbox drawable, which is swapped for the channel's own when one
            // applies.
            Drawable drawable = getResources().getDrawable(R.drawable.select_agreement_cb);
            if (SdkConfig.isTwChannel()){
                drawable = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
            }else if (SdkConfig.isMnChannel()){
                drawable = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are first set to
            // a dp14 square; the float dimension is truncated to whole pixels.
            int size = (int) getResources().getDimension(R.dimen.dp14);
            drawable.setBounds(0, 0, size, size);
            cbAgreement.setCompoundDrawables(drawable, null, null, null);
            // Only the checkbox can enable the left button again while no delete text is set; with
            // both set, the box must be ticked and the text must match.
            cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    boolean ok = isChecked && (TextUtils.isEmpty(deleteText) || TextUtils.equals(etDelete.getText(), deleteText));
                    btnLeft.setEnabled(ok);
                    btnLeft.setSelected(ok);
                    btnLeft.setTextColor(ok ? getResources().getColor(R.color.c_000000) : getResources().getColor(R.color.c_b9b9b9));
                }
            });
        }

        // The clear icon starts visible only if the field already holds text.
        if (TextUtils.isEmpty(etDelete.getText())) {
            ivClear.setVisibility(View.GONE);
        } else {
            ivClear.setVisibility(View.VISIBLE);
        }
        // This first watcher only toggles the clear icon; the watcher that gates the button is
        // added separately, and only when a delete phrase is set.
        etDelete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etDelete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//焦点监听事件
                // Gaining focus shows the icon only for non-empty text, while losing focus hides
                // it even if text remains; the next edit shows it again through the watcher above.
                if (hasFocus) {
                    ivClear.setVisibility(TextUtils.isEmpty(etDelete.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {//失去焦点，隐藏一键删除图片
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires both watchers, so the clear icon hides and, with a
                // delete phrase set, the left button is disabled again.
                etDelete.setText("");
            }
        });
        // Without a delete phrase, no gating watcher is added, so typing never affects the button.
        if (TextUtils.isEmpty(deleteText)) {
            llDelete.setVisibility(View.GONE);
        } else {
            etDelete.setHint(deleteText);
            // The match is exact and case-sensitive; for example, the phrase "DELETE" typed as
            // "delete" leaves the button disabled.
            if (TextUtils.equals(etDelete.getText(),deleteText)){
                btnLeft.setEnabled(true);
                btnLeft.setSelected(true);
                btnLeft.setTextColor(getResources().getColor(R.color.c_000000));
            }else {
                btnLeft.setEnabled(false);
                btnLeft.setSelected(false);
                btnLeft.setTextColor(getResources().getColor(R.color.c_b9b9b9));
            }
            etDelete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same rule as the checkbox listener: the phrase must match, and the box must
                    // be ticked unless no agreement text was given.
                    if (TextUtils.equals(s.toString(),deleteText) && (TextUtils.isEmpty(agreementText) || cbAgreement.isChecked())){
                        btnLeft.setEnabled(true);
                        btnLeft.setSelected(true);
                        btnLeft.setTextColor(getResources().getColor(R.color.c_000000));
                    }else {
                        btnLeft.setEnabled(false);
                        btnLeft.setSelected(false);
                        btnLeft.setTextColor(getResources().getColor(R.color.c_b9b9b9));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // A button needs both a label and a callback; missing either one hides it.
        if (TextUtils.isEmpty(textLeft) || onLeftClickListener == null) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setText(textLeft);
            if (backgroundLeft != 0) {
                btnLeft.setBackgroundResource(backgroundLeft);
            }
            // A custom colour replaces the grey or black gating colour set above, but the next
            // checkbox or text change sets black or grey again.
            if (textLeftColor != 0) {
                btnLeft.setTextColor(getResources().getColor(textLeftColor));
            }
        }
        if (TextUtils.isEmpty(textRight) || onRightClickListener == null) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setText(textRight);
            if (backgroundRight != 0) {
                btnRight.setBackgroundResource(backgroundRight);
            }
            if (textRightColor != 0) {
                btnRight.setTextColor(getResources().getColor(textRightColor));
            }
        }
        // The dialog itself is passed to the callback; nothing in this listener closes it, so
        // dismissing it is up to the callback.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftClickListener != null) {
                    onLeftClickListener.onLeftClick(DeleteDialog.this);
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClickListener != null) {
                    onRightClickListener.onRightClick(DeleteDialog.this);
                }
            }
        });
    }

    /**
     * Collects settings through chained calls without checking them; fields never set stay null,
     * false or 0, which initData reads as hide or keep the default.
     */
    public static class Builder {

        private boolean isTitleLine;
        private boolean isClose;

        private String text;
        private String deleteText;

        private String textLeft;
        private String textRight;
        private String agreementText;
        private String title;

        private int textLeftColor;
        private int textRightColor;
        private int backgroundLeft;
        private int backgroundRight;
        private Activity activity;

        private DeleteDialog.OnLeftClickCallBack onLeftClickListener;
        private DeleteDialog.OnRightClickCallBack onRightClickListener;

        public Builder(Activity activity) {
            // The app language is applied to the activity when the builder is made, ahead of
            // build().
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public DeleteDialog.Builder setTitleLine(boolean titleLine) {
            isTitleLine = titleLine;
            return this;
        }

        public DeleteDialog.Builder setClose(boolean close) {
            isClose = close;
            return this;
        }

        public DeleteDialog.Builder setText(String text) {
            this.text = text;
            return this;
        }

        public DeleteDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DeleteDialog.Builder setAgreementText(String agreementText) {
            this.agreementText = agreementText;
            return this;
        }

        public DeleteDialog.Builder setDeleteText(String deleteText) {
            this.deleteText = deleteText;
            return this;
        }

        /**
         * This two-argument form does not reset colour or background, so values from an earlier
         * four-argument call stay in place.
         */
        public DeleteDialog.Builder setOnLeftClickListener(String textLeft, DeleteDialog.OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        /**
         * Pass 0 for textLeftColor or backgroundLeft to keep the defaults; textLeftColor is a
         * colour resource id that initData resolves through getResources().getColor.
         */
        public DeleteDialog.Builder setOnLeftClickListener(String textLeft, int textLeftColor, int backgroundLeft, DeleteDialog.OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.textLeftColor = textLeftColor;
            this.backgroundLeft = backgroundLeft;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        public DeleteDialog.Builder setOnRightClickListener(String textRight, DeleteDialog.OnRightClickCallBack onRightClickListener) {
            this.textRight = textRight;
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        /**
         * Same contract as the left-button overload; 0 for textRightColor or backgroundRight keeps
         * the channel styling.
         */
        public DeleteDialog.Builder setOnRightClickListener(String textRight, int textRightColor, int backgroundRight, DeleteDialog.OnRightClickCallBack onRightClickListener) {
            this.textRight = textRight;
            this.textRightColor = textRightColor;
            this.backgroundRight = backgroundRight;
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, so one builder can produce
         * several dialogs.
         */
        public DeleteDialog build() {
            return new DeleteDialog(this);
        }

    }
}
