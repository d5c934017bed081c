/*
 * Stand-in for au Market's ALML client (the au Market app's license and item-receipt service).
 * Binding always finds the stand-in market. Buying an item (issueReceipt) is cancelled by the
 * user (ALML_ITEM_BUY_CANCEL, -20) unless a test's own call supplied the receipt and signature the
 * market issues for it (the test signs with its own key: the stand-in market holds none). An
 * issued receipt is then owned: confirmReceipt answers it and invalidateItem uses it up; for an
 * item not owned both answer ALML_ITEM_NOT_REGISTERED (-24). Every answer reaches the callback on
 * the main looper; calls before bind answer ALML_MARKET_APP_DISCONNECT (-98).
 */
package com.kddi.market.alml.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ALMLClient {

    public interface IItemReceiptCallback {
        void onUpdateReceiptResult(int resultCode, String receipt, String signature, Map<String, Object> map);

        void onConfirmReceiptResult(int resultCode, String receipt, String signature, Map<String, Object> map);

        void onInvalidateItemResult(int resultCode, Map<String, Object> map);

        void onIssueReceiptResult(int resultCode, String receipt, String signature, Map<String, Object> map);
    }

    private static final int ALML_SUCCESS = 0;
    private static final int ALML_ITEM_BUY_CANCEL = -20;
    private static final int ALML_ITEM_NOT_REGISTERED = -24;
    private static final int ALML_MARKET_APP_DISCONNECT = -98;

    private static final Map<String, String[]> paidNext = new ConcurrentHashMap<>();
    private static final Map<String, String[]> owned = new ConcurrentHashMap<>();

    /**
     * Test only: the next purchase of this item is paid, and the market issues this receipt with
     * this Base64 signature. No main code, start, setting or example calls it.
     */
    public static void setPaidReceiptForTest(String itemId, String receipt, String signature) {
        paidNext.put(itemId, new String[]{receipt, signature});
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean bound;

    /** Returns 0 when bound to the market. */
    public int bind(Context context) {
        bound = true;
        return ALML_SUCCESS;
    }

    public void unbind() {
        bound = false;
    }

    public void issueReceipt(String packageName, IItemReceiptCallback callback, String itemId, String arg1, String arg2) {
        String[] receipt = bound ? paidNext.remove(itemId) : null;
        if (receipt != null) {
            owned.put(itemId, receipt);
        }
        int code = !bound ? ALML_MARKET_APP_DISCONNECT : receipt == null ? ALML_ITEM_BUY_CANCEL : ALML_SUCCESS;
        mainHandler.post(() -> callback.onIssueReceiptResult(code, receipt == null ? null : receipt[0],
                receipt == null ? null : receipt[1], new HashMap<>()));
    }

    public void confirmReceipt(String packageName, IItemReceiptCallback callback, String itemId, String arg1,
                               String arg2, int count) {
        String[] receipt = bound ? owned.get(itemId) : null;
        int code = !bound ? ALML_MARKET_APP_DISCONNECT : receipt == null ? ALML_ITEM_NOT_REGISTERED : ALML_SUCCESS;
        mainHandler.post(() -> callback.onConfirmReceiptResult(code, receipt == null ? null : receipt[0],
                receipt == null ? null : receipt[1], new HashMap<>()));
    }

    public void invalidateItem(String packageName, IItemReceiptCallback callback, String itemId, String arg1, String arg2) {
        String[] receipt = bound ? owned.remove(itemId) : null;
        int code = !bound ? ALML_MARKET_APP_DISCONNECT : receipt == null ? ALML_ITEM_NOT_REGISTERED : ALML_SUCCESS;
        mainHandler.post(() -> callback.onInvalidateItemResult(code, new HashMap<>()));
    }
}
