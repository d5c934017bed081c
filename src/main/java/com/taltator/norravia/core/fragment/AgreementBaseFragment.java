/*
 * A base for agreement screens. It stores an OnLRClickCallBack for subclasses and, by returning
 * layout id 0, shows only the top bar unless overridden. setGoogleConsentMode sets Firebase
 * Analytics consent to denied for four consent types, but only when SdkConfig reports the European
 * Union.
 */
package com.taltator.norravia.core.fragment;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.norravia.core.config.SdkConfig;

import java.util.EnumMap;
import java.util.Map;

public class AgreementBaseFragment extends AbsFragment {

    protected OnLRClickCallBack onLRClickCallBack;

    public void setOnLRClickCallBack(OnLRClickCallBack onLRClickCallBack) {
        this.onLRClickCallBack = onLRClickCallBack;
    }

    /**
     * g-GDPR
     */
    protected void setGoogleConsentMode() {
        //GDPR_ConsentMode
        if (SdkConfig.getEuropeUnion()) {
            // EnumMap keyed by the consent type class, as setConsent takes a map from type to
            // status.
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> map = new EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>(FirebaseAnalytics.ConsentType.class);
            map.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            map.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            map.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
            map.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
            // Uses mActivity, which is null outside onAttach to onDetach.
            FirebaseAnalytics.getInstance(mActivity).setConsent(map);
        }
    }

    @Override
    protected int getContentLayoutId() {
        // Zero tells AbsFragment to inflate no content layout.
        return 0;
    }

    @Override
    protected void initView(View contentView) {
    }
}
