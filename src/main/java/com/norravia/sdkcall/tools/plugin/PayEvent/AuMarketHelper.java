/*
 * Bridges the ALML library to callbacks that are sent as JSON strings through
 * AuPayUtils.UnitySendMessage. Init sets up an ALMLManager singleton on the activity's UI thread
 * and keeps its client. Bind, confirmReceipt, issueReceipt and invalidateItem then send requests
 * through that client, using the package name stored by Init. One shared ItemReceiptCallback
 * receives every receipt result, checks signatures on success, and reports the result code,
 * escaped receipt and signature under a callback name for each request kind.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.app.Activity;
import android.app.ProgressDialog;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.kddi.market.alml.lib.ALMLClient;

import java.util.Map;

public class AuMarketHelper {

    protected ALMLClient mALMLClient;

    protected ALMLManager mAlmlMng;

    protected static ProgressDialog  mProgressDlg;

    private String                   mPackageName;

    boolean invalidBeforeBuy;

    /**
     * Setup runs later on the UI thread, so mAlmlMng and mALMLClient stay null until the posted
     * runnable has run. Bind and the receipt methods dereference them, so that runnable must run
     * first, and NorraVia.instance must already be set.
     */
    public void Init(final String publicKey, String packageName) {
        LogUtil.e("au init");
        mPackageName = packageName;

        final Activity activity = NorraVia.instance;

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAlmlMng = ALMLManager.getInstance();
                mAlmlMng.setPublicKey(publicKey);
                mAlmlMng.setContext(activity);

                mALMLClient = mAlmlMng.getALMLClient();
            }
        });
    }

    /**
     * exeBind runs on the caller's thread, and its int result goes straight to CallbackBind.
     */
    public void Bind() {
        // The bind result is forwarded unchanged. For example, a bind result of 3 is sent as
        // {"resultCode":3}.
        int bindResult = mAlmlMng.exeBind();
        AuPayUtils.UnitySendMessage("CallbackBind","{\"resultCode\":" + bindResult + "}");
    }

    /**
     * Does nothing when Init's runnable has not yet set mAlmlMng.
     */
    public void Unbind() {
        if (mAlmlMng != null) {
            mAlmlMng.exeUnbind();
        }
    }

    /**
     * One instance serves confirm, issue and invalidate requests, so results are told apart only
     * by which callback method the library invokes.
     */
    private ItemReceiptCallback mItemReceiptCallback = new ItemReceiptCallback();

    public void confirmReceipt(String itemId) {
        // Unlike issueReceipt and invalidateItem, a null itemId is not rejected here but sent as
        // an empty string.
        if (itemId==null){
            itemId = "";
        }
        LogUtil.e(itemId + " = = = = = = = = "+mPackageName);
        String extraData = "";
        // Every confirm request uses an empty extraData and a resendReq of 1.
        int resendReq = 1;
        mALMLClient.confirmReceipt(mPackageName, mItemReceiptCallback, itemId, "", extraData, resendReq);
    }

    public void issueReceipt(String itemId) {
        if (itemId==null){
            System.err.println("itemId is null");
            return ;
        }
        mALMLClient.issueReceipt(mPackageName, mItemReceiptCallback, itemId, "", "");
    }

    public void invalidateItem(String itemId) {
        if (itemId==null){
            System.err.println("itemId is null");
            return ;
        }
        mALMLClient.invalidateItem(mPackageName, mItemReceiptCallback, itemId, "", "");
    }

    /**
     * Turns each library result into a JSON string for AuPayUtils.UnitySendMessage. Receipts are
     * placed inside quoted JSON string values, so their double quotes are escaped first.
     */
    private class ItemReceiptCallback implements ALMLClient.IItemReceiptCallback {

        @Override
        public void onConfirmReceiptResult( int respCode, String receipt, String signature, java.util.Map<String,Object> map) {
            LogUtil.e("map:"+map);
            String strRes = "";
            String strSig = "";

            switch (respCode) {
                // A success code is forwarded only if checkSignatureReceipt accepts the receipt. A
                // false result or any exception turns the reply into code -99 with an empty
                // receipt and signature.
                case 0:
                    boolean signaturRet = false;
                    try {
                        signaturRet = mAlmlMng.checkSignatureReceipt(receipt, signature);
                        if (signaturRet) {
                            // Each double quote becomes backslash-quote, so a receipt {"id":"a1"}
                            // is sent as {\"id\":\"a1\"} inside the receipt value.
                            strRes = receipt.replaceAll("\"", "\\\\\"");
                            strSig = signature;
                        }
                    } catch (Exception e) {
                        System.err.println(e);
                        signaturRet = false;
                    }

                    if (!signaturRet) {
                        strRes = "";
                        strSig = "";
                        respCode = -99;
                    }
                    break;
                default:
                    // Other codes pass through without a signature check, and a null receipt or
                    // signature becomes an empty string.
                    strRes = receipt==null ?  "" :receipt.replaceAll("\"", "\\\\\"");
                    strSig =  signature == null ? "" : signature;
            }
            AuPayUtils.UnitySendMessage("CallbackConfirmReceipt","{\"resultCode\":" + respCode + ",\"receipt\":\"" + strRes + "\",\"signature\":\"" + strSig + "\"}");
        }

        @Override
        public void onIssueReceiptResult(int respCode, String receipt, String signature,java.util.Map<String,Object> map) {
            LogUtil.e("map:"+map);
            String strRes = "";
            String strSig = "";

            switch (respCode) {
                // Same verification as onConfirmReceiptResult: success is reported only with an
                // accepted signature, otherwise -99 with empty fields.
                case 0:
                    boolean signaturRet = false;
                    try {
                        signaturRet = mAlmlMng.checkSignatureReceipt(receipt, signature);
                        if (signaturRet) {
                            strRes = receipt.replaceAll("\"", "\\\\\"");
                            strSig = signature;
                        }
                    } catch (Exception e) {
                        System.err.println(e);
                        signaturRet = false;
                    }

                    if (!signaturRet) {
                        strRes = "";
                        strSig = "";
                        respCode = -99;
                    }
                    break;
                default:
                    strRes = receipt==null ?  "" :receipt.replaceAll("\"", "\\\\\"");
                    strSig =  signature == null ? "" : signature;
                    break;
            }
            AuPayUtils.UnitySendMessage("CallbackIssueReceipt","{\"resultCode\":" + respCode + ",\"receipt\":\"" + strRes + "\",\"signature\":\"" + strSig + "\"}");
        }

        @Override
        public void onUpdateReceiptResult( int respCode, java.lang.String receipt,java.lang.String signature, java.util.Map<java.lang.String,java.lang.Object> map) {
            // Update results are only logged, and nothing is sent back.
            LogUtil.e("map:"+map);
        }

        @Override
        public void onInvalidateItemResult(int respCode, Map<String, Object> map) {
            LogUtil.e("map:"+map);
            // Only the result code is forwarded; the map is logged but not sent.
            AuPayUtils.UnitySendMessage("CallbackInvalidateItem","{\"resultCode\":" + respCode + "}");
        }
    }
}
