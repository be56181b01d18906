// Stand-in for the Amazon In-App Purchasing service: the answer to a purchase-updates request.
package com.amazon.device.iap.model;

import java.util.List;

public class PurchaseUpdatesResponse {
    /**
     * Only SUCCESSFUL exists here; Amazon's status can also be FAILED or NOT_SUPPORTED.
     */
    public enum RequestStatus { SUCCESSFUL }

    private final RequestStatus status;
    private final List<Receipt> receipts;
    private final UserData userData;

    /**
     * This stub has no hasMore: its list is always complete, while Amazon can return receipts in
     * pages.
     */
    public PurchaseUpdatesResponse(RequestStatus status, List<Receipt> receipts, UserData userData) {
        this.status = status;
        this.receipts = receipts;
        this.userData = userData;
    }

    public RequestStatus getRequestStatus() {
        return status;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public UserData getUserData() {
        return userData;
    }
}
