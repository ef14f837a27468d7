package com.bw.gamecomb.lite.model;

/**
 * The reply to a balance query or a consume: the balance left, in cents.
 */
public class BalanceResp extends CommnResp {

    /**
     * Stays 0 when the reply has no balance field.
     */
    private int balance;

    public int getBalance() {
        return balance;
    }
}
