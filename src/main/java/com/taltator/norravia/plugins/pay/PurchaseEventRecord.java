/*
 * Queues purchase events in the local database and reports them to the analytics component once
 * the server supplies the product price and the order's first-purchase flag. recordPurchaseEvent
 * stores the new event and then attempts every stored event for that uid. Each attempt looks up
 * the product, then the order detail. Only after the order detail succeeds is purchase sent and
 * the event deleted, so any failed lookup leaves it stored for the next sendAllPurchaseEvent call.
 */
package com.taltator.norravia.plugins.pay;

import android.content.Context;
import android.text.TextUtils;

import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.analytics.PurchaseEvent;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.plugins.pay.db.DbService;
import com.taltator.norravia.plugins.pay.model.GetProductsEntity;
import com.taltator.norravia.plugins.pay.model.OrderDetailEntity;

import java.util.ArrayList;

public class PurchaseEventRecord {

    private PayService payService;

    private PurchaseEventRecord() {}

    public PurchaseEventRecord(PayService payService) {
        this.payService = payService;
    }

    /**
     * The event is saved before sending, so it stays queued if the send fails or no analytics
     * component is loaded.
     */
    public void recordPurchaseEvent(String game, String uid, String token, Context context, PurchaseEvent purchaseEvent, TaltatorLogEventCommonPay existingCommonData) {
        DbService.addPurchaseEvent(context, purchaseEvent);
        sendAllPurchaseEvent( game, uid, token, context, existingCommonData);
    }

    /**
     * 统计所有支付事件
     */
    public void sendAllPurchaseEvent(String game, String uid, String token, Context context, TaltatorLogEventCommonPay existingCommonData) {
        // Without an analytics component nothing is read or sent, and stored events stay queued.
        if (PluginManage.loadAnalyticsComponent() == null) return;
        ArrayList<PurchaseEvent> list = DbService.queryAllPurchaseEvent(context);
        int size = list.size();
        LogUtil.i("发现待统计的支付事件总数: " + size);
        if (size == 0) {
            return;
        }
        for (PurchaseEvent purchaseEvent : list) {
            // Events saved for other uids stay in the database for a later call made with that
            // uid.
            if (TextUtils.equals(uid, purchaseEvent.getUid())) { //只发送当前uid的支付事件
                eventSend(game, uid, token, context, purchaseEvent, existingCommonData);
            }
        }
    }

    /**
     * 发送支付事件
     */
    private void eventSend(final String game, final String uid, final String token, Context context, final PurchaseEvent purchaseEvent, final TaltatorLogEventCommonPay existingCommonData) {
        if (PluginManage.loadAnalyticsComponent() == null) return;
        ArrayList<String> lis = new ArrayList<>( 1 );
        lis.add( purchaseEvent.getSkuId() );
        // Looks up the SKU as a store product ID (isGameProductID false) with isQueryAPI true. An
        // unknown SKU therefore comes back as an empty list, and the event is left in storage.
        payService.querySdkProduct( true, context, lis, false, "", new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> response) {
                // Each matching product starts its own order detail request for the same order.
                for (GetProductsEntity.ProductsBean bean : response.data) {
                    orderDetail(game, uid, token, context, purchaseEvent, bean, existingCommonData);
                }
            }

            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> response) {

            }
        } );
    }

    /**
     * 订单详情获取, 判断是否首次消费
     */
    private void orderDetail(final String game, final String uid, final String token, final Context context, final PurchaseEvent purchaseEvent, final GetProductsEntity.ProductsBean productsBean, final TaltatorLogEventCommonPay existingCommonData) {
        payService.getOrderDetail( game, uid, token, context, purchaseEvent.getOrderId(), "", new LoginCallBack<OrderDetailEntity>() {

            @Override
            public void onSuccess(NetResponseMod<OrderDetailEntity> response) {
                // The component is loaded again at response time and null-checked. The price
                // reported comes from the product list, passed through String.valueOf, e.g. 1.99
                // becomes "1.99".
                IAnalyticsComponent a = PluginManage.loadAnalyticsComponent();
                if (a == null) return;
                boolean isFirst = response.data.isFirstPurchase();
                double price = productsBean.getPrice();
                a.purchase(purchaseEvent.getOrderId(),
                        productsBean.getCurrencyCode(),
                        String.valueOf(price),
                        purchaseEvent.getExtra(),
                        isFirst,
                        existingCommonData);

                // 在用户支付成功的时候上传用户等级
                String paidLevel = response.data.getLevel();
                // The paid level is sent only when the server returned one and common data was
                // supplied, since the partner comes from existingCommonData. The event is then
                // removed by order ID, which ends its retries.
                if (!TextUtils.isEmpty(paidLevel) && a != null && existingCommonData != null) {
                    a.yostarsdk_user_paid_level(paidLevel, existingCommonData.getPartner());
                }

                // 统计后，移除支付事件
                DbService.removePurchaseEvent(context, purchaseEvent.getOrderId());
                LogUtil.i("数据埋点: sku: " + purchaseEvent.getSkuId() + "  order: " + purchaseEvent.getOrderId());
            }

            @Override
            public void onFail(NetResponseMod<OrderDetailEntity> response) {

            }
        } );
    }
}
