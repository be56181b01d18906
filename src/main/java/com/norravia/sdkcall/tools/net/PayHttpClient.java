/*
 * Wraps the SDK's pay endpoints: it fetches the product catalog, creates an order, confirms it
 * with the store receipt and uploads order metadata. Each request is a POST through SdkClient to
 * baseUrl plus a "pay/..." path and carries the access token from NorraViaUtils. Errors and
 * confirm outcomes become an R_CODE/R_MSG map from ToUnityResult.payResult(), which
 * setCallbackInfo sends on. Successful catalog and order results go to the caller's callback
 * interface instead. Product fetch hands store ids to Amazon's PurchasingService and BillingUtils,
 * and create order saves its response in PayUtils. Confirm order reads PayUtils' product bean for
 * analytics, and a confirm result of 4 starts delayed polling through startTimer.
 */
package com.norravia.sdkcall.tools.net;

import android.os.Handler;

import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.PayCreateOrderParams;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Single shared client; all request methods reuse one baseUrl and one params field.
 */
public class PayHttpClient {

    /**
     * 单例
     */
    private static PayHttpClient instance;

    /**
     * Copied once when the single instance is built, so a base URL set on HttpClient afterwards is
     * not seen here.
     */
    private String baseUrl = HttpClient.getInstance().getBaseUrl();
    /**
     * Reassigned to a fresh HashMap by every request method, so a map already passed to
     * SdkClient.post is not changed by a later call.
     */
    private Map<String, Object> params;

    /**
     * Lazily creates the one instance on first call and returns it after that.
     */
    public static PayHttpClient getInstance() {
        if (instance == null) {
            instance = new PayHttpClient();
        }
        return instance;
    }

    private PayHttpClient() {
    }

