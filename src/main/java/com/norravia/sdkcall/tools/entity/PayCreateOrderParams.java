/*
 * Carries the createOrder result code, the server's order id and its creation time, read through
 * getters only.
 */
package com.norravia.sdkcall.tools.entity;

/**
 * The server's answer to pay/createOrder.
 */
public class PayCreateOrderParams {
    private int result;
    private String orderId;
    private String createTime;

    public int getResult() {
        return result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }
}
