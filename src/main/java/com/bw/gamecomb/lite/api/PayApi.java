/*
 * Sends the order with the channel client's name to the pay path and keeps the last readable
 * reply, so its order id, notify address and result map can be read after pay returns.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.PayResp;

import java.util.Map;

/**
 * Places an order for the channel's client.
 */
public final class PayApi extends BaseApi {

    /**
     * Empty at first, so the getters give null until a reply arrives; a later unreadable reply
     * leaves the earlier one here.
     */
    private PayResp last = new PayResp();

    public int pay(final String channelClient, final PayInfo order) throws Exception {
        final PayResp reply = post("/pay", request("channelClient", channelClient, "order", order), PayResp.class);
        if (reply != null) {
            last = reply;
        }
        return codeOf(reply);
    }

    public String getOrderId() {
        return last.getOrderId();
    }

    public String getNotifyUrl() {
        return last.getNotifyUrl();
    }

    public Map<String, String> getResult() {
        return last.getResult();
    }
}
