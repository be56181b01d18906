// Stand-in for the KDDI au Market billing library (ALML): binds only with the au Market app installed; an item has a receipt only when a test's call sets one.
package com.kddi.market.alml.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Fakes the au Market client with a static item-to-receipt map shared by all clients; bind only
 * checks for the market package, and each receipt call answers later on the main looper.
 */
public class ALMLClient {
    public static final String MARKET_PACKAGE = "com.kddi.market";
    public static final int RESULT_OK = 0, RESULT_NO_MARKET = 1, RESULT_NOT_BOUND = 2, RESULT_NO_RECEIPT = 3;
    private static final Map<String, String[]> receipts = new HashMap<>(); // item id to {receipt, signature}
    private final Context context;
    private boolean bound;

    public interface IItemReceiptCallback {
        void onConfirmReceiptResult(int respCode, String receipt, String signature, Map<String, Object> map);

        void onIssueReceiptResult(int respCode, String receipt, String signature, Map<String, Object> map);

        void onUpdateReceiptResult(int respCode, String receipt, String signature, Map<String, Object> map);

        void onInvalidateItemResult(int respCode, Map<String, Object> map);
    }

    public ALMLClient(Context context) {
        this.context = context;
    }

    /** Test only: the user holds the item, with this receipt and its signature. */
    public static void setReceipt(String itemId, String receipt, String signature) {
        receipts.put(itemId, new String[]{receipt, signature});
    }

    public int bind() {
        try {
            context.getPackageManager().getPackageInfo(MARKET_PACKAGE, 0);
            bound = true;
            return RESULT_OK;
        } catch (PackageManager.NameNotFoundException e) {
            return RESULT_NO_MARKET;
        }
    }

    public void unbind() {
        bound = false;
    }

    public void confirmReceipt(String packageName, final IItemReceiptCallback callback, String itemId, String itemCode, String extraData, int resendReq) {
        final String[] receipt = bound ? receipts.get(itemId) : null;
        final int resultCode = code(receipt);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onConfirmReceiptResult(resultCode, receipt == null ? null : receipt[0], receipt == null ? null : receipt[1], new HashMap<String, Object>());
            }
        });
    }

    /**
     * Issuing only reads a receipt a test set; it never creates one.
     */
    public void issueReceipt(String packageName, final IItemReceiptCallback callback, String itemId, String itemCode, String extraData) {
        final String[] receipt = bound ? receipts.get(itemId) : null;
        final int resultCode = code(receipt);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onIssueReceiptResult(resultCode, receipt == null ? null : receipt[0], receipt == null ? null : receipt[1], new HashMap<String, Object>());
            }
        });
    }

    public void invalidateItem(String packageName, final IItemReceiptCallback callback, String itemId, String itemCode, String extraData) {
        final int resultCode = code(bound ? receipts.remove(itemId) : null);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onInvalidateItemResult(resultCode, new HashMap<String, Object>());
            }
        });
    }

    private int code(String[] receipt) {
        return !bound ? RESULT_NOT_BOUND : receipt == null ? RESULT_NO_RECEIPT : RESULT_OK;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
