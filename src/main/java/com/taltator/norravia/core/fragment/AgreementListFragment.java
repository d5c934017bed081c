/*
 * A deprecated screen listing up to four fixed agreement rows. The channel decides which rows
 * appear and what rows 2 to 4 say. A tap puts the matching agreement_type string and BACK_ENABLE
 * true into the arguments of a new AgreementViewFragment, which FragmentOperateManager swaps in.
 */
package com.taltator.norravia.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;

@Deprecated
public class AgreementListFragment extends AbsFragment implements View.OnClickListener {


    private LinearLayout llAgreement1;
    private LinearLayout llAgreement2;
    private LinearLayout llAgreement3;
    private LinearLayout llAgreement4;
    private TextView tvAgreement2;
    private TextView tvAgreement3;
    private TextView tvAgreement4;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_list;
    }

    /**
     * Back and close are both shown, and a text title replaces the title image.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_list);
    }

    @Override
    protected void initView(View contentView) {
        setTopLayout();
        llAgreement1 = (LinearLayout) contentView.findViewById(R.id.ll_agreement1);
        llAgreement2 = (LinearLayout) contentView.findViewById(R.id.ll_agreement2);
        llAgreement3 = (LinearLayout) contentView.findViewById(R.id.ll_agreement3);
        llAgreement4 = (LinearLayout) contentView.findViewById(R.id.ll_agreement4);
        tvAgreement2 = (TextView) contentView.findViewById(R.id.tv_agreement2);
        tvAgreement3 = (TextView) contentView.findViewById(R.id.tv_agreement3);
        tvAgreement4 = (TextView) contentView.findViewById(R.id.tv_agreement4);
        llAgreement1.setOnClickListener(this);
        llAgreement2.setOnClickListener(this);
        llAgreement3.setOnClickListener(this);
        llAgreement4.setOnClickListener(this);
        // En, Tw and Mn channels show only rows 1 and 2. Other channels show all four, and Kr
        // relabels rows 2 to 4 with the strings getItemText uses for
        // personal_information_handling_policy, refund_agreement and minors_shop_agreement.
        if (SdkConfig.isEnChannel() || SdkConfig.isTwChannel() || SdkConfig.isMnChannel()) {
            llAgreement3.setVisibility(View.GONE);
            llAgreement4.setVisibility(View.GONE);
        } else {
            llAgreement3.setVisibility(View.VISIBLE);
            llAgreement4.setVisibility(View.VISIBLE);
            if (SdkConfig.isKrChannel()) {
                tvAgreement2.setText(R.string.agreement_g);
                tvAgreement3.setText(R.string.agreement_r);
                tvAgreement4.setText(R.string.agreement_t);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A fresh fragment and bundle are built on each tap, so nothing is shared between opened
        // pages.
        Bundle bundle = new Bundle();
        AgreementViewFragment agreementViewFragment = new AgreementViewFragment();
        if (view.getId() == R.id.ll_agreement1) {
            bundle.putString("agreement_type", "user_agreement");
        } else if (view.getId() == R.id.ll_agreement2) {
            // Row 2 opens personal_information_handling_policy on Kr and privacy_agreement
            // elsewhere, matching the label set in initView.
            if (SdkConfig.isKrChannel())
                bundle.putString("agreement_type", "personal_information_handling_policy");
            else
                bundle.putString("agreement_type", "privacy_agreement");
        } else if (view.getId() == R.id.ll_agreement3) {
            // Rows 3 and 4 carry a type only on Kr or Jp. On any other visible channel the bundle
            // holds just BACK_ENABLE.
            if (SdkConfig.isKrChannel()) {
                bundle.putString("agreement_type", "refund_agreement");
            } else if (SdkConfig.isJpChannel()) {
                bundle.putString("agreement_type", "fund_settlement_algorithm");
            }
        } else if (view.getId() == R.id.ll_agreement4) {
            if (SdkConfig.isKrChannel()) {
                bundle.putString("agreement_type", "minors_shop_agreement");
            } else if (SdkConfig.isJpChannel()) {
                bundle.putString("agreement_type", "specific_commercial_transaction_act");
            }
        }
        // Set for every row, so the opened page is flagged for a back button.
        bundle.putBoolean(BACK_ENABLE, true);
        agreementViewFragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragment(agreementViewFragment);
    }
}
