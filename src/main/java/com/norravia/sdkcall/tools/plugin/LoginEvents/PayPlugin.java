/*
 * Starts in-app purchases on Google Play, Samsung, Amazon and au, using the same steps for each
 * store. If the product list is not loaded yet (isSetProducts is false), it is fetched first with
 * service_get_product. Then a server order is created and the store's purchase flow is launched.
 * Every entry point saves extraData and serverTag on the singleton, and the getters return them as
 * "" when they are empty. Samsung chains the order, purchase, confirm and consume steps through
 * callbacks. Amazon sets isAmazonPurchasing, which onResume turns into an R_CODE 200230 result if
 * it is still set when the app resumes.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.AuMarketHelper;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.PayResultCallback;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.SamsungUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.Purchase;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.Map;

/**
 * Single shared instance; extraData, serverTag and the Amazon flag hold only the most recent
 * purchase request.
 */
public class PayPlugin {

    private String extraData;
    private String serverTag;
    /**
     * Set at the start of amazonPay and cleared by onResume after it reports 200230, or through
     * setAmazonPurchasing.
     */
    private boolean isAmazonPurchasing = false;

    private static PayPlugin instance = null;

    private PayPlugin() {
    }

    public static PayPlugin getInstance() {
        // Lazily created without locking.
        if (instance == null)
            instance = new PayPlugin();

        return instance;
    }


    /**
     * Null until initAuBuy runs; auBuyStar calls Bind on it after the order is created.
     */
    public AuMarketHelper auMarketHelper;

    public void initAuBuy() {
        auMarketHelper = new AuMarketHelper();
        // Both APP_AUKEY and APP_AUPACKAGENAME must be present in the init params, because
        // toString is called on the values looked up.
        auMarketHelper.Init(NorraViaUtils.getInstance().getInitParams().get("APP_AUKEY").toString(),
                NorraViaUtils.getInstance().getInitParams().get("APP_AUPACKAGENAME").toString());
    }

    public AuMarketHelper getAuMarketHelper() {
        return auMarketHelper;
    }

    public void googlePay(String productId, String serverTag, String extraData) {
        LogUtil.e(productId + ",,," + serverTag + ",,," + extraData);
        // getInstance() returns this same singleton, so these calls just store the values on it.
        getInstance().setExtraData(extraData);
        getInstance().setServerTag(serverTag);

        PayUtils.getInstance().setProductId(productId);
        // Pays at once if the products are already loaded; otherwise it pays only after the
        // product fetch succeeds, and a fetch failure reports nothing from here.
        if (NorraViaUtils.getInstance().isSetProducts()) {
            GooglePayUtils.INSTANCE.pay(productId, extraData, "googleplay", serverTag);
        } else {
            PayHttpClient.getInstance().service_get_product(new PayHttpClient.PurchaseCallback() {
                @Override
                public void onSuccess(Purchase purchase) {
                    GooglePayUtils.INSTANCE.pay(productId, extraData, "googleplay", serverTag);
                }

                @Override
                public void onFailure(int code) {

                }
            }, 100051);
        }

    }

