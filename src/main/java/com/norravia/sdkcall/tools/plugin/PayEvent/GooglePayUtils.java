/*
 * Holds the app's Play billing client and runs payments through it. pay creates a server order,
 * refreshes the SKU details, then launches the billing flow for the current product.
 * onPurchasesUpdated confirms a purchase with the server using the stored order id and consumes it
 * once the server confirms. A failed launch or a non-OK update is reported through payResult with
 * the order id. isPaying is set by pay and only logged here.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.Map;

/**
 * Google Play billing: one client, one payment at a time.
 */
public enum GooglePayUtils implements PurchasesUpdatedListener {
    /**
     * An enum with a single constant gives one instance, created when the class loads.
     */
    INSTANCE;

    /**
     * Set while a purchase is being confirmed with the server; PayHttpClient clears it.
     */
    public static boolean isConfirm = false;
    private BillingClient billingClient;
    private boolean isPaying;

    public void setPaying(boolean paying) {
        isPaying = paying;
    }

    public void initGooglePay() {
        initGooglePay(false);
    }

    /**
     * Connects unless already connected; reconnect ends the connection and builds a new client. Each connect
     * queries the SKU details again.
     */
    public void initGooglePay(boolean reconnect) {
        if (billingClient == null) {
            // enablePendingPurchases is called before build, as the billing library requires.
            billingClient = BillingClient.newBuilder(NorraVia.instance).setListener(this).enablePendingPurchases().build();
        } else if (reconnect) {
            // Ends the old client's connection before a new client replaces it.
            billingClient.endConnection();
            billingClient = BillingClient.newBuilder(NorraVia.instance).setListener(this).enablePendingPurchases().build();
        } else if (billingClient.isReady()) {
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtil.e("google billing setup:" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // A failed setup leaves the SKU map as it was, and a disconnect only logs;
                    // neither one retries.
                    BillingUtils.getInstance().querySkuDetails(billingClient, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.e("google billing disconnected");
            }
        });
    }

    public void pay(String productId, String extraData, String storeId, String serverTag) {
        setPaying(true);
        // The order request goes first, and billing starts only when it succeeds.
        PayHttpClient.getInstance().service_create_order(productId, extraData, storeId, serverTag, new PayHttpClient.CreateCallback() {
            @Override
            public void onSuccess(String orderId, String createTime) {
                // Queried again: the connect's query may not have answered yet.
                BillingUtils.getInstance().querySkuDetails(billingClient, new Runnable() {
                    @Override
                    public void run() {
                        ProductBeans.ProductsBean bean = PayUtils.getInstance().getPayProductBean();
                        // Looks up the product by PayUtils' current product id, then uses its
                        // store product id as the SKU key. A missing product and missing details
                        // both give null.
                        SkuDetails skuDetails = bean == null ? null : (SkuDetails) BillingUtils.getInstance().getSkuDictionary().get(bean.getStoreProductId());
                        // With null details the || short-circuits, so no flow is launched. That
                        // case and a non-OK launch both report payResult with the new order id. An
                        // OK launch reports nothing here; the outcome arrives in
                        // onPurchasesUpdated.
                        if (skuDetails == null || billingClient.launchBillingFlow(NorraVia.instance,
                                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Map<String, Object> info = ToUnityResult.getInstance().payResult();
                            info.put("ORDERID", orderId);
                            ToUnityResult.getInstance().setCallbackInfo(info);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed order is only logged; no result map is reported from here.
                LogUtil.e("create order failed:" + throwable.getMessage());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtil.e("google purchases updated:" + billingResult.getResponseCode() + " paying:" + isPaying);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                // The first purchase sets the flag, so the loop returns on the next one. With two
                // purchases in one update, only the first is confirmed. While a confirmation is
                // pending, later updates are skipped entirely.
                if (isConfirm) {
                    return;
                }
                isConfirm = true;
                // Uses the order id stored in PayUtils, not one taken from the purchase, so each
                // purchase is paired with the latest created order.
                PayHttpClient.getInstance().service_confirm_order(PayUtils.getInstance().getPayOrderId(), PayPlugin.getInstance().getExtraData(),
                        purchase.getOriginalJson(), purchase.getSignature(), new PayHttpClient.CCallback() {
                            @Override
                            public void onSuccess() {
                                // Consumed only after the server confirms; when confirmation
                                // fails, the purchase is left unconsumed.
                                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                                        LogUtil.e("google consume:" + result.getResponseCode());
                                    }
                                });
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
            }
        } else {
            // Any non-OK code, such as a user cancel, and an OK with a null list both land here.
            // The response code itself is not put in the map.
            Map<String, Object> info = ToUnityResult.getInstance().payResult();
            info.put("ORDERID", PayUtils.getInstance().getPayOrderId());
            ToUnityResult.getInstance().setCallbackInfo(info);
        }
    }
}
