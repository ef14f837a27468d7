/*
 * Tells the server which game area an account entered, together with the app, channel and device
 * ids; returns the reply's code or -1.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.CommnResp;

public final class ZoneLoginApi extends BaseApi {

    public int loginZone(final String appId, final String channelId, final String areaId, final String account) throws Exception {
        return codeOf(post("/zoneLogin", request("appId", appId, "channelId", channelId, "areaId", areaId,
                "account", account), CommnResp.class));
    }
}