    /**
     * Errors are reported to Unity only when action is 100051; for any other action, failures
     * produce no output. The callback is called only on a result of 0.
     */
    public void service_get_product(final PurchaseCallback callback, final int action) {
        // Fetched before the request and filled in later inside the asynchronous callbacks.
        Map<String, Object> map_payResult = ToUnityResult.getInstance().payResult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        String url = baseUrl + "pay/getProducts";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<ProductBeans>() {

            @Override
            public void onFailed(SdkException exception) {
                // A transport failure with action 100051 sends R_CODE 100404; with action 0
                // nothing is sent.
                if (action == 100051) {
                    map_payResult.put("R_CODE", 100404);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                }
            }

            @Override
            public void onSuccess(ProductBeans beans) {
                if (beans == null) {
                    if (action == 100051) {
                        map_payResult.put("R_CODE", 100404);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }
                } else {
                    // Result 0 is success, 1000 maps to R_CODE 100140 and any other value maps to
                    // -1, all guarded by the same action check.
                    if (beans.getResult() == 0) {
                        // The list is stored before the id arrays are built and before the
                        // callback, so code run from callback.onSuccess can already read it from
                        // NorraViaUtils.
                        NorraViaUtils.getInstance().setProductsBeanList(beans.getProducts());

                        final List<ProductBeans.ProductsBean> products = beans.getProducts();
                        // Kept parallel to products: storeProductIds[i] is the store id of products.get(i), and
                        // it is filled for every store.
                        final String[] storeProductIds = new String[products.size()];
                        // A HashSet drops repeated store ids for the Amazon query, while
                        // storeProductIds keeps one slot per product, duplicates included.
                        Set<String> amazonProductIds = new HashSet<>();
                        for (int i = 0; i < products.size(); i++) {
                            // Same store test as below, repeated per product; any store id
                            // containing "amazon" qualifies.
                            if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon"))
                                amazonProductIds.add(products.get(i).getStoreProductId());
                            storeProductIds[i] = products.get(i).getStoreProductId();
                        }

                        // Any Throwable from the Amazon call is logged and swallowed, so the
                        // Google setup and the success callback below still run.
                        if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                            try {
                                PurchasingService.getProductData(amazonProductIds);
                            } catch (Throwable e) {
                                LogUtil.e("amazon error:" + e.getMessage());
                            }
                        }

                        // 获取Google商品信息
                        NorraViaUtils.getInstance().initProductSkuDetail();
                        // Gets every store id regardless of store, in the same order as the
                        // product list.
                        BillingUtils.getInstance().setSkus(storeProductIds);
                        // Success carries no Purchase; callers get null and must read products
                        // from NorraViaUtils instead.
                        callback.onSuccess(null);

                    } else if (beans.getResult() == 1000) {
                        if (action == 100051) {
                            map_payResult.put("R_CODE", 100140);
                            map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        }
                    } else {
                        if (action == 100051) {
                            map_payResult.put("R_CODE", -1);
                            map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        }
                    }
                }
            }
        });
    }

    /**
     * The five values go into the request unchanged. A result of 0 hands the server's orderId and
     * createTime to payCallback.onSuccess. Every other outcome goes only to Unity.
     */
    public void service_create_order(final String productId, final String extraData, final String storeId, final String serverTag, final CreateCallback payCallback) {
        Map<String, Object> map_payResult = ToUnityResult.getInstance().payResult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("productId", productId);
        params.put("extraData", extraData);
        params.put("storeId", storeId);
        params.put("serverTag", serverTag);

        String url = baseUrl + "pay/createOrder";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<PayCreateOrderParams>() {

            @Override
            public void onFailed(SdkException exception) {
                // Unlike product fetch, failures here are always reported; payCallback.onFailure
                // is not called by this method.
                map_payResult.put("R_CODE", 100404);
                map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_payResult);
            }

            @Override
            public void onSuccess(PayCreateOrderParams params) {
                if (params == null) {
                    map_payResult.put("R_CODE", 100404);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else {
                    // Results 1 to 5 map to R_CODE 200100 to 200140 in steps of 10, 6 to 100228
                    // and 1000 to 100140; anything else gives -1. For example, result 3 gives
                    // 200120.
                    if (params.getResult() == 0) {
                        // Saved in PayUtils before the callback runs, so code reached from
                        // onSuccess can read the full create-order response there.
                        PayUtils.getInstance().setPayCreateOrderParams(params);
                        payCallback.onSuccess(params.getOrderId(), params.getCreateTime());

                    } else {
                        if (params.getResult() == 1) {
                            map_payResult.put("R_CODE", 200100);
                            map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200100));
                            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        } else if (params.getResult() == 2) {
                            map_payResult.put("R_CODE", 200110);
                            map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200110));
                            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        } else if (params.getResult() == 3) {
                            map_payResult.put("R_CODE", 200120);
                            map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200120));
                            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        } else if (params.getResult() == 4) {
                            map_payResult.put("R_CODE", 200130);
                            map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200130));
                            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        } else if (params.getResult() == 5) {
                            map_payResult.put("R_CODE", 200140);
                            map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200140));
                            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        } else if (params.getResult() == 6) {
                            map_payResult.put("R_CODE", 100228);
                            map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        } else if (params.getResult() == 1000) {
                            map_payResult.put("R_CODE", 100140);
                            map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        } else {
                            map_payResult.put("R_CODE", -1);
                            map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        }
                    }
                }
            }
        });
    }

    /**
     * extraData is not put into the request; it is only echoed into the Unity result map and the
     * analytics events.
     */
    public void service_confirm_order(final String orderId, final String extraData, final String receiptData, final String receiptInfo, final CCallback cCallback) {
        Map<String, Object> map_payResult = ToUnityResult.getInstance().payResult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("orderId", orderId);
        params.put("receiptData", receiptData);
        params.put("receiptInfo", receiptInfo);

        String url = baseUrl + "pay/confirmOrder";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {

            @Override
            public void onFailed(SdkException exception) {
                // The flag is cleared on both failure and success, so the confirm state is reset
                // whatever the outcome.
                GooglePayUtils.isConfirm = false;
                map_payResult.put("R_CODE", 100404);
                map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                cCallback.onFailed();
            }

            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                // cCallback.onSuccess and closing the content activity happen before the entity is
                // checked, so they run even for a null entity or a non-zero result.
                GooglePayUtils.isConfirm = false;
                cCallback.onSuccess();
                if (NorraViaContentActivity.instance != null) {
                    NorraViaContentActivity.instance.finish();
                }
                if (entity == null) {
                    map_payResult.put("R_CODE", 100404);
                    map_payResult.put("ORDERID", orderId);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else {
                    // Only result 0 adds EXTRADATA; every branch, including null, adds ORDERID.
                    if (entity.getResult() == 0) {
                        map_payResult.put("R_CODE", 0);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("EXTRADATA", extraData);

                        // Needs PayUtils' product bean to be set before confirm, or these calls
                        // fail on null. Integer.parseInt throws NumberFormatException if purch_cnt
                        // is not a decimal integer.
                        NorraViaAnalyticsPlugin.getInstance().eventPurchurce(orderId, PayUtils.getInstance().getPayProductBean().getCurrencyCode(), PayUtils.getInstance().getPayProductBean().getPrice() + "");
                        NorraViaAnalyticsPlugin.getInstance().eventFirstPurchase(orderId, PayUtils.getInstance().getPayProductBean().getPrice() + "", PayUtils.getInstance().getPayProductBean().getCurrencyCode(), extraData, Integer.parseInt(entity.getPurch_cnt()));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (entity.getResult() == 1) {
                        // Results 1 to 4 map to R_CODE 200150 to 200180 in steps of 10.
                        map_payResult.put("R_CODE", 200150);
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200150));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (entity.getResult() == 2) {
                        map_payResult.put("R_CODE", 200160);
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200160));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (entity.getResult() == 3) {
                        map_payResult.put("R_CODE", 200170);
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200170));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (entity.getResult() == 4) {
                        map_payResult.put("R_CODE", 200180);
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200180));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        // This purchase event takes PayUtils' stored order id, while the
                        // first-purchase event below uses the confirmed orderId.
                        NorraViaAnalyticsPlugin.getInstance().eventPurchurce(PayUtils.getInstance().getPayOrderId(), PayUtils.getInstance().getPayProductBean().getCurrencyCode(), PayUtils.getInstance().getPayProductBean().getPrice() + "");
                        NorraViaAnalyticsPlugin.getInstance().eventFirstPurchase(orderId, PayUtils.getInstance().getPayProductBean().getPrice() + "", PayUtils.getInstance().getPayProductBean().getCurrencyCode(), extraData, Integer.parseInt(entity.getPurch_cnt()));
                        // Polling starts at count 1, which startTimer turns into a 1000 ms delay.
                        startTimer(orderId, 1);
                    } else if (entity.getResult() == 1000) {
                        map_payResult.put("R_CODE", 100140);
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else {
                        map_payResult.put("R_CODE", -1);
                        map_payResult.put("ORDERID", orderId);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }
                }
            }
        });
    }

    /**
     * 按次数延时查询订单状态，超过15次不再查询
     */
    public void startTimer(final String orderId, final int count) {
        // Counts up to 10 wait 1 s. Counts 11 to 15 wait 20 s to 60 s in 10 s steps, and any
        // higher count returns without scheduling. For example, count 12 waits 30000 ms. Zero or
        // negative counts also take the 1 s branch.
        int time = 0;
        if (count <= 10) {
            time = 1000;
        } else if (count == 11) {
            time = 20000;
        } else if (count == 12) {
            time = 30000;
        } else if (count == 13) {
            time = 40000;
        } else if (count == 14) {
            time = 50000;
        } else if (count == 15) {
            time = 60000;
        } else {
            return;
        }
        // Handler() binds to the calling thread's Looper, so startTimer must run on a thread that
        // has one, and the poll runs back on that thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                service_get_order_status(orderId, count);
            }
        }, time);
    }

    /**
     * Target of each delayed poll from startTimer. The body logs a fixed marker and sends no
     * request.
     */
    public void service_get_order_status(final String orderId, final int count) {
        LogUtil.e("service_get_order_status");
    }


    /**
     * Fire-and-forget upload: success or failure is only logged. The surrounding catch swallows
     * any Throwable thrown while starting the request.
     */
    public void service_set_order_meta(String order_id, final String meta_data) {
        LogUtil.e("set order meta:" + order_id + " = " + meta_data);
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("orderId", order_id);
        params.put("meta", meta_data);

        String url = baseUrl + "pay/setOrderMeta";
        try {
            SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {

                @Override
                public void onFailed(SdkException exception) {
                    LogUtil.e(exception.getMessage());
                }

                @Override
                public void onSuccess(DeviceCrateEntity entity) {
                    // A null entity counts as a failed upload, just like a non-zero result.
                    if (entity != null && entity.getResult() == 0) {
                        LogUtil.e("错误信息:“" + meta_data + "”上传成功");
                    } else {
                        LogUtil.e("错误信息:“" + meta_data + "”上传失败");
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /**
     * Receives a product list.
     */
    public interface PayCallback {
        void onSuccess(List<ProductBeans.ProductsBean> beans);
    }

    /**
     * onSuccess receives the server's order id as orderToken plus its createTime.
     * service_create_order sends failures to Unity and never calls onFailure.
     */
    public interface CreateCallback {
        void onFailure(Throwable throwable);

        void onSuccess(String orderToken, String createTime);
    }

    /**
     * onFailure receives an integer store response code.
     */
    public interface InitCallback {
        void onFailure(int storeResponse);

        void onSuccess();
    }

    /**
     * service_get_product calls only onSuccess; onFailure is not called from this class.
     */
    public interface PurchaseCallback {
        void onFailure(int errCode);

        void onSuccess(Purchase purchase);
    }

    /**
     * service_confirm_order calls onFailed on transport failure and onSuccess on any server
     * response, before the result code is checked.
     */
    public interface CCallback {
        void onFailed();

        void onSuccess();
    }

}
