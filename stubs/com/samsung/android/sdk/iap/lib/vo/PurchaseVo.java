// Stand-in for the Samsung In-App Purchase library: a completed payment, read from its JSON.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads just three fields from the JSON; the Samsung library's PurchaseVo also exposes item,
 * payment and order details.
 */
public class PurchaseVo {
    private final String jsonString;
    private final JSONObject json;

    public PurchaseVo(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        json = new JSONObject(jsonString);
    }

    public String getPassThroughParam() {
        return json.optString("mPassThroughParam");
    }

    public String getPurchaseDate() {
        return json.optString("mPurchaseDate");
    }

    public String getPurchaseId() {
        return json.optString("mPurchaseId");
    }

    public String getJsonString() {
        return jsonString;
    }
}
