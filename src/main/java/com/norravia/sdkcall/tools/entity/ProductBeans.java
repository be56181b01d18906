/*
 * Holds the result code and the product list. Each ProductsBean pairs a productId with a
 * storeProductId, a price and a currency code.
 */
package com.norravia.sdkcall.tools.entity;

import java.util.List;

/**
 * The server's product list (pay/getProducts).
 */
public class ProductBeans {
    private int result;
    private List<ProductsBean> products;

    public int getResult() {
        return result;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public static class ProductsBean {
        private String productId;
        private String storeProductId;
        /**
         * Each product carries its own currencyCode with its price; the list has no shared
         * currency.
         */
        private double price;
        private String currencyCode;

        public String getProductId() {
            return productId;
        }

        public String getStoreProductId() {
            return storeProductId;
        }

        public double getPrice() {
            return price;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }
    }
}
