/*
 * Holds a platform purchase object of type T with its SKU, payload, signature, original JSON and
 * purchase state. It also carries the area, pid, channel, uid, token and host it was created with.
 * Fields are set only by the constructor and read through getters.
 */
package com.taltator.norravia.plugins.pay;

public class SdkPurchase<T> {

    private String mArea;
    private String mUid;
    private String mPid;
    private String mToken;
    private String mHost;
    private String mChannel;

    /**
     * Values for purchaseState: 0 unspecified, 1 purchased, 2 pending. The constructor stores the
     * int as given without checking it.
     */
    public interface PurchaseState {

        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private T mPlatformPurchase;
    private String mSku;
    private String mPayload;
    private String signature;
    private String mOrgJson;
    private int purchaseState;

    /**
     * Parameter order differs from field order: pid comes before dataChannel and uid. Callers must
     * pass area, pid, dataChannel, uid, token, host in that order.
     */
    public SdkPurchase(String area, String pid, String dataChannel, String uid, String token, String host, T platformPurchase, String sku, String payload, String signature, String orgJson, int purchaseState) {
        this.mArea = area;
        this.mPid = pid;
        this.mUid = uid;
        this.mToken = token;
        this.mHost = host;
        this.mChannel = dataChannel;
        this.mPlatformPurchase = platformPurchase;
        this.mSku = sku;
        this.mPayload = payload;
        this.signature = signature;
        this.mOrgJson = orgJson;
        this.purchaseState = purchaseState;
    }


    public String getPayload() {
        return mPayload;
    }

    public T getPlatformPurchase() {
        return mPlatformPurchase;
    }

    public String getOriginalJson() {
        return mOrgJson;
    }

    public String getSignature() {
        return signature;
    }


    public int getPurchaseState() {
        return purchaseState;
    }

    public String getSku() {
        return mSku;
    }

    public String getmArea() {
        return mArea;
    }

    public String getmPid() {
        return mPid;
    }

    public String getmUid() {
        return mUid;
    }

    public String getmToken() {
        return mToken;
    }

    public String getmHost() {
        return mHost;
    }

    public String getmChannel() {
        return mChannel;
    }

    @Override
    public String toString() {
        // Builds a JSON-like string by concatenation. mPlatformPurchase is written unquoted using
        // its own toString, while every other value, the int purchaseState included, is wrapped in
        // quotes. A null value appears as "null".
        return "{" + "\"SdkPurchase\":{" +
                "\"mPlatformPurchase\":" + mPlatformPurchase +
                ", \"mPayload\":\"" + mPayload + '\"' +
                ", \"signature\":\"" + signature + '\"' +
                ", \"mOrgJson\":\"" + mOrgJson + '\"' +
                ", \"purchaseState\":\"" + purchaseState + '\"' +
                ", \"mSku\":\"" + mSku + '\"' +
                ", \"mArea\":\"" + mArea + '\"' +
                ", \"mPid\":\"" + mPid + '\"' +
                ", \"mUid\":\"" + mUid + '\"' +
                ", \"mHost\":\"" + mHost + '\"' +
                ", \"mChannel\":\"" + mChannel + '\"' +
                ", \"mToken\":\"" + mToken + '\"' +
                '}' +
                '}';
    }
}
