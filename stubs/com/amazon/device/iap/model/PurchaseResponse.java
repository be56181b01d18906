// Stand-in for the Amazon In-App Purchasing service: the answer to a purchase.
package com.amazon.device.iap.model;

public class PurchaseResponse {
    /**
     * Only two statuses here; Amazon's enum also has INVALID_SKU, ALREADY_PURCHASED and
     * NOT_SUPPORTED.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestStatus status;
    private final Receipt receipt;
    private final UserData userData;

    /**
     * Nothing here carries a request id, unlike Amazon's response, which has getRequestId.
     */
    public PurchaseResponse(RequestStatus status, Receipt receipt, UserData userData) {
        this.status = status;
        this.receipt = receipt;
        this.userData = userData;
    }

    public RequestStatus getRequestStatus() {
        return status;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public UserData getUserData() {
        return userData;
    }
}
