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

/**
 * Fakes the billing client in memory: static maps shared by every client stand for the store
 * listing, the test's payments and the unconsumed purchases, and each answer is posted to the main
 * looper instead of coming from the Play Store.
 */
public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> catalog = new HashMap<>();
    private static final Map<String, Purchase> paid = new HashMap<>(); // sku to what the next flow for it pays with
    private static final Map<String, Purchase> owned = new HashMap<>(); // token to purchase not consumed yet
    private PurchasesUpdatedListener listener;
    private boolean ready;
    private boolean ended;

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

    /** A client whose connection has ended cannot connect again: it answers SERVICE_DISCONNECTED. */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = !ended;
                stateListener.onBillingSetupFinished(new BillingResult(ended ? BillingResponseCode.SERVICE_DISCONNECTED : BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
        ended = true;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (catalog.containsKey(sku)) {
                found.add(catalog.get(sku));
            }
        }
        final boolean connected = ready;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), connected ? found : null);
            }
        });
    }

    /**
     * No purchase screen is shown: the flow answers USER_CANCELED unless a test set a purchase for
     * the SKU, and a purchase not yet consumed answers ITEM_ALREADY_OWNED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String sku = params.getSkuDetails().getSku();
        int code = BillingResponseCode.USER_CANCELED;
        Purchase purchase = null;
        for (Purchase ownedPurchase : owned.values()) {
            if (ownedPurchase.getSku().equals(sku)) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            }
        }
        if (code != BillingResponseCode.ITEM_ALREADY_OWNED && (purchase = paid.remove(sku)) != null) {
            code = BillingResponseCode.OK;
            owned.put(purchase.getPurchaseToken(), purchase);
        }
        final int responseCode = code;
        final List<Purchase> purchases = purchase == null ? null : Collections.singletonList(purchase);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(responseCode), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        // A client that is not ready answers ITEM_NOT_OWNED here, where the library answers
        // SERVICE_DISCONNECTED.
        final int responseCode = ready && owned.remove(params.getPurchaseToken()) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(new BillingResult(responseCode), params.getPurchaseToken());
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
