/*
 * Asks the server for a user's balance and keeps it in cents for getBalanceInCents; queryBalance
 * returns the reply's code, or -1 with no reply.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.BalanceResp;

public final class BalanceApi extends BaseApi {

    private int balanceInCents;

    public int queryBalance(final String userName) throws Exception {
        final BalanceResp reply = post("/balance", request("userName", userName), BalanceResp.class);
        // With no reply, the earlier balance stays, which is 0 before any reply.
        if (reply != null) {
            balanceInCents = reply.getBalance();
        }
        return codeOf(reply);
    }

    public int getBalanceInCents() {
        return balanceInCents;
    }
}
