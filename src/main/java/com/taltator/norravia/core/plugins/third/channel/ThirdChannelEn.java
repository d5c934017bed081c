/*
 * Channel variant of BaseThirdChannel with no checks of its own: agreements use the shared
 * showENAndJPAgreement flow, a failed bind asks the user with the text_new_guest prompt, and
 * payment proceeds at once.
 */
package com.taltator.norravia.core.plugins.third.channel;

import android.app.Activity;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.HashMap;

public class ThirdChannelEn extends BaseThirdChannel {
    public ThirdChannelEn(Activity activity, BaseThirdAuthHelp baseThirdAuthHelp, CallBack<HashMap<String, Object>> callBack) {
        super(activity, baseThirdAuthHelp, callBack);
    }

    public ThirdChannelEn(Activity activity) {
        super(activity);
    }

    @Override
    protected void showAgreement(AgreementVersion agreementVersion, OnProcessCallback onProcessCallback) {
        showENAndJPAgreement(agreementVersion, onProcessCallback);
    }

    @Override
    protected void loginBindFail(final OnProcessCallback onProcessCallback) {
        // The result depends only on the two buttons; setClose(false) is passed to the builder.
        new TipDialog.Builder(activity).setClose(false)
                .setText(activity.getString(R.string.text_new_guest))
                .setOnLeftClickListener(activity.getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog dialog) {
                        dialog.cancel();
                        // Cancel closes the dialog and reports a cancelled login; onProcessNext is
                        // never called on this path.
                        resultCancelLogin();
                    }
                }).setOnRightClickListener(activity.getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog dialog) {
                        dialog.cancel();
                        // Confirm shows the progress view before the login carries on; this method
                        // does not dismiss it.
                        TipUtil.getInstance().showProgressView();
                        onProcessCallback.onProcessNext();
                    }
                }).build()
                .show();
    }

    @Override
    public void beforePay(String extraData, CallBack<HashMap<String, Object>> payCallBack) {
        // No pre-payment step: the pay callback succeeds at once with a null response.
        payCallBack.onSuccess(null);
    }
}
