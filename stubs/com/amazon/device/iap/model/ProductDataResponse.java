// Stand-in for the Amazon In-App Purchasing service: the answer to a product-data request.
package com.amazon.device.iap.model;

import java.util.Set;

public class ProductDataResponse {
    public enum RequestStatus { SUCCESSFUL }

    private final RequestStatus status;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestStatus status, Set<String> unavailableSkus) {
        this.status = status;
        this.unavailableSkus = unavailableSkus;
    }

    public RequestStatus getRequestStatus() {
        return status;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }
}
