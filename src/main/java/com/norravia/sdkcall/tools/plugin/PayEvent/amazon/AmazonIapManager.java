/*
 * Receives Amazon purchasing callbacks and keeps the local database in step. createOrder stores
 * one order per product before a purchase, and each receipt is stored under its receipt id.
 * confirm looks up the product's order, ties the receipt to it and asks the server to confirm.
 * Amazon is notified and the order removed only after the server succeeds and the status moves
 * from PAID to FULFILLED. A receipt left PAID is confirmed again when a purchase-updates response
 * lists it.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

import android.content.Context;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonPurchaseDataSource.PurchaseStatus;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;

import java.util.Map;

/**
 * Amazon purchases: each receipt is recorded as PAID, confirmed with the server against the
 * product's stored order, then marked FULFILLED and reported to Amazon.
 */
public class AmazonIapManager implements PurchasingListener {
    private final AmazonPurchaseDataSource dataSource;

    public AmazonIapManager(Context context) {
        dataSource = new AmazonPurchaseDataSource(context);
        // Opened once here; every callback below uses this data source.
        dataSource.open();
    }

    public void createOrder(String productId, String extraData, String orderId) {
        dataSource.createOrder(productId, extraData, orderId);
    }

    public void deleteOrder(String productId) {
        dataSource.deleteAmazonPurchase(productId);
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        LogUtil.e("amazon product data:" + response.getRequestStatus() + " unavailable:" + response.getUnavailableSkus());
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        // The purchasing flag is cleared on every response, before the status is checked.
        PayPlugin.getInstance().setAmazonPurchasing(false);
        if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            Receipt receipt = response.getReceipt();
            String userId = response.getUserData().getUserId();
            // Stored as PAID before confirm runs, so a receipt whose confirmation fails is still
            // there for a later updates response.
            dataSource.createPurchase(receipt.getReceiptId(), userId, PurchaseStatus.PAID, receipt.getSku());
            confirm(receipt, userId);
        } else {
            // Every status other than SUCCESSFUL reports payResult with the current order id.
            Map<String, Object> info = ToUnityResult.getInstance().payResult();
            info.put("ORDERID", PayUtils.getInstance().getPayOrderId());
            ToUnityResult.getInstance().setCallbackInfo(info);
        }
    }

    /**
     * Receipts still PAID here (paid but never confirmed) are confirmed now.
     */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // A failed updates response changes nothing.
        if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            return;
        }
        String userId = response.getUserData().getUserId();
        for (Receipt receipt : response.getReceipts()) {
            dataSource.createPurchase(receipt.getReceiptId(), userId, PurchaseStatus.PAID, receipt.getSku());
            // The record is read back after createPurchase. Only a record whose stored status is
            // PAID is confirmed; others are skipped.
            if (dataSource.getPurchaseRecord(receipt.getReceiptId(), userId).getStatus() == PurchaseStatus.PAID) {
                confirm(receipt, userId);
            }
        }
    }

    private void confirm(final Receipt receipt, String userId) {
        // The order is found by the receipt's SKU, so the SKU must equal the product id used in
        // createOrder.
        final PurchaseAmazon order = dataSource.getPurchaseAmazon(receipt.getSku());
        if (order == null) {
            // With no stored order the receipt stays PAID and no server call is made.
            LogUtil.e("amazon no order for " + receipt.getSku());
            return;
        }
        // The receipt id is written onto the order before the server is asked.
        dataSource.updateOrder(receipt.getSku(), receipt.getReceiptId());
        PayHttpClient.getInstance().service_confirm_order(order.getOrderId(), order.getExtraData(), receipt.getReceiptId(), userId, new PayHttpClient.CCallback() {
            @Override
            public void onSuccess() {
                // Amazon is notified, and the order deleted, only when updatePurchaseStatus
                // returns true for PAID as the expected status and FULFILLED as the new one.
                if (dataSource.updatePurchaseStatus(receipt.getReceiptId(), PurchaseStatus.PAID, PurchaseStatus.FULFILLED)) {
                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                    dataSource.deleteAmazonPurchase(order.getProductId());
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * One purchases row; here only its status is read back.
     */
    public static class PurchaseRecord {
        private String receiptID;
        private String userId;
        private String productId;
        private PurchaseStatus status;

        public void setReceiptID(String receiptID) {
            this.receiptID = receiptID;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public PurchaseStatus getStatus() {
            return status;
        }

        public void setStatus(PurchaseStatus status) {
            this.status = status;
        }
    }

    /**
     * One orders row, holding the product's server order id and extra data.
     */
    public static class PurchaseAmazon {
        private String productId;
        private String extraData;
        private String orderId;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getExtraData() {
            return extraData;
        }

        public void setExtraData(String extraData) {
            this.extraData = extraData;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
