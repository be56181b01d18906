package com.norravia.sdkcall.tools.utils;

import android.app.Activity;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonIapManager;
import com.amazon.device.iap.PurchasingService;

/**
 * Sets up the local purchase store of the Amazon billing.
 */
public class DBUtils {
    private static DBUtils instance;

    public static DBUtils getInstance() {
        if (instance == null) {
            instance = new DBUtils();
        }
        return instance;
    }

    /**
     * For an Amazon store id, creates NorraVia.iapManager once and registers it with the service.
     */
    public void creads(Activity activity) {
        if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon") && NorraVia.iapManager == null) {
            NorraVia.iapManager = new AmazonIapManager(activity);
            PurchasingService.registerListener(activity.getApplicationContext(), NorraVia.iapManager);
        }
    }
}
