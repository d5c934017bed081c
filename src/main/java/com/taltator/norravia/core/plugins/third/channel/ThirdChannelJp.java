/*
 * Channel variant whose payment can first require a birth date. If the current user has no stored
 * birth and the app config's RECHARGE_LIMIT exists and is enabled, beforePay opens
 * BirthdayFragment. The entered date is sent once to build a confirmation text, shown in a
 * TipErrorDialog, and sent again only if the user confirms. A zero code on the second call stores
 * the date, closes the fragments and lets payment proceed; any other result shows an error and the
 * pay callback is not called. Agreements use the shared EN/JP flow.
 */
package com.taltator.norravia.core.plugins.third.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BirthdayFragment;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TipErrorFragment;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

public class ThirdChannelJp extends BaseThirdChannel {
    public ThirdChannelJp(Activity activity, BaseThirdAuthHelp baseThirdAuthHelp, CallBack<HashMap<String, Object>> callBack) {
        super(activity, baseThirdAuthHelp, callBack);
    }

    public ThirdChannelJp(Activity activity) {
        super(activity);
    }

    @Override
    protected void showAgreement(AgreementVersion agreementVersion, OnProcessCallback onProcessCallback) {
        showENAndJPAgreement(agreementVersion, onProcessCallback);
    }

    @Override
    protected void loginBindFail(final OnProcessCallback onProcessCallback) {
        // On a failed bind the user either gives up, which cancels the login, or continues the
        // process through the right button.
        TipDialog dialog = new TipDialog.Builder(activity).setClose(false).setText(activity.getString(R.string.text_switch_account_unbind_uid))
                .setOnLeftClickListener(activity.getString(R.string.give_up), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog dialog) {
                        dialog.cancel();
                        resultCancelLogin();
                    }
                }).setOnRightClickListener(activity.getString(R.string.create_now), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog dialog) {
                        dialog.cancel();
                        // A progress view is shown before the process goes on; this method does
                        // not dismiss it.
                        TipUtil.getInstance().showProgressView();
                        onProcessCallback.onProcessNext();
                    }
                }).build();
        dialog.show();
    }

    /**
     * Passes both uids to the base class userLogin with null first, then 1, two empty strings and
     * 0; userLogin gives those positions their meaning.
     */
    public void transcodeLogin(String pFromUid, String p_Uid){
        userLogin(null,1,pFromUid,p_Uid,"","",0);
    }

    @Override
    public void beforePay(final String extraData, final CallBack<HashMap<String, Object>> payCallBack) {
        // All three conditions must hold for the birthday step. If any one fails, for example a
        // birth is already stored, the else branch lets payment proceed at once.
        if (TextUtils.isEmpty(UserConfig.getCurrentUser().birth) && SdkConfig.getAppConfig().RECHARGE_LIMIT != null && SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable) {
            final BirthdayFragment birthdayFragment = new BirthdayFragment();
            // The "pay" tag and the game's extraData go to the fragment, which calls back with the
            // entered date.
            birthdayFragment.setOnNextCallBack("pay", extraData, new BirthdayFragment.OnNextCallBack() {
                @Override
                public void onNext(final String dataStr, final String nextExtra) {
                    // An empty date does nothing: the fragment stays open and the pay callback is
                    // not called.
                    if (TextUtils.isEmpty(dataStr)) {
                        return;
                    }
                    TipUtil.getInstance().showProgressView();
                    BaseUserService service = new BaseUserService();
                    // This first call passes false, and its result only builds the confirmation
                    // text. Nothing is stored locally until the later call with true succeeds.
                    service.setBirthday(false, dataStr, new CallBack<BirthdayLimit>() {
                        @Override
                        public void onSuccess(ResponseMod<BirthdayLimit> response) {
                            TipUtil.getInstance().dismissProgressView();
                            // With no data the progress view is hidden and nothing else happens,
                            // so payment does not continue.
                            if (response.data == null) {
                                return;
                            }
                            // The confirmation text is built from the server response and the
                            // entered date.
                            final String text = AiRiUtils.getNetBirthdayTwiceTip(activity, false, response.data, dataStr);
                            new TipErrorDialog.Builder(activity).setTitle(activity.getString(R.string.delete_notice)).setText(text).setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                @Override
                                public void onCloseClick(TipErrorDialog dialog) {
                                    // Closing or cancelling only dismisses the dialog; the
                                    // birthday fragment stays, so the user can enter another date.
                                    dialog.cancel();
                                }
                            }).setOnLeftClickListener(activity.getResources().getText(R.string.cancel).toString(), new TipErrorDialog.OnLeftClickCallBack() {
                                @Override
                                public void onLeftClick(TipErrorDialog dialog) {
                                    dialog.cancel();
                                }
                            }).setOnRightClickListener(activity.getResources().getText(R.string.confirm).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                @Override
                                public void onRightClick(TipErrorDialog dialog) {
                                    dialog.cancel();
                                    if (TextUtils.isEmpty(dataStr)) {
                                        return;
                                    }
                                    TipUtil.getInstance().showProgressView();
                                    BaseUserService service = new BaseUserService();
                                    // Second call, passing true; only this call's success changes
                                    // local state.
                                    service.setBirthday(true, dataStr, new CallBack<BirthdayLimit>() {
                                        @Override
                                        public void onSuccess(ResponseMod<BirthdayLimit> response) {
                                            TipUtil.getInstance().dismissProgressView();
                                            // Only code 0 counts as success. A non-zero code
                                            // arriving through onSuccess still shows an error and
                                            // stops the payment.
                                            if (response.code == 0) {
                                                UserConfig currentUser = UserConfig.getCurrentUser();
                                                // Storing the birth means the next beforePay skips
                                                // the birthday step, because its first condition no
                                                // longer holds.
                                                currentUser.birth = dataStr;
                                                currentUser.save();
                                                // The fragments are closed before the payment
                                                // continues.
                                                FragmentOperateManager.getInstance().closeAllFragment();
                                                payCallBack.onSuccess(null);
                                            } else {
                                                TipUtil.getInstance().showError(response.code, response.msg);
                                            }
                                        }

                                        @Override
                                        public void onFail(ResponseMod<BirthdayLimit> response) {
                                            TipUtil.getInstance().dismissProgressView();
                                            // For code 100133, a pay-result map holding the code,
                                            // message, extraData and an empty order id is built
                                            // and put in a TipErrorFragment's arguments. The
                                            // message falls back to net_error_default when empty.
                                            // The showError below runs for this code as for any
                                            // other.
                                            if(response.code == 100133){
                                                HashMap<String,Object> hashMap = ToUnityResult.buildPayResult();
                                                hashMap.put("R_CODE", response.code);
                                                hashMap.put("R_MSG", response.msg);
                                                hashMap.put("EXTRA_DATA", extraData);
                                                hashMap.put("ORDER_ID", "");

                                                TipErrorFragment tipErrorFragment = new TipErrorFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("TipErrorFragmentCode",response.code);
                                                bundle.putString("TipErrorFragmentMsg",TextUtils.isEmpty(response.msg)?activity.getString(R.string.net_error_default):response.msg);
                                                bundle.putSerializable("TipErrorFragmentMap",hashMap);
                                                tipErrorFragment.setArguments(bundle);
                                            }
                                            TipUtil.getInstance().showError(response.code, response.msg);
                                        }
                                    });

                                }
                            }).build().show();
                        }

                        @Override
                        public void onFail(ResponseMod<BirthdayLimit> response) {
                            // If the first call fails, the error is shown, the fragment stays open
                            // and the pay callback is not called.
                            TipUtil.getInstance().dismissProgressView();
                            TipUtil.getInstance().showError(response.code, response.msg);
                        }
                    });
                }
            });
            // Everything above runs later, from the fragment's callback; beforePay returns right
            // after showing it.
            FragmentOperateManager.getInstance().replaceFragment(birthdayFragment);
        } else {
            payCallBack.onSuccess(null);
        }
    }
}
