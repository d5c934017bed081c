/*
 * Channel variant with its own agreement screen and a payment gate. showAgreement weighs three
 * conditions: an updated user agreement, an updated credit agreement, and an age-14 check that the
 * app config enables and that is not yet recorded for the login uid. Accepting continues the
 * login; declining returns to LoginQuickFragment. beforePay proceeds when SdkConfig reports the
 * under-age agreement as accepted. Otherwise it shows the minors shop agreement, and a decline
 * reports code 200340 to the game callback instead of paying.
 */
package com.taltator.norravia.core.plugins.third.channel;

import android.app.Activity;
import android.os.Bundle;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.AbsFragment;
import com.taltator.norravia.core.fragment.AgreementBaseFragment;
import com.taltator.norravia.core.fragment.AgreementSelectFragment;
import com.taltator.norravia.core.fragment.AgreementViewFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.LoginQuickFragment;
import com.taltator.norravia.core.fragment.OnLRClickCallBack;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

public class ThirdChannelKr extends BaseThirdChannel {


    public ThirdChannelKr(Activity activity, BaseThirdAuthHelp baseThirdAuthHelp, CallBack<HashMap<String, Object>> callBack) {
        super(activity, baseThirdAuthHelp, callBack);
    }

    public ThirdChannelKr(Activity activity) {
        super(activity);
    }

    @Override
    protected void showAgreement(final AgreementVersion agreementVersion, final OnProcessCallback onProcessCallback) {
        // True only when the config flag is on and no age-14 check is recorded for the current
        // loginUid.
        boolean ageNeedCheck14 = SdkConfig.getAppConfig().AGREEMENT_USER_AGE_CHECK && !SdkConfig.getKR14Checked(UserConfig.getCurrentUser().loginUid);
        if (SdkConfig.isUserAgreementUpdate(agreementVersion) || SdkConfig.isCreditAgreementUpdate(agreementVersion) || ageNeedCheck14) {
            AgreementBaseFragment absFragment;
            Bundle bundle = new Bundle();
            // Choosing the screen: only the user agreement updated gives a user_agreement view,
            // and only the credit agreement updated gives a credit_investigation view. Any other
            // case, such as both updated, or a pending age check even with no updates, gives
            // AgreementSelectFragment.
            if (SdkConfig.isUserAgreementUpdate(agreementVersion) && !SdkConfig.isCreditAgreementUpdate(agreementVersion) && !ageNeedCheck14) {
                absFragment = new AgreementViewFragment();
                bundle.putBoolean("AGREEMENT_BTN_ENABLE", true);
                bundle.putString("agreement_type","user_agreement");
                absFragment.setArguments(bundle);
            } else if (SdkConfig.isCreditAgreementUpdate(agreementVersion) && !SdkConfig.isUserAgreementUpdate(agreementVersion) && !ageNeedCheck14) {
                absFragment = new AgreementViewFragment();
                bundle.putBoolean("AGREEMENT_BTN_ENABLE", true);
                bundle.putString("agreement_type","credit_investigation");
                absFragment.setArguments(bundle);
            } else {
                absFragment = new AgreementSelectFragment();
            }
            // Every chosen fragment gets agreement_version in the same bundle; the select fragment
            // gets only that key.
            bundle.putSerializable("agreement_version",agreementVersion);
            absFragment.setArguments(bundle);
            absFragment.setOnLRClickCallBack(new OnLRClickCallBack() {
                @Override
                public void onLeftClick(AbsFragment absFragment) {
                    // Declining swaps in LoginQuickFragment and never calls onProcessNext, so this
                    // login stops here.
                    LoginQuickFragment loginQuickFragment = new LoginQuickFragment();
                    FragmentOperateManager.getInstance().replaceFragment(loginQuickFragment);
                }

                @Override
                public void onRightClick(AbsFragment absFragment) {
                    onProcessCallback.onProcessNext();
                }
            });
            FragmentOperateManager.getInstance().replaceFragment(absFragment);
        } else {
            // No update and no pending age check, so the login continues with no screen.
            onProcessCallback.onProcessNext();
        }
    }

    @Override
    protected void loginBindFail(final OnProcessCallback onProcessCallback){
        // Failed bind: cancel ends the login as cancelled, while confirm shows progress and
        // continues the process.
        new TipDialog.Builder(activity).setClose(false)
                .setText(activity.getString(R.string.text_new_guest))
                .setOnLeftClickListener(activity.getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog dialog) {
                        dialog.cancel();
                        resultCancelLogin();
                    }
                }).setOnRightClickListener(activity.getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog dialog) {
                        dialog.cancel();
                        TipUtil.getInstance().showProgressView();
                        onProcessCallback.onProcessNext();
                    }
                }).build()
                .show();
    }

    @Override
    public void beforePay(final String extraData, final CallBack<HashMap<String, Object>> payCallBack) {
        // A stored flag in SdkConfig; when true, payment goes ahead with no screen.
        boolean underAgeAgreed = SdkConfig.getUnderAgeAgrement();
        if(underAgeAgreed){
            payCallBack.onSuccess(null);
        }else {
            AgreementViewFragment absFragment = new AgreementViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("agreement_type","minors_shop_agreement");
            bundle.putBoolean("AGREEMENT_BTN_ENABLE",true);
            // extraData also goes into the fragment's arguments.
            bundle.putString("EXTRA_DATA",extraData);
            absFragment.setArguments(bundle);
            absFragment.setOnLRClickCallBack(new OnLRClickCallBack() {
                @Override
                public void onLeftClick(AbsFragment absFragment) {
                    // Declining closes the screen and sends the game a pay result with code
                    // 200340, its message from queryErrorMsg, and the extraData. payCallBack is
                    // never called on this path.
                    absFragment.onBackPressed();
                    HashMap<String,Object> hashMap = ToUnityResult.buildPayResult();
                    hashMap.put("R_CODE", 200340);
                    hashMap.put("EXTRA_DATA", extraData);
                    hashMap.put("R_MSG", TaltaTorSDK.queryErrorMsg(activity,200340));
                    SdkCallBackManager.getCallBack(hashMap).onCallBack(hashMap);
                }

                @Override
                public void onRightClick(AbsFragment absFragment) {
                    absFragment.onBackPressed();
                    // Accepting closes the screen and continues the payment; this callback does
                    // not set the under-age flag itself.
                    payCallBack.onSuccess(null);
                }
            });
            // Shown through BackgroundAct with the activity, not through FragmentOperateManager as
            // in showAgreement.
            BackgroundAct.showFragment(activity,absFragment);
        }

    }
}
