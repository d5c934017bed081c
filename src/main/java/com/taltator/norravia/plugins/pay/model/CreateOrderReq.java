/*
 * Holds the parameters for creating an order: the product ID, optional in-game extra data and an
 * optional callback URL. Each has a plain getter and setter with no validation, and unset values
 * stay null.
 */
package com.taltator.norravia.plugins.pay.model;

public class CreateOrderReq {

    /**
     * ID
     */
    private String ProductId;

    /**
     * 游戏内额外自定义信息(可为空)
     */
    private String ExtraData;

    /**
     * 平台对接的CallbackUrl(可为空)
     */
    private String NotifyURL;

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getExtraData() {
        return ExtraData;
    }

    public void setExtraData(String extraData) {
        ExtraData = extraData;
    }

    public String getNotifyURL() {
        return NotifyURL;
    }

    public void setNotifyURL(String notifyURL) {
        NotifyURL = notifyURL;
    }

}
