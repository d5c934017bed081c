package com.taltator.norravia.core.fragment;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementReq;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.core.CoreService;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.Collections;
import java.util.List;

/**
 * One agreement, fetched from the server by its "agreement_type" argument. With
 * "AGREEMENT_BTN_ENABLE" it must be answered: agreeing stores the accepted version (or, for the
 * minors shop agreement, the consent) and hands on to the right-click callback, disagreeing to the
 * left one. Without it the page is only read and closed.
 */
public class AgreementViewFragment extends AgreementBaseFragment {

    /**
     * Protected so the spinner subclass can fill and show it.
     */
    protected Spinner spAgreement;
    private WebView wvAgreement;
    private String agreementType;
    private boolean btnEnable;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_view;
    }

    @Override
    protected void initView(View view) {
        boolean backEnable = false;
        if (bundleArguments != null) {
            agreementType = bundleArguments.getString(AgreementReq.AGREEMENT_TYPE);
            // Read by literal key, not through AgreementReq.
            btnEnable = bundleArguments.getBoolean("AGREEMENT_BTN_ENABLE", false);
            backEnable = bundleArguments.getBoolean(BACK_ENABLE, false);
        }
        // A subclass may change this after super.initView returns.
        ivBack.setVisibility(backEnable ? View.VISIBLE : View.INVISIBLE);
        // An agreement that must be answered is left only through its two buttons.
        ivClose.setVisibility(btnEnable ? View.INVISIBLE : View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);

        spAgreement = view.findViewById(R.id.sp_agreement);
        wvAgreement = view.findViewById(R.id.wv_agreement);
        LinearLayout llAgreementBtn = view.findViewById(R.id.ll_agreement_btn);
        // The buttons exist only for an agreement that must be answered. Without them, the page is
        // left by close or back.
        llAgreementBtn.setVisibility(btnEnable ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setGoogleConsentMode runs before the callback on a disagree as well.
                setGoogleConsentMode();
                if (onLRClickCallBack != null) {
                    onLRClickCallBack.onLeftClick(AgreementViewFragment.this);
                } else {
                    // With no callback, either answer simply goes back.
                    onBackPressed();
                }
            }
        });
        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The acceptance is stored before the callback runs, so whatever the callback
                // opens already sees it.
                saveAgreement();
                if (onLRClickCallBack != null) {
                    onLRClickCallBack.onRightClick(AgreementViewFragment.this);
                } else {
                    onBackPressed();
                }
            }
        });
        // An empty type loads nothing here; the spinner subclass loads its page on selection.
        if (!TextUtils.isEmpty(agreementType)) {
            showAgreement(agreementType);
        }
    }

    /**
     * Titles the page with the agreement's name and loads its text; the server's title replaces
     * the name when it has one.
     */
    protected void showAgreement(final String type) {
        // The local name shows while loading. It is null for a type with no item text.
        tvTitle.setText(AgreementListUnorderedFragment.getItemText(getResources(), type));
        TipUtil.getInstance().showProgressView();
        new CoreService().getUserAgreement(Collections.singletonList(type), false, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> resultMod) {
                TipUtil.getInstance().dismissProgressView();
                // With no data or list, the progress view is gone and the page stays blank.
                List<AgreementEntity.Agreement> agreements = resultMod.data != null ? resultMod.data.getAgreement() : null;
                for (int i = 0; agreements != null && i < agreements.size(); i++) {
                    AgreementEntity.Agreement agreement = agreements.get(i);
                    // Only the first entry of the requested type is shown; the rest are ignored.
                    if (agreement != null && TextUtils.equals(agreement.getType(), type) && wvAgreement != null) {
                        if (!TextUtils.isEmpty(agreement.getTitle())) {
                            tvTitle.setText(agreement.getTitle());
                        }
                        // Null content loads as an empty HTML page.
                        String content = agreement.getContent() == null ? "" : agreement.getContent();
                        // The content is either the address of the agreement page or its HTML.
                        if (content.startsWith("http://") || content.startsWith("https://")) {
                            wvAgreement.loadUrl(content);
                        } else {
                            // With a null base URL, relative links in the HTML do not resolve
                            // against any server.
                            wvAgreement.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                        }
                        return;
                    }
                }
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> resultMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(resultMod.code, resultMod.msg);
            }
        });
    }

    /**
     * Stores that the current user accepted this agreement, so the login flow does not show it
     * again until its version changes.
     */
    private void saveAgreement() {
        // Needed for every type except the minors shop agreement. A missing version stores
        // nothing.
        AgreementVersion version = bundleArguments != null
                ? (AgreementVersion) bundleArguments.getSerializable(AgreementReq.AGREEMENT_VERSION) : null;
        // The minors shop consent is stored without a version. A type not named here is never
        // stored.
        if (TextUtils.equals(agreementType, "minors_shop_agreement")) {
            SdkConfig.setUnderAgeAgrement();
        } else if (version != null) {
            if (TextUtils.equals(agreementType, "user_agreement")) {
                SdkConfig.setUserAgreement(version);
            } else if (TextUtils.equals(agreementType, "privacy_agreement")) {
                SdkConfig.setPrivacyAgreement(version);
            } else if (TextUtils.equals(agreementType, "credit_investigation")) {
                SdkConfig.setCreditAgreement(version);
            }
        }
    }
}
