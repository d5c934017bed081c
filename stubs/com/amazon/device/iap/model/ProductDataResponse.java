/* Stand-in for Amazon IAP's ProductDataResponse (the listed products among those asked for). */
package com.amazon.device.iap.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {

    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }

    /**
     * Amazon's class also returns this id through getRequestId; in this stub only toJSON reads it.
     */
    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final Map<String, Product> productData;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestId requestId, RequestStatus requestStatus,
                               Map<String, Product> productData, Set<String> unavailableSkus) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.productData = productData;
        this.unavailableSkus = unavailableSkus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Map<String, Product> getProductData() {
        return productData;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject().put("requestId", requestId).put("requestStatus", requestStatus)
                    .put("productData", new JSONArray(productData.keySet()))
                    .put("unavailableSkus", new JSONArray(unavailableSkus));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