    public void samsungPay( String productId, String serverTag, String extraData) {
        getInstance().setExtraData(extraData);
        getInstance().setServerTag(serverTag);
        PayUtils.getInstance().setProductId(productId);
        // productId must be in the store SKU map. For an unknown id, get returns null and the log
        // line throws.
        SDKSkudetails skudetails = NorraViaUtils.getInstance().getStoreSkudetails().get(productId);
        LogUtil.e("=====samsung====" + skudetails.getProductStoreId());

        // Starts a Samsung product query before the order chain below begins.
        SamsungUtils.getInstance().queryAllProduct();
        // A one-element array lets the purchase callback pass the purchase id to the confirm
        // callback, since anonymous classes can only capture effectively final locals.
        final String[] purchaseId = new String[1];
        PayHttpClient.CCallback callback = new PayHttpClient.CCallback() {
            @Override
            public void onSuccess() {
                // Consumes only after the server confirms the order, so an order that is not
                // confirmed stays unconsumed.
                SamsungUtils.getInstance().consumePurchase(purchaseId[0]);
            }

            @Override
            public void onFailed() {

            }
        };
        PayResultCallback payResultCallback = new PayResultCallback() {
            @Override
            public void onSuccess(PurchaseVo purchaseVo) {
                // Stores the id for the consume step, then sends the pass-through param (the order
                // id given to purchaseProduct), the purchase JSON and the purchase date for server
                // confirmation.
                purchaseId[0] = purchaseVo.getPurchaseId();
                // 购买成功做的操作
                PayHttpClient.getInstance().service_confirm_order(purchaseVo.getPassThroughParam(),
                        "",
                        purchaseVo.getJsonString(),purchaseVo.getPurchaseDate(),
                        callback);

            }

            @Override
            public void onFailed(int errorCode) {
                // 购买失败做的操作
                LogUtil.e("samsung pay failed:" + errorCode);
            }
        };

        // When the server order exists, its orderId is passed to purchaseProduct as the
        // pass-through param, which ties the Samsung purchase to that order.
        final PayHttpClient.CreateCallback createCallback = new PayHttpClient.CreateCallback() {
            @Override
            public void onSuccess(String orderId, String serviceCode) {
                SamsungUtils.getInstance().purchaseProduct(skudetails.getProductStoreId(), orderId, payResultCallback);
            }

            @Override
            public void onFailure(Throwable t) {

            }
        };

        // Used only when the product list is not loaded yet; it creates the order after the fetch,
        // then continues through createCallback.
        final PayHttpClient.PurchaseCallback purchaseCallback = new PayHttpClient.PurchaseCallback() {
            @Override
            public void onSuccess(Purchase purchase) {
                PayHttpClient.getInstance().service_create_order(productId, extraData, "samsung", serverTag, createCallback);
            }

            @Override
            public void onFailure(int error) {

            }
        };

        if (NorraViaUtils.getInstance().isSetProducts()) {
            PayHttpClient.getInstance().service_create_order(productId, extraData, "samsung", serverTag, createCallback);
        } else {
            PayHttpClient.getInstance().service_get_product(purchaseCallback, 100051);
        }
    }

    public boolean isAmazonPurchasing() {
        return isAmazonPurchasing;
    }

    public void setAmazonPurchasing(boolean amazonPurchasing) {
        isAmazonPurchasing = amazonPurchasing;
    }

    public void onResume() {
        LogUtil.e("onResume " + isAmazonPurchasing);
        // Runs only when the pay store id contains "amazon".
        if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {// 亚马逊支付
            // With reset set to false, this asks the Amazon IAP service for purchase updates since
            // the last request, which picks up purchases that were not delivered before.
            PurchasingService.getPurchaseUpdates(false);
            // 检测是否有遗漏的订单

            if (isAmazonPurchasing) {
                // If the flag is still set on resume, the result is reported as R_CODE 200230 and
                // the flag is cleared, so one attempt is reported only once here.
                Map<String, Object> payResult = ToUnityResult.getInstance().payResult();
                payResult.put("R_CODE", 200230);
                ToUnityResult.getInstance().setCallbackInfo(payResult);
                isAmazonPurchasing = false;
            }

        }
    }

