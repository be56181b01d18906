/*
 * Keeps Play Store SkuDetails for a list of product ids in a map keyed by SKU. Asynchronous in-app
 * queries fill the map. setSkus stores the list and queries at once only if a ready client was
 * seen before. Otherwise the next querySkuDetails call, made with a connected client, picks up the
 * list. Answers only add or overwrite entries, so details from earlier queries remain.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import com.norravia.sdkcall.tools.utils.LogUtil;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play SKU details of the loaded products, by store product id.
 */
public class BillingUtils {
    private static BillingUtils instance;
    /**
     * Starts empty, so a query made before setSkus asks for no products.
     */
    private String[] skus = new String[0];
    private BillingClient billingClient;
    private final Map<String, Object> skuDictionary = new HashMap<>();

    public static BillingUtils getInstance() {
        if (instance == null) {
            instance = new BillingUtils();
        }
        return instance;
    }

    /**
     * Queried at once when billing is already connected, else on the next connect.
     */
    public void setSkus(String[] skus) {
        this.skus = skus;
        if (billingClient != null && billingClient.isReady()) {
            querySkuDetails(billingClient, null);
        }
    }

    /**
     * then (may be null) runs once the answer is in.
     */
    public void querySkuDetails(BillingClient client, final Runnable then) {
        // Keeps the client so that a later setSkus can query without being handed one.
        billingClient = client;
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(skus)).setType(BillingClient.SkuType.INAPP).build();
        client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                LogUtil.e("sku details:" + billingResult.getResponseCode());
                // A non-OK answer or a null list leaves the map unchanged, and then still runs.
                // Callers must check whether an entry exists.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (SkuDetails details : list) {
                        skuDictionary.put(details.getSku(), details);
                    }
                }
                if (then != null) {
                    then.run();
                }
            }
        });
    }

    public Map<String, Object> getSkuDictionary() {
        // Returns the live map, which later answers keep updating.
        return skuDictionary;
    }
}
