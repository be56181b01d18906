// Stand-in for the Google Play Billing library's client: it knows no SKU details and sells nothing unless a test sets them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> catalog = new HashMap<>();
    private static final Map<String, Purchase> paid = new HashMap<>(); // sku -> what the next flow for it pays with
    private static final Map<String, Purchase> owned = new HashMap<>(); // token -> purchase not consumed yet
    private PurchasesUpdatedListener listener;
    private boolean ready;

    /** Test only: the store lists these SKU details. */
    public static void setSkuDetails(SkuDetails details) {
        catalog.put(details.getSku(), details);
    }

    /** Test only: the user pays the next billing flow for the purchase's SKU. */
    public static void setPurchase(Purchase purchase) {
        paid.put(purchase.getSku(), purchase);
    }

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    public BillingClient build() {
        return this;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener l) {
        post(() -> {
            ready = true;
            l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) if (catalog.containsKey(sku)) found.add(catalog.get(sku));
        final boolean ok = ready;
        post(() -> l.onSkuDetailsResponse(new BillingResult(ok ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), ok ? found : null));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        String sku = params.getSkuDetails().getSku();
        int code = BillingResponseCode.USER_CANCELED;
        Purchase p = null;
        for (Purchase o : owned.values()) if (o.getSku().equals(sku)) code = BillingResponseCode.ITEM_ALREADY_OWNED;
        if (code != BillingResponseCode.ITEM_ALREADY_OWNED && (p = paid.remove(sku)) != null) {
            code = BillingResponseCode.OK;
            owned.put(p.getPurchaseToken(), p);
        }
        final int c = code;
        final List<Purchase> list = p == null ? null : Collections.singletonList(p);
        post(() -> listener.onPurchasesUpdated(new BillingResult(c), list));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        final int c = ready && owned.remove(params.getPurchaseToken()) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> l.onConsumeResponse(new BillingResult(c), params.getPurchaseToken()));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
