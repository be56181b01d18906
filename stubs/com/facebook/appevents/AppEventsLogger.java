// Stand-in for Facebook app events: keeps what it logs instead of sending it.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /**
     * Grows with each call; nothing here clears it.
     */
    public static final List<String> LOGGED = new ArrayList<>();

    public static void activateApp(Application application) {
        LOGGED.add("activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        LOGGED.add(eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        LOGGED.add("purchase " + amount + " " + currency.getCurrencyCode() + " " + parameters);
    }
}
