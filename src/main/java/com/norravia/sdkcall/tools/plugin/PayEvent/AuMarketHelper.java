/*
 * Drives ALML receipt calls through the shared ALMLManager. Init stores the package name, then on
 * the UI thread installs the public key and context and caches the client. Bind, confirmReceipt,
 * issueReceipt and invalidateItem each start one step. All client results come back through one
 * callback object, which verifies successful receipts and passes a callback name and small JSON
 * string to AuPayUtils.UnitySendMessage to pick the next step. Init's posted task must have run
 * before the other methods, because they dereference mAlmlMng or mALMLClient.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.app.Activity;
import android.app.ProgressDialog;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.kddi.market.alml.lib.ALMLClient;

import java.util.Map;

public class AuMarketHelper {
    protected static ProgressDialog mProgressDlg;
    /**
     * Both are set inside the task that Init posts to the UI thread, so they stay null until that
     * task runs.
     */
    protected ALMLManager mAlmlMng;
    protected ALMLClient mALMLClient;

    boolean invalidBeforeBuy;
    private String mPackageName;

    public void Init(final String publicKey, String packageName) {
        LogUtil.e("au init");
        mPackageName = packageName;
        // NorraVia.instance is both the activity posted to and the context the client binds with.
        final Activity activity = NorraVia.instance;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                mAlmlMng = ALMLManager.getInstance();
                mAlmlMng.setPublicKey(publicKey);
                mAlmlMng.setContext(activity);

                mALMLClient = mAlmlMng.getALMLClient();
            }
        });
    }

    public void Bind() {
        int resultCode = mAlmlMng.exeBind();
        // The raw bind code is wrapped as {"resultCode":n}, so AuPayUtils can go on to confirm a
        // receipt or report failure.
        AuPayUtils.UnitySendMessage("CallbackBind","{\"resultCode\":" + resultCode + "}");
    }
    public void Unbind(){
        if(mAlmlMng!=null)
            mAlmlMng.exeUnbind();
    }

    public void confirmReceipt(String itemId) {
        // A null item id is sent as an empty string here, whereas issueReceipt and invalidateItem
        // log and return without calling the client.
        if (itemId == null) {
            itemId = "";
        }
        LogUtil.e(itemId + " = = = = = = = = "+mPackageName);
        mALMLClient.confirmReceipt(mPackageName, mItemReceiptCallback, itemId, "", "", 1);
    }
    public void issueReceipt(String itemId) {
        if (itemId == null) {
            System.err.println("itemId is null");
            return;
        }
        mALMLClient.issueReceipt(mPackageName, mItemReceiptCallback, itemId, "", "");
    }
    public void invalidateItem(String itemId) {
        if (itemId == null) {
            System.err.println("itemId is null");
            return;
        }
        mALMLClient.invalidateItem(mPackageName, mItemReceiptCallback, itemId, "", "");
    }



    /**
     * Shared by every request from this helper, so results are told apart only by which method the
     * client calls.
     */
    private ALMLClient.IItemReceiptCallback mItemReceiptCallback = new ALMLClient.IItemReceiptCallback() {

        @Override
        public void onUpdateReceiptResult(int resultCode, String receipt, String signature,Map<String, Object> map) {
            LogUtil.e("map:"+map);
        }

        @Override
        public void onConfirmReceiptResult(int resultCode, String receipt, String signature,Map<String, Object> map) {
            LogUtil.e("map:"+map);
            String tmpReceipt;
            String tmpSignature;
            // On success the receipt is kept only if its signature verifies. A false check or any
            // exception changes the code to -99 and blanks both fields, so the next step treats it
            // as a failure.
            if (resultCode == 0) {
                try {
                    if (mAlmlMng.checkSignatureReceipt(receipt, signature) == true) {
                        // Escapes double quotes so the receipt can sit inside a JSON string, e.g.
                        // {"id":1} becomes {\"id\":1}.
                        tmpReceipt = receipt.replaceAll("\"", "\\\\\"");
                        tmpSignature = signature;
                    }
                    else {
                        resultCode = -99;
                        tmpReceipt = "";
                        tmpSignature = "";
                    }
                }
                catch (Exception e) {
                    System.err.println(e);
                    resultCode = -99;
                    tmpReceipt = "";
                    tmpSignature = "";
                }
            }
            else {
                // Failure results may carry null fields. These become empty strings so the JSON
                // below stays well formed.
                if (receipt == null) {
                    tmpReceipt = "";
                }
                else {
                    tmpReceipt = receipt.replaceAll("\"", "\\\\\"");
                }
                if (signature == null) {
                    tmpSignature = "";
                }
                else {
                    tmpSignature = signature;
                }
            }
            // resultCode is written as a bare number, which Gson later reads back as a Double.
            String jsonStr = "{\"resultCode\":" + resultCode + ",\"receipt\":\"" + tmpReceipt + "\",\"signature\":\"" + tmpSignature + "\"}";
            AuPayUtils.UnitySendMessage("CallbackConfirmReceipt", jsonStr);
        }

        @Override
        public void onInvalidateItemResult(int resultCode,Map<String, Object> map) {
            LogUtil.e("map:"+map);
            String jsonStr = "{\"resultCode\":" + resultCode + "}";
            AuPayUtils.UnitySendMessage("CallbackInvalidateItem", jsonStr);
        }

        @Override
        public void onIssueReceiptResult(int resultCode, String receipt, String signature,Map<String, Object> map) {
            LogUtil.e("map:"+map);
            String tmpReceipt;
            String tmpSignature;
            if (resultCode == 0) {
                try {
                    // Same verification as onConfirmReceiptResult, but the result goes to
                    // CallbackIssueReceipt.
                    if (mAlmlMng.checkSignatureReceipt(receipt, signature) == true) {
                        tmpReceipt = receipt.replaceAll("\"", "\\\\\"");
                        tmpSignature = signature;
                    }
                    else {
                        resultCode = -99;
                        tmpReceipt = "";
                        tmpSignature = "";
                    }
                }
                catch (Exception e) {
                    System.err.println(e);
                    resultCode = -99;
                    tmpReceipt = "";
                    tmpSignature = "";
                }
            }
            else {
                if (receipt == null) {
                    tmpReceipt = "";
                }
                else {
                    tmpReceipt = receipt.replaceAll("\"", "\\\\\"");
                }
                if (signature == null) {
                    tmpSignature = "";
                }
                else {
                    tmpSignature = signature;
                }
            }
            String jsonStr = "{\"resultCode\":" + resultCode + ",\"receipt\":\"" + tmpReceipt + "\",\"signature\":\"" + tmpSignature + "\"}";
            AuPayUtils.UnitySendMessage("CallbackIssueReceipt", jsonStr);
        }
    };
}
