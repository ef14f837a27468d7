package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.CommnResp;

/**
 * Reports an install for the app and channel and returns the reply's code, or -1 when no reply was
 * read.
 */
public final class ActivateApi extends BaseApi {

    public int activate(final String appId, final String channelId) throws Exception {
        return codeOf(post("/activate", request("appId", appId, "channelId", channelId), CommnResp.class));
    }
}
