package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.PayResp;

import java.util.Map;

/**
 * Places an order for the channel's client.
 */
public final class PayApi extends BaseApi {

    private String orderId;
    private String notifyUrl;
    private Map<String, String> result;

    public int pay(final String channelClient, final PayInfo order) throws Exception {
        final PayResp reply = post("/pay", request("channelClient", channelClient, "order", order), PayResp.class);
        if (reply != null) {
            orderId = reply.getOrderId();
            notifyUrl = reply.getNotifyUrl();
            result = reply.getResult();
        }
        return codeOf(reply);
    }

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
