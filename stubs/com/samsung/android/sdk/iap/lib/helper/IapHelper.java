// Stand-in for the Samsung In-App Purchase library: no catalog; a payment succeeds only for an item a test's call pays for.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IapHelper {
    public static final int IAP_ERROR_NONE = 0, IAP_PAYMENT_IS_CANCELED = 1, IAP_ERROR_NOT_OWNED = 2;
    private static IapHelper instance;
    private static final Set<String> paid = new HashSet<>(); // items the next payment for them is paid
    private final Map<String, PurchaseVo> owned = new LinkedHashMap<>(); // purchase id to item not consumed

    public static IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    /** Test only: the user pays the next payment for this item. */
    public static void setPurchase(String itemId) {
        paid.add(itemId);
    }

    /**
     * In this stub the mode is ignored, while the Samsung library uses it to choose test or
     * production purchasing.
     */
    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    /**
     * In this stub any ids get an empty product list, while the Samsung library returns the
     * store's details for the items asked.
     */
    public void getProductsDetails(String productIds, final OnGetProductsDetailsListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetProducts(new ErrorVo(IAP_ERROR_NONE, ""), new ArrayList<ProductVo>());
            }
        });
    }

    /** Every owned item here is consumable. */
    public void getOwnedList(String productType, final OnGetOwnedListListener listener) {
        // The product type is ignored, and each entry has only the consumable flag, while the
        // library's owned items also give their ids and other details.
        final ArrayList<OwnedProductVo> list = new ArrayList<>();
        for (int i = 0; i < owned.size(); i++) {
            list.add(new OwnedProductVo(true));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetOwnedProducts(new ErrorVo(IAP_ERROR_NONE, ""), list);
            }
        });
    }

    public void startPayment(String itemId, String passThroughParam, boolean showSuccessDialog, final OnPaymentListener listener) {
        PurchaseVo purchaseVo = null;
        if (paid.remove(itemId)) {
            try {
                String purchaseId = UUID.randomUUID().toString();
                purchaseVo = new PurchaseVo(new JSONObject().put("mItemId", itemId).put("mPurchaseId", purchaseId).put("mPassThroughParam", passThroughParam)
                        .put("mPurchaseDate", String.valueOf(System.currentTimeMillis())).toString());
                owned.put(purchaseId, purchaseVo);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        final PurchaseVo purchase = purchaseVo;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPayment(purchase == null ? new ErrorVo(IAP_PAYMENT_IS_CANCELED, "Payment canceled") : new ErrorVo(IAP_ERROR_NONE, ""), purchase);
            }
        });
    }

    /** Uses up the owned items with these purchase ids (comma-separated). */
    public void consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        final ArrayList<ConsumeVo> list = new ArrayList<>();
        for (String purchaseId : purchaseIds.split(",")) {
            if (owned.remove(purchaseId.trim()) != null) {
                list.add(new ConsumeVo());
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumePurchasedItems(list.isEmpty() ? new ErrorVo(IAP_ERROR_NOT_OWNED, "Not owned") : new ErrorVo(IAP_ERROR_NONE, ""), list);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
