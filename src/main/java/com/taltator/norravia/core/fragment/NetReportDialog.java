/*
 * A deprecated dialog that shows a report ID and one button leading to customer help. The button
 * reads the help page address from the asset config entry of the current pay store. A non-empty
 * address opens in a web view; otherwise the loaded customer service component opens its FAQ with
 * the report ID, and either path closes the dialog. Instances come from the Builder, which applies
 * the app language to the activity and passes the activity, report ID and bundle to the private
 * constructor.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.PayChannel;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.utils.AppUtils;

@Deprecated
public class NetReportDialog extends AbsDialog {
    /**
     * Shown after the label and passed to the FAQ screen; it may be null.
     */
    private String reportID;
    private TextView tvReportID;
    private Button btnLeft;
    private Bundle bundle;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_net_report;
    }

    /**
     * Only the close icon is shown, and every title part is hidden.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        tvReportID = view.findViewById(R.id.tv_report_id);
        // The label stays as laid out when there is no report ID.
        if (!TextUtils.isEmpty(reportID)) {
            tvReportID.setText(getString(R.string.report_id) + ":" + reportID);
        }
        btnLeft = view.findViewById(R.id.button);
    }

    @Override
    protected void initData() {
        // Uses btnLeft, so initView must already have run.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Four pay stores are matched against the configured store ID; any other ID
                    // leaves storeBean null.
                    AssetConfigEntity.RegionsBean.AreaBean.StoreBean storeBean=null;
                    if(TextUtils.equals(SdkConfig.getPayStoreId(),PayChannel.ONESTORE.getPayStore())){
                        storeBean = SdkConfig.getCurrentAssetConfig().getOneStore();
                    }else
                    if(TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())){
                        storeBean = SdkConfig.getCurrentAssetConfig().getGooglePlay();
                    }else if(TextUtils.equals(SdkConfig.getPayStoreId(),PayChannel.AMAZON.getPayStore())){
                        storeBean = SdkConfig.getCurrentAssetConfig().getAmazon();
                    }else if(TextUtils.equals(SdkConfig.getPayStoreId(),PayChannel.SAMSUNG.getPayStore())){
                        storeBean = SdkConfig.getCurrentAssetConfig().getSamsung();
                    }

                    //链接链接处理
                    String helpHtml = storeBean.getHelp_Page_Url();
                    // A non-empty help URL takes priority over the FAQ path.
                    if(!TextUtils.isEmpty(helpHtml)){
                        PluginManage.loadCoreComponent().showWebView(mActivity,
                                mActivity.getString(R.string.contact_customer_service),
                                helpHtml,true);
                        cancel();
                    }else {
                        ICustomerServiceComponent thirdComponent= PluginManage.loadHelpshiftComponent();
                        // Without a customer service component, the dialog stays open.
                        if(null != thirdComponent){
                            if (null == bundle) {
                                bundle = new Bundle();
                            }
                            thirdComponent.showAiHelpFAQs(mActivity,reportID);
                            cancel();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For the fragment manager alone, which rebuilds a shown dialog with it; AbsDialog closes
     * such a dialog at once.
     */
    public NetReportDialog() {
    }

    /**
     * Only the Builder constructs this dialog for the SDK.
     */
    private NetReportDialog(Builder builder) {
        // The builder's activity becomes mActivity, which the web view and FAQ calls use.
        mActivity = builder.activity;
        reportID = builder.reportID;
        bundle = builder.bundle;
    }

    public interface OnLeftClickCallBack {
        void onLeftClick(NetReportDialog netReportDialog);
    }

    public static class Builder {
        private Activity activity;
        private String reportID;
        private OnLeftClickCallBack onLeftClickListener;
        private Bundle bundle;

        public Builder(Activity context) {
            // The language is applied when the builder is made, before any view exists.
            AppUtils.setAppLanguage(context);
            this.activity = context;
        }

        public Builder setReportID(String reportID) {
            this.reportID = reportID;
            return this;
        }

        public Builder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values.
         */
        public NetReportDialog build() {
            return new NetReportDialog(this);
        }
    }
}
