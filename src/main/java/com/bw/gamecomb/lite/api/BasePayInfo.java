package com.bw.gamecomb.lite.api;

/**
 * What every payment has: the product, the amount in cents and the game's own serial.
 */
public class BasePayInfo {
    public String productId;
    /**
     * In cents: a price of 6 goes out as 600, as PurchaseTest expects.
     */
    public int payAmount;
    public String orderSerial;
}
