/*
 * Chains the ALML purchase steps and reports the outcome. Each AuMarketHelper callback arrives as
 * a name and JSON string, is parsed into a map, and the branch for that name starts the next step.
 * The order is bind, confirm the receipt, issue one if confirming failed, invalidate the item,
 * then unbind and confirm the order with the server. Server success fills the shared pay result
 * map with code 0. A failure at bind, issue or invalidate unbinds and reports code 200220 through
 * ToUnityResult. The store product id comes from the product currently selected in PayUtils.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.AuPaySuccessBean;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.StringConverter;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class AuPayUtils {
    /**
     * Fetched once when the class loads and reused by every report, so each put overwrites the
     * previous purchase's values.
     */
    static final Map<String, Object> map_payResult = ToUnityResult.getInstance().payResult();

    /**
     * Releases the market binding, then reports code 200220 with the current order id.
     */
    private static void AuBuyFailUnBind(Double resultCode){
          LogUtil.e(PayPlugin.getInstance().getExtraData());
             PayPlugin.getInstance().getAuMarketHelper().Unbind();
        map_payResult.put("R_CODE", 200220);
        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200220));
        map_payResult.put("ORDERID", PayUtils.getInstance().getPayOrderId());
        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
    }

    public static void UnitySendMessage(String callbackMethod, String jsonStr)
    {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(String.class,new StringConverter());
        // Gson turns JSON numbers in an untyped Map into Double, so each resultCode below is cast
        // to double and compared with 0.0.
        Map<String, Object> map = builder.create().fromJson(jsonStr, Map.class);
        ProductBeans.ProductsBean auProductbean =  NorraViaUtils.getInstance().getAuProductbean(PayUtils.getInstance().getProductId());
        LogUtil.e(auProductbean.getStoreProductId());
        LogUtil.e(" UnitySendMessage" +map.toString()+" & "+ callbackMethod);
        // Branches test contains, not equality. For the four names AuMarketHelper sends, none
        // contains another, so exactly one branch runs.
        if(callbackMethod.contains("CallbackBind")){
            double resultCode = (double)map.get("resultCode");
            if (resultCode == 0.0)
            {
                PayPlugin.getInstance().getAuMarketHelper().confirmReceipt(auProductbean.getStoreProductId());
            }
            else
            {
                AuBuyFailUnBind((double)map.get("resultCode"));
            }
        }
        if(callbackMethod.contains("CallbackConfirmReceipt")) {
            String signature = (String) map.get("signature");
            String receipt = (String) map.get("receipt");
            if (!TextUtils.isEmpty(signature)){
                PayUtils.getInstance().setAuPaySuccessBean(new AuPaySuccessBean(signature,receipt));
            }
            PayUtils.getInstance().setAuPaySuccessBean(new AuPaySuccessBean(signature,receipt));

            // A failed confirm leads to issueReceipt instead of failure, so the receipt gets one
            // chance to be issued before the purchase is reported as failed.
            double resultCode = (double)map.get("resultCode");
            if (resultCode == 0.0)
            {
                PayPlugin.getInstance().getAuMarketHelper().invalidateItem(auProductbean.getStoreProductId());
            }
            else
            {
                PayPlugin.getInstance().getAuMarketHelper().issueReceipt(auProductbean.getStoreProductId());
            }

        }
        if(callbackMethod.contains("CallbackIssueReceipt")) {
            String signature = (String) map.get("signature");
            String receipt = (String) map.get("receipt");
            // The signature and receipt are stored for the later order confirmation only when a
            // signature is present.
            if (!TextUtils.isEmpty(signature)){
                PayUtils.getInstance().setAuPaySuccessBean(new AuPaySuccessBean(signature,receipt));

            }

            double resultCode = (double)map.get("resultCode");

            if (resultCode == 0.0)
            {
                PayPlugin.getInstance().getAuMarketHelper().invalidateItem(auProductbean.getStoreProductId());
            }
            else
            {
                AuBuyFailUnBind((double)map.get("resultCode"));
            }
        }
        if(callbackMethod.contains("CallbackInvalidateItem"))
        {
            double resultCode = (double)map.get("resultCode");
            if (resultCode == 0.0)
                {
                    PayPlugin.getInstance().getAuMarketHelper().Unbind();
                    // Confirms the order using the stored receipt data and info. Only onSuccess
                    // reports to ToUnityResult, with code 0, the order id and the extra data.
                    PayHttpClient.getInstance().service_confirm_order(PayUtils.getInstance().getPayOrderId(),
                            PayPlugin.getInstance().getExtraData(),PayUtils.getInstance().getAuPaySuccessBean().getReceiptData(),
                            PayUtils.getInstance().getAuPaySuccessBean().getReceiptInfo(),
                            new PayHttpClient.CCallback() {
                                @Override
                                public void onSuccess() {
                                    PayPlugin.getInstance().getAuMarketHelper().Unbind();
                                    map_payResult.put("R_CODE", 0);
                                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                                    map_payResult.put("ORDERID", PayUtils.getInstance().getPayOrderId());
                                    map_payResult.put("EXTRADATA", PayPlugin.getInstance().getExtraData());

                                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                                }

                                @Override
                                public void onFailed() {

                                }
                            });

                }
            else
                AuBuyFailUnBind((double)map.get("resultCode"));

         }
    }
}
