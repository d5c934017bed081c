/*
 * Singleton holding the current payment's state: product id, create-order parameters and an
 * AuPaySuccessBean. getPayProductBean resolves the stored product id against the product list from
 * NorraViaUtils.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import com.norravia.sdkcall.tools.entity.AuPaySuccessBean;
import com.norravia.sdkcall.tools.entity.PayCreateOrderParams;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.List;

public class PayUtils {
    private static PayUtils instance;

    public static PayUtils getInstance() {
        if (instance == null) {
            instance = new PayUtils();
        }
        return instance;
    }

    private PayUtils() {
    }

    /**
     * Clears only the success bean; product id and order parameters stay.
     */
    public void setInitPayPlugin() {
        setAuPaySuccessBean(null);
    }

    private AuPaySuccessBean auPaySuccessBean;

    public void setAuPaySuccessBean(AuPaySuccessBean auPaySuccessBean) {
        this.auPaySuccessBean = auPaySuccessBean;
    }

    public AuPaySuccessBean getAuPaySuccessBean() {
        return auPaySuccessBean;
    }

    private PayCreateOrderParams payCreateOrderParams;

    /**
     * 获取订单的OrderId，未设置时返回空字符串
     */
    public String getPayOrderId() {
        // Returns "" until order parameters have been set.
        if (payCreateOrderParams == null) {
            return "";
        }
        return payCreateOrderParams.getOrderId();
    }

    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns the matching product, and the last match when several share the id. With no match it
     * returns the list's first entry, and with a null list a new empty bean.
     */
    public ProductBeans.ProductsBean getPayProductBean() {
        String productId = getProductId();
        List<ProductBeans.ProductsBean> productsBeanList = NorraViaUtils.getInstance()
                                                                       .getProductsBeanList();
        if (productsBeanList == null) {
            return new ProductBeans.ProductsBean();
        }
        ProductBeans.ProductsBean p = null;
        for (ProductBeans.ProductsBean pp : productsBeanList) {
            if (pp.getProductId()
                  .equals(productId)) {
                p = pp;
            }
        }
        if (p == null) {
            p = productsBeanList.get(0);
        } else {
            LogUtil.e(p + "~~~~~~~~~~~~~~~~~~~~~~~~");
        }
        return p;
    }

    public void setPayCreateOrderParams(PayCreateOrderParams payCreateOrderParams) {
        this.payCreateOrderParams = payCreateOrderParams;
    }

}
