package com.bw.gamecomb.lite.api;

import java.util.Map;

/**
 * A GameComb order, as GameCombSDK.placeOrder fills it.
 */
public class PayInfo extends BasePayInfo {
    /**
     * Sent whole as the "order" of a PayApi request, so the request names these fields.
     */
    public String gameId;
    public String channelId;
    public String gcUserName;
    public String resourceId;
    public String gamePropId;
    public Map<String, String> payInfo;
    public int rechargeAmount;
}