    public void amazonPay(final String productID, final String serverTag, final String extraData) {
        // Set before the install check, so it is already true on every path below.
        setAmazonPurchasing(true);
        getInstance().setExtraData(extraData);
        getInstance().setServerTag(serverTag);
        PayUtils.getInstance().setProductId(productID);

        SDKSkudetails skudetails = NorraViaUtils.getInstance().getStoreSkudetails().get(productID);

        // The Amazon Appstore package must be installed; if it is not, R_CODE 200240 is reported
        // and the local order record for the store id is deleted.
        if (!NorraViaUtils.getInstance().checkAppInstalled(NorraVia.instance, "com.amazon.venezia")) {
            ToUnityResult.getInstance().setCallbackInfo(ToUnityResult.getInstance().payResult(200240));
            NorraVia.iapManager.deleteOrder(skudetails.getProductStoreId());
            return;
        }
        PurchasingService.getPurchaseUpdates(false);

        if (NorraViaUtils.getInstance().isSetProducts()) {
            PayHttpClient.getInstance().service_create_order(productID, extraData, "amazon", serverTag, new PayHttpClient.CreateCallback() {
                @Override
                public void onSuccess(String orderId, String serviceCode) {
                    // The Amazon purchase starts only after the server returns an order id, and
                    // the local order record then links the store id to extraData and that order
                    // id.
                    PurchasingService.purchase(skudetails.getProductStoreId());
                    NorraVia.iapManager.createOrder(skudetails.getProductStoreId(), extraData, orderId);
                }

                @Override
                public void onFailure(Throwable t) {
                    LogUtil.e("t:" + t.getMessage());
                }
            });
        } else {
            PayHttpClient.getInstance().service_get_product(new PayHttpClient.PurchaseCallback() {
                @Override
                public void onSuccess(Purchase purchase) {
                    // Looks the SKU up again after the product fetch instead of reusing skudetails
                    // from before it.
                    final SDKSkudetails tempSku = NorraViaUtils.getInstance().getStoreSkudetails().get(productID);
                    PayHttpClient.getInstance().service_create_order(productID, extraData, "amazon", serverTag, new PayHttpClient.CreateCallback() {
                        @Override
                        public void onSuccess(String orderId, String serviceCode) {
                            PurchasingService.purchase(tempSku.getProductStoreId());
                            NorraVia.iapManager.createOrder(tempSku.getProductStoreId(), extraData, orderId);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            LogUtil.e("t:" + t.getMessage());
                        }
                    });
                }

                @Override
                public void onFailure(int error) {
                }
            }, 100051);
        }

        // Logs whether the Amazon purchasing service is in sandbox mode.
        LogUtil.e("IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
    }

    public void auBuyStar(final String productId, final String serverTag, final String extraData) {
        PayUtils.getInstance().setInitPayPlugin();
        LogUtil.e("call auBuyStar.");

        getInstance().setExtraData(extraData);
        getInstance().setServerTag(serverTag);
        PayUtils.getInstance().setProductId(productId);
        if (NorraViaUtils.getInstance().isSetProducts()) {
            PayHttpClient.getInstance().service_create_order(productId, extraData, "au", serverTag, new PayHttpClient.CreateCallback() {
                @Override
                public void onSuccess(String orderId, String serviceCode) {
                    LogUtil.e("call au pay market helper.");
                    // The order id returned here is not passed to auMarketHelper; Bind is called
                    // with no arguments.
                    auMarketHelper.Bind();
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } else {
            PayHttpClient.getInstance().service_get_product(new PayHttpClient.PurchaseCallback() {
                @Override
                public void onSuccess(Purchase purchase) {
                    PayHttpClient.getInstance().service_create_order(productId, extraData, "au", serverTag, new PayHttpClient.CreateCallback() {
                        @Override
                        public void onSuccess(String orderId, String serviceCode) {
                            LogUtil.e("call au pay market helper.");
                            auMarketHelper.Bind();
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }

                @Override
                public void onFailure(int error) {
                }
            }, 100051);
        }
    }

    /**
     * Returns "" for both null and empty, so callers never receive null.
     */
    public String getExtraData() {
        if (TextUtils.isEmpty(extraData)) {
            return "";
        }
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getServerTag() {
        if (TextUtils.isEmpty(serverTag)) {
            return "";
        }
        return serverTag;
    }

    public void setServerTag(String serverTag) {
        this.serverTag = serverTag;
    }

}
