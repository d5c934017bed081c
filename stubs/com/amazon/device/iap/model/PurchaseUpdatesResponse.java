/* Stand-in for Amazon IAP's PurchaseUpdatesResponse (receipts not yet fulfilled). */
package com.amazon.device.iap.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class PurchaseUpdatesResponse {

    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }

    /**
     * Amazon's class also returns this id through getRequestId; in this stub only toJSON reads it.
     */
    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;
    private final List<Receipt> receipts;
    private final boolean hasMore;

    public PurchaseUpdatesResponse(RequestId requestId, RequestStatus requestStatus, UserData userData,
                                   List<Receipt> receipts, boolean hasMore) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipts = receipts;
        this.hasMore = hasMore;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public JSONObject toJSON() {
        try {
            JSONArray array = new JSONArray();
            for (Receipt receipt : receipts) {
                array.put(receipt.toJSON());
            }
            return new JSONObject().put("requestId", requestId).put("requestStatus", requestStatus)
                    .put("receipts", array).put("hasMore", hasMore);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
