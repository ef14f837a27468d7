package com.bridetra.platform.response;

import org.json.JSONObject;

/**
 * Replacement for the Bridetra platform's order reply: the order id that the server gave.
 */
public class OrderResponse extends BaseResponse {
    private final String orderId;

    public OrderResponse(JSONObject json) {
        super(json);
        orderId = json.optString("orderId", null);
    }

    public String getOrderId() {
        return orderId;
    }
}
