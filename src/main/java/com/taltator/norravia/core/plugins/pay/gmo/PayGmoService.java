package com.taltator.norravia.core.plugins.pay.gmo;

import android.app.Activity;

import com.taltator.norravia.core.base.BaseService;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.gmo.GetProductsEntity;
import com.taltator.norravia.core.model.gmo.GmoCreateOthersResp;
import com.taltator.norravia.core.model.gmo.GmoOrderDetailResp;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * The online (GMO) payment requests of the logged-in user: the products sold online, a new order
 * with its payment page, and an order's state.
 */
public class PayGmoService extends BaseService {

    private final PayGmoServiceApi api;
    private final PayGmoServiceApi apiBL;

    public PayGmoService() {
        api = retrofit2.create(PayGmoServiceApi.class);
        apiBL = retrofit2BL != null ? retrofit2BL.create(PayGmoServiceApi.class) : null;
    }

    /**
     * The products sold online.
     */
    public void getProducts(LoginCallBack<GetProductsEntity> callBack) {
        final Map<String, String> headers = getHeaderAuth("{}");
        // The current user's loginUid is read at call time and given to enqueue.
        enqueue(api, apiBL, a -> a.products(headers, new HashMap<String, Object>()), "/gmo/products", UserConfig.getCurrentUser().loginUid, ToUnityResult.buildPayResult(), callBack);
    }

    /**
     * A new order: the game's product (or, without one, the given name and price), paid by
     * payMethod (GMOPayMethod code); notifyUrl is told of the payment with extraData.
     */
    public void createOrder(String productId, String productName, double price, int payMethod, String notifyUrl, String extraData,
                            LoginCallBack<GmoCreateOthersResp> callBack) {
        // The keys are the server's field names. GameProductID is "" for an order priced by name.
        final Map<String, Object> req = new HashMap<>();
        req.put("GameProductID", productId);
        req.put("ProductName", productName);
        req.put("Price", price);
        req.put("PayMethod", payMethod);
        req.put("NotifyURL", notifyUrl);
        req.put("ExtraData", extraData);
        // The headers are signed over this map's JSON, so req must not change after this line.
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
        // EXTRA_DATA is put in the map before the call, so a failed order still carries it to the
        // game.
        resultMap.put("EXTRA_DATA", extraData);
        enqueue(api, apiBL, a -> a.create_order(headers, req), "/gmo/create_order", UserConfig.getCurrentUser().loginUid, resultMap, callBack);
    }

    /**
     * An order's state: delivered, first purchase, the user's paid level.
     */
    public void getOrderDetail(Activity activity, String orderId, String extraData, LoginCallBack<GmoOrderDetailResp> callBack) {
        final Map<String, Object> req = new HashMap<>();
        req.put("ID", orderId);
        final Map<String, String> headers = getHeaderAuth(GsonUtils.gsonToString(req));
        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
        // ORDER_ID and EXTRA_DATA are set before the call, so the map given to enqueue already
        // names the order.
        resultMap.put("ORDER_ID", orderId);
        resultMap.put("EXTRA_DATA", extraData);
        enqueue(api, apiBL, a -> a.order_detail(headers, req), "/gmo/order_detail", UserConfig.getCurrentUser().loginUid, resultMap, callBack);
    }
}
