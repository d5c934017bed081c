/* Stand-in for Amazon IAP's Receipt (one purchase: receipt id, sku, type, dates). */
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public final class Receipt {

    private final String receiptId;
    private final String sku;
    private final ProductType productType;
    /**
     * Amazon's Receipt also has getPurchaseDate and getCancelDate; in this stub the dates show
     * only through isCanceled and toJSON.
     */
    private final Date purchaseDate;
    private final Date cancelDate;

    public Receipt(String receiptId, String sku, ProductType productType, Date purchaseDate, Date cancelDate) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
        this.purchaseDate = purchaseDate;
        this.cancelDate = cancelDate;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public boolean isCanceled() {
        return cancelDate != null;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject().put("receiptId", receiptId).put("sku", sku).put("itemType", productType)
                    .put("purchaseDate", purchaseDate.getTime())
                    .put("cancelDate", cancelDate == null ? JSONObject.NULL : cancelDate.getTime());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
