// Stand-in for the Amazon In-App Purchasing service: a paid receipt.
package com.amazon.device.iap.model;

public class Receipt {
    private final String receiptId, sku;

    public Receipt(String receiptId, String sku) {
        this.receiptId = receiptId;
        this.sku = sku;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }
}
