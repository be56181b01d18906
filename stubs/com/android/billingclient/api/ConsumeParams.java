// Stand-in for the Google Play Billing library: the purchase a consume request uses up (its own builder).
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;

    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public ConsumeParams build() {
        return this;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
