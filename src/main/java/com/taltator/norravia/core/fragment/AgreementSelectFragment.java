/*
 * Builds the agreement screen from the AgreementVersion argument. initView decides which of three
 * rows (user agreement, credit-check or privacy agreement, age check) are needed, row registers
 * each visible box in shown, and refresh recomputes the agree-all box and the Agree button after
 * every tick. The updating flag lets refresh set the agree-all box without its listener re-ticking
 * the rows. Agree writes the accepted versions and the age flag before calling onRightClick, and
 * Disagree calls setGoogleConsentMode and then onLeftClick.
 */
package com.taltator.norravia.core.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AgreementReq;
import com.taltator.norravia.core.model.AgreementVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * The agreements of the login flow whose version changed, each to be ticked (and readable through
 * its link), plus the age check where the app asks for it. Agree is enabled once every shown box
 * is ticked; it stores the accepted versions and hands on to the right-click callback. Disagree
 * hands on to the left one.
 */
public class AgreementSelectFragment extends AgreementBaseFragment {

    /**
     * Holds the boxes of visible rows only; hidden rows never enter it, so they cannot hold Agree
     * back.
     */
    private final List<CheckBox> shown = new ArrayList<>();
    private CheckBox cbAll;
    private Button btnRight;
    /**
     * True only while refresh sets cbAll. Without it, unticking one of three boxes would make
     * refresh untick cbAll, whose listener would then untick the other two.
     */
    private boolean updating;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_select;
    }

    @Override
    protected void initView(View view) {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.INVISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_list);

        // Null when there are no arguments; Agree then stores no versions, though the age flag is
        // still saved.
        final AgreementVersion version = bundleArguments != null
                ? (AgreementVersion) bundleArguments.getSerializable(AgreementReq.AGREEMENT_VERSION) : null;
        // KR asks for the credit check consent and the age check; the other channels for privacy.
        final boolean kr = SdkConfig.isKrChannel();
        final String secondType = kr ? "credit_investigation" : "privacy_agreement";
        final boolean user = SdkConfig.isUserAgreementUpdate(version);
        final boolean second = kr ? SdkConfig.isCreditAgreementUpdate(version) : SdkConfig.isPrivacyAgreementUpdate(version);
        // Needs the KR channel, the app's age-check flag and a login uid not yet marked as
        // checked.
        final boolean age = kr && SdkConfig.getAppConfig().AGREEMENT_USER_AGE_CHECK
                && !SdkConfig.getKR14Checked(UserConfig.getCurrentUser().loginUid);

        row(view, R.id.ll_agreement_user, R.id.cb_agreement_user, R.id.tv_view_user, user, "user_agreement");
        final CheckBox cbSecond = row(view, R.id.ll_agreement_second, R.id.cb_agreement_second, R.id.tv_view_second, second, secondType);
        // The label follows secondType, and it is set even when the row is hidden, since row
        // returns the box either way.
        cbSecond.setText(AgreementListUnorderedFragment.getItemText(getResources(), secondType));
        // A link id of 0 skips the link listener, so the null type is never read.
        row(view, R.id.ll_agreement_age, R.id.cb_agreement_age, 0, age, null);
        cbAll = view.findViewById(R.id.cb_agreement_all);
        setBox(cbAll);
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updating) return;
                // Each setChecked fires that box's own listener, so refresh runs once per box and
                // settles cbAll under the updating guard.
                for (CheckBox box : shown) {
                    box.setChecked(isChecked);
                }
            }
        });

        btnRight = view.findViewById(R.id.btn_right);
        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoogleConsentMode();
                if (onLRClickCallBack != null) {
                    onLRClickCallBack.onLeftClick(AgreementSelectFragment.this);
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the types shown as updated are stored, and kr picks credit over privacy for
                // the second row.
                if (version != null) {
                    if (user) SdkConfig.setUserAgreement(version);
                    if (second && kr) SdkConfig.setCreditAgreement(version);
                    if (second && !kr) SdkConfig.setPrivacyAgreement(version);
                }
                // Stored per login uid, which is what the age check in initView reads, so the row
                // stays hidden for this user afterwards.
                if (age) SdkConfig.setKR14Checked(UserConfig.getCurrentUser().loginUid, true);
                if (onLRClickCallBack != null) {
                    onLRClickCallBack.onRightClick(AgreementSelectFragment.this);
                }
            }
        });
        // Sets the starting state: with no row shown, shown is empty, all stays true, and Agree
        // starts enabled.
        refresh();
    }

    /**
     * Shows the row only when needed; its link opens the agreement to read and come back.
     */
    private CheckBox row(View view, int rowId, int boxId, int linkId, boolean needed, final String type) {
        CheckBox box = view.findViewById(boxId);
        view.findViewById(rowId).setVisibility(needed ? View.VISIBLE : View.GONE);
        if (!needed) {
            return box;
        }
        shown.add(box);
        setBox(box);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refresh();
            }
        });
        if (linkId != 0) {
            TextView link = view.findViewById(linkId);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AgreementViewFragment fragment = new AgreementViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(AgreementReq.AGREEMENT_TYPE, type);
                    bundle.putBoolean(BACK_ENABLE, true);
                    fragment.setArguments(bundle);
                    FragmentOperateManager.getInstance().addFragment(fragment);
                }
            });
        }
        return box;
    }

    private void setBox(CheckBox box) {
        int size = (int) getResources().getDimension(R.dimen.dp14);
        // Picks TW, then MN, then the default selector. setBounds is required because
        // setCompoundDrawables draws with the drawable's own bounds, which stay empty until set.
        Drawable drawable = getResources().getDrawable(SdkConfig.isTwChannel() ? R.drawable.select_agreement_cb_tw
                : SdkConfig.isMnChannel() ? R.drawable.select_agreement_cb_mn : R.drawable.select_agreement_cb);
        drawable.setBounds(0, 0, size, size);
        box.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Agree is enabled, and "agree to all" ticked, only while every shown box is ticked.
     */
    private void refresh() {
        boolean all = true;
        for (CheckBox box : shown) {
            // With three shown boxes ticked, ticked and unticked, all ends false and Agree is
            // disabled.
            all &= box.isChecked();
        }
        updating = true;
        cbAll.setChecked(all);
        updating = false;
        btnRight.setEnabled(all);
        // The text colour tracks the enabled state: c_ffe656 when every box is ticked, c_6A6A6A
        // otherwise.
        btnRight.setTextColor(getResources().getColor(all ? R.color.c_ffe656 : R.color.c_6A6A6A));
    }
}
