// Stand-in for the Amazon In-App Purchasing service: no catalog; a receipt exists only when a test's call pays for it.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
    public static final boolean IS_SANDBOX_MODE = true;
    private static final UserData USER = new UserData("standin-amazon-user");
    private static final Map<String, Receipt> unfulfilled = new LinkedHashMap<>(); // receipt id -> paid receipt
    private static final Set<String> reported = new HashSet<>(); // receipt ids already sent as updates
    private static PurchasingListener listener;

    /** Test only: the user has paid for this receipt. */
    public static void setPurchase(Receipt receipt) {
        unfulfilled.put(receipt.getReceiptId(), receipt);
    }

    public static void registerListener(Context context, PurchasingListener l) {
        listener = l;
    }

    /** No catalog here: every SKU asked for comes back unavailable. */
    public static void getProductData(Set<String> skus) {
        final ProductDataResponse r = new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, new HashSet<>(skus));
        post(() -> listener.onProductDataResponse(r));
    }

    /** Pays with a receipt the user paid for this SKU and has not had fulfilled; fails without one. */
    public static void purchase(String sku) {
        Receipt paid = null;
        for (Receipt r : unfulfilled.values()) if (r.getSku().equals(sku)) paid = r;
        final PurchaseResponse r = new PurchaseResponse(paid == null ? PurchaseResponse.RequestStatus.FAILED
                : PurchaseResponse.RequestStatus.SUCCESSFUL, paid, USER);
        post(() -> listener.onPurchaseResponse(r));
    }

    /** The unfulfilled receipts; with reset false only those not sent before. */
    public static void getPurchaseUpdates(boolean reset) {
        List<Receipt> list = new ArrayList<>();
        for (Receipt r : unfulfilled.values()) if (reset || reported.add(r.getReceiptId())) list.add(r);
        final PurchaseUpdatesResponse r = new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, list, USER);
        post(() -> listener.onPurchaseUpdatesResponse(r));
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        if (result == FulfillmentResult.FULFILLED) unfulfilled.remove(receiptId);
    }

    private static void post(Runnable r) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(r);
    }
}
