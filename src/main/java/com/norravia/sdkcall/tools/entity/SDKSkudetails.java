package com.norravia.sdkcall.tools.entity;

/**
 * A loaded product as its store knows it: the store's product id, its price and currency code.
 */
public class SDKSkudetails {
    private final String productStoreId;
    private final double price;
    private final String currency;

    public SDKSkudetails(String productStoreId, double price, String currency) {
        this.productStoreId = productStoreId;
        this.price = price;
        this.currency = currency;
    }

    public String getProductStoreId() {
        return productStoreId;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
