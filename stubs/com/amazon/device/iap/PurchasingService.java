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
    private static final Map<String, Receipt> unfulfilled = new LinkedHashMap<>(); // receipt id to paid receipt
    private static final Set<String> reported = new HashSet<>(); // receipt ids already sent as updates
    private static PurchasingListener listener;

    /** Test only: the user has paid for this receipt. */
    public static void setPurchase(Receipt receipt) {
        unfulfilled.put(receipt.getReceiptId(), receipt);
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /** No catalog here: every SKU asked for comes back unavailable. */
    public static void getProductData(Set<String> skus) {
        final ProductDataResponse response = new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, new HashSet<>(skus));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDataResponse(response);
            }
        });
    }

    /** Pays with a receipt the user paid for this SKU and has not had fulfilled; fails without one. */
    public static void purchase(String sku) {
        Receipt paid = null;
        for (Receipt receipt : unfulfilled.values()) {
            if (receipt.getSku().equals(sku)) {
                paid = receipt;
            }
        }
        final PurchaseResponse response = new PurchaseResponse(paid == null ? PurchaseResponse.RequestStatus.FAILED
                : PurchaseResponse.RequestStatus.SUCCESSFUL, paid, USER);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(response);
            }
        });
    }

    /** The unfulfilled receipts; with reset false only those not sent before. */
    public static void getPurchaseUpdates(boolean reset) {
        List<Receipt> list = new ArrayList<>();
        for (Receipt receipt : unfulfilled.values()) {
            if (reset || reported.add(receipt.getReceiptId())) {
                list.add(receipt);
            }
        }
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, list, USER);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseUpdatesResponse(response);
            }
        });
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        if (result == FulfillmentResult.FULFILLED) {
            unfulfilled.remove(receiptId);
        }
    }

    private static void post(Runnable runnable) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
