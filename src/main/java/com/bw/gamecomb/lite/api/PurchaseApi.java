/*
 * Builds a BuyReq from its arguments, posts it to the consume path and keeps the balance the reply
 * reports. Unlike the other calls, it sends a typed request object and not the map that
 * BaseApi.request builds.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.BalanceResp;
import com.bw.gamecomb.lite.model.BuyReq;

/**
 * Consumes part of a user's balance, in cents.
 */
public final class PurchaseApi extends BaseApi {

    private int balanceInCents;

    public int consume(final String gameId, final String channelId, final String userId, final int consumeValue,
                       final String extraData, final String consumeId) throws Exception {
        final BuyReq req = new BuyReq();
        req.setGameId(gameId);
        req.setChannelId(channelId);
        req.setUserId(userId);
        // The amount is sent as a string, so 250 cents goes out as "250", which PurchaseTest
        // expects in the request body.
        req.setConsumeValue(String.valueOf(consumeValue));
        req.setExtraData(extraData);
        req.setConsumeId(consumeId);
        final BalanceResp reply = post("/consume", req, BalanceResp.class);
        // Without a reply, the earlier balance stays.
        if (reply != null) {
            balanceInCents = reply.getBalance();
        }
        return codeOf(reply);
    }

    public int getBalanceInCents() {
        return balanceInCents;
    }
}
