/*
 * Models a reply in two parts: a Gmo block of payment details and an Order block describing the
 * created order. Gson's SerializedName annotations map capitalized keys such as ConfNo or
 * StoreProductID onto lower-camel fields. Renaming a Java field therefore leaves the key
 * unchanged, while editing an annotation string changes which key is read.
 */
package com.taltator.norravia.core.model.gmo;

import com.google.gson.annotations.SerializedName;

public class GmoCreateOthersResp {

    /**
     * Either block stays null when its key is absent from the JSON.
     */
    @SerializedName("Gmo")
    private GmoDTO gmo;
    @SerializedName("Order")
    private OrderDTO order;

    public GmoDTO getGmo() {
        return gmo;
    }

    public void setGmo(GmoDTO gmo) {
        this.gmo = gmo;
    }

    public OrderDTO getOrder() {
        return order;
    }

    public void setOrder(OrderDTO order) {
        this.order = order;
    }

    /**
     * Payment details; every value, TranDate and PaymentTerm included, is kept as a raw string
     * with no parsing.
     */
    public static class GmoDTO {

        @SerializedName("ConfNo")
        private String confNo;
        @SerializedName("Convenience")
        private String convenience;
        @SerializedName("PaymentTerm")
        private String paymentTerm;
        @SerializedName("ReceiptNo")
        private String receiptNo;
        @SerializedName("TranDate")
        private String tranDate;
        /**
         * Stored exactly as received; nothing here checks or builds the URL.
         */
        @SerializedName("RedirectURL")
        private String redirectURL;

        public String getConfNo() {
            return confNo;
        }

        public void setConfNo(String confNo) {
            this.confNo = confNo;
        }

        public String getConvenience() {
            return convenience;
        }

        public void setConvenience(String convenience) {
            this.convenience = convenience;
        }

        public String getPaymentTerm() {
            return paymentTerm;
        }

        public void setPaymentTerm(String paymentTerm) {
            this.paymentTerm = paymentTerm;
        }

        public String getReceiptNo() {
            return receiptNo;
        }

        public void setReceiptNo(String receiptNo) {
            this.receiptNo = receiptNo;
        }

        public String getTranDate() {
            return tranDate;
        }

        public void setTranDate(String tranDate) {
            this.tranDate = tranDate;
        }

        public String getRedirectURL() {
            return redirectURL;
        }

        public void setRedirectURL(String redirectURL) {
            this.redirectURL = redirectURL;
        }
    }

    /**
     * Order details; the ID key maps onto a field spelled iD, reached through getID and setID.
     */
    public static class OrderDTO {

        @SerializedName("ID")
        private String iD;
        @SerializedName("StoreProductID")
        private String storeProductID;
        /**
         * Kept as an opaque string.
         */
        @SerializedName("GameExtraData")
        private String gameExtraData;
        /**
         * A boxed Integer rather than an int, so a missing CreatedAt stays null instead of
         * becoming 0; callers that unbox getCreatedAt() must handle null.
         */
        @SerializedName("CreatedAt")
        private Integer createdAt;
        @SerializedName("StoreName")
        private String storeName;

        public String getID() {
            return iD;
        }

        public void setID(String iD) {
            this.iD = iD;
        }

        public String getStoreProductID() {
            return storeProductID;
        }

        public void setStoreProductID(String storeProductID) {
            this.storeProductID = storeProductID;
        }

        public String getGameExtraData() {
            return gameExtraData;
        }

        public void setGameExtraData(String gameExtraData) {
            this.gameExtraData = gameExtraData;
        }

        public Integer getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Integer createdAt) {
            this.createdAt = createdAt;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }
    }
}
