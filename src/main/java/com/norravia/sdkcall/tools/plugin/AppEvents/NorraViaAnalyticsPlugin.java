/*
 * Builds an Android Bundle for each game event and passes it to the shared
 * FacebookAnalyticsPlugin. A generic event carries one "value" string. A purchase passes price and
 * currency to logPurchase as arguments. A first-purchase event carries all four strings as an
 * ordinary event.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.os.Bundle;

/**
 * The game's own events and its purchases, logged through Facebook app events.
 */
public class NorraViaAnalyticsPlugin {
    private static NorraViaAnalyticsPlugin instance;

    public static NorraViaAnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new NorraViaAnalyticsPlugin();
        }
        return instance;
    }

    private NorraViaAnalyticsPlugin() {
    }

    public void enventApplication(String name, String value) {
        Bundle params = new Bundle();
        // The caller's string always goes under the single key "value", whatever the event name
        // is.
        params.putString("value", value);
        FacebookAnalyticsPlugin.getInstance().logEvent(name, params);
    }

    public void eventPurchurce(String orderId, String currencyCode, String price) {
        Bundle params = new Bundle();
        params.putString("order_id", orderId);
        // Price and currency go to logPurchase as arguments, not in the bundle; the bundle holds
        // only order_id.
        FacebookAnalyticsPlugin.getInstance().logPurchase(price, currencyCode, params);
    }

    /**
     * Logged only for the account's first purchase (count 1).
     */
    public void eventFirstPurchase(String orderId, String price, String currencyCode, String extraData, int count) {
        if (count == 1) {
            Bundle params = new Bundle();
            params.putString("order_id", orderId);
            params.putString("price", price);
            params.putString("currency", currencyCode);
            params.putString("extra_data", extraData);
            // The event name here is fixed, while enventApplication takes its event name from the
            // caller.
            FacebookAnalyticsPlugin.getInstance().logEvent("first_purchase", params);
        }
    }
}
