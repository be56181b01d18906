/*
 * Forwards to Facebook's AppEventsLogger with NorraVia.instance as the context, so
 * NorraVia.instance must be set before any call.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.norravia.sdkcall.NorraVia;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook app events: activation on resume, and the events the NorraVia analytics log.
 */
public class FacebookAnalyticsPlugin {
    private static FacebookAnalyticsPlugin instance;

    public static FacebookAnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new FacebookAnalyticsPlugin();
        }
        return instance;
    }

    private FacebookAnalyticsPlugin() {
    }

    public void onRusume() {
        AppEventsLogger.activateApp(NorraVia.instance.getApplication());
    }

    public void logEvent(String name, Bundle params) {
        // A new logger is made for each event; no logger is kept between calls.
        AppEventsLogger.newLogger(NorraVia.instance).logEvent(name, params);
    }

    public void logPurchase(String price, String currencyCode, Bundle params) {
        // price must parse as a decimal and currencyCode must be an ISO 4217 code, or BigDecimal
        // or Currency.getInstance throws before anything is logged.
        AppEventsLogger.newLogger(NorraVia.instance).logPurchase(new BigDecimal(price), Currency.getInstance(currencyCode), params);
    }
}
