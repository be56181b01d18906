// Stand-in for the Amazon In-App Purchasing service: how a receipt was fulfilled.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED
}
