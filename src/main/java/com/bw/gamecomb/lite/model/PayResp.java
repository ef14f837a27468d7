/*
 * The pay reply, kept by PayApi: on top of code and message, it carries the order id, the address
 * to be notified and a map of result strings.
 */
package com.bw.gamecomb.lite.model;

import java.util.Map;

public class PayResp extends CommnResp {

    private String orderId;
    private String notifyUrl;
    private Map<String, String> result;

    public String getOrderId() {
        return orderId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public Map<String, String> getResult() {
        return result;
    }
}
