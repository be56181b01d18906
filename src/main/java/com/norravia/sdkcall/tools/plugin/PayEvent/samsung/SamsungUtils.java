/*
 * Wraps the Samsung IAP IapHelper in one lazily created, process-wide object that also acts as the
 * listener for payment, product-detail, consume and owned-list requests. purchaseProduct and
 * queryNoConsumableProduct store the caller's callback in a field before starting the asynchronous
 * request. The matching listener method reads that field later, so only the latest caller of each
 * receives the result. Product-detail and consume results are only logged.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.samsung;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.List;

public class SamsungUtils implements OnPaymentListener, OnGetProductsDetailsListener, OnConsumePurchasedItemsListener, OnGetOwnedListListener {
    //Operation mode (Test/Sandbox/Production). Test mode doesn't involve real money.
    private static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile SamsungUtils instance;
    private IapHelper mIapHelper;
    /**
     * Overwritten by each purchaseProduct call and read by onPayment.
     */
    private PayResultCallback payResultCallback;
    /**
     * Overwritten by each queryNoConsumableProduct call and read by onGetOwnedProducts.
     */
    private UnConsumeCallback unConsumeCallback;

    public static SamsungUtils getInstance() {
        if (instance == null) {
            synchronized (SamsungUtils.class) {
                if (instance == null) {
                    instance = new SamsungUtils();
                }
            }
        }
        return instance;
    }

    /**
     * NorraVia.instance must be set before the first getInstance call.
     */
    private SamsungUtils() {
        mIapHelper = IapHelper.getInstance(NorraVia.instance.getApplicationContext());
        mIapHelper.setOperationMode(IAP_MODE);
    }

    public void queryNoConsumableProduct(UnConsumeCallback unConsumeCallback) {
        this.unConsumeCallback = unConsumeCallback;
        //Send a request to get owned product list
        mIapHelper.getOwnedList("all", this);
    }

    public void purchaseProduct(String productId, String developerPayload, PayResultCallback payResultCallback) {
        this.payResultCallback = payResultCallback;
        // The outcome comes back through onPayment rather than as a return value.
        mIapHelper.startPayment(productId, developerPayload, true, this);
    }

    public void consumePurchase(String purchaseId) {
        mIapHelper.consumePurchasedItems(purchaseId, this);
    }

    public void queryAllProduct() {
        // Results arrive in onGetProducts, which only logs each product on success.
        mIapHelper.getProductsDetails("consumable,non-consumable,ARS", this);
    }


    @Override
    public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> arrayList) {
        LogUtil.e("==============================" + errorVo.getErrorCode() + "," + errorVo.getErrorString());
        if (errorVo != null && errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
            if (arrayList != null && arrayList.size() > 0) {
                for (ProductVo productVo : arrayList) {
                    LogUtil.e(productVo);
                }
            }
        }
    }

    /**
     * Maps three failure cases to onFailed. A null errorVo gives 200220, any other error code is
     * forwarded as is, and success without a purchase gives 200290. Only success with a purchase
     * reaches onSuccess.
     */
    @Override
    public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
        if (errorVo == null || errorVo.getErrorCode() != IapHelper.IAP_ERROR_NONE) {
            if (errorVo != null) {
                payResultCallback.onFailed(errorVo.getErrorCode());
            } else {
                payResultCallback.onFailed(200220);
            }
            return;
        }
        if (purchaseVo != null) {
            payResultCallback.onSuccess(purchaseVo);
        } else {
            payResultCallback.onFailed(200290);
        }
    }

    /**
     * Consume results are only logged, and the caller gets no notification.
     */
    @Override
    public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> arrayList) {
        LogUtil.e("Samsung consume purchase items:");
    }

    /**
     * Always reports through onSuccess. An error or a null list gives an empty list; otherwise
     * only consumable items are kept, so owned [consumable A, non-consumable B] gives [A].
     */
    @Override
    public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> arrayList) {
        List<OwnedProductVo> list = new ArrayList<>();
        if (errorVo != null && errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
            if (arrayList != null) {
                for (OwnedProductVo v : arrayList) {
                    if (v.getIsConsumable()) {
                        list.add(v);
                    }
                }
            }
        }
        unConsumeCallback.onSuccess(list);
    }
}
