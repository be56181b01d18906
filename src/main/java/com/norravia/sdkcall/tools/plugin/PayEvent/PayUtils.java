/*
 * Holds the product id and server order of the current purchase in a singleton that payment code
 * reads back. getPayOrderId returns the order id, or an empty string before any order is set.
 * getPayProductBean scans the loaded product list for the product id. setInitPayPlugin runs
 * PayPlugin's initAuBuy at most once.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import com.norravia.sdkcall.tools.entity.PayCreateOrderParams;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

/**
 * The purchase in progress: its product id and the order the server created for it.
 */
public class PayUtils {
    private static PayUtils instance;
    private String productId;
    private PayCreateOrderParams payCreateOrderParams;
    private boolean isInitPayPlugin;

    public static PayUtils getInstance() {
        if (instance == null) {
            instance = new PayUtils();
        }
        return instance;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPayCreateOrderParams(PayCreateOrderParams payCreateOrderParams) {
        this.payCreateOrderParams = payCreateOrderParams;
    }

    public String getPayOrderId() {
        // Before setPayCreateOrderParams this returns "", and callers put that empty string in
        // their result maps.
        return payCreateOrderParams == null ? "" : payCreateOrderParams.getOrderId();
    }

    /**
     * The loaded product with productId, null when none matches.
     */
    public ProductBeans.ProductsBean getPayProductBean() {
        if (NorraViaUtils.getInstance().getProductsBeanList() != null) {
            for (ProductBeans.ProductsBean bean : NorraViaUtils.getInstance().getProductsBeanList()) {
                // The first match wins. equals is called on the bean's id, so a null productId
                // never matches and the method returns null.
                if (bean.getProductId().equals(productId)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public void setInitPayPlugin() {
        if (!isInitPayPlugin) {
            isInitPayPlugin = true;
            PayPlugin.getInstance().initAuBuy();
        }
    }
}
