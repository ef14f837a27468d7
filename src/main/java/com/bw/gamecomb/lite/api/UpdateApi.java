/*
 * Asks whether a newer build exists for the app, channel and version, and stores the reply's
 * download address in downloadUrl; returns the reply's code or -1.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.GameUpdateResp;

public final class UpdateApi extends BaseApi {

    /**
     * Null until the first reply, and unchanged when a later reply can't be read.
     */
    public String downloadUrl;

    public int checkUpdate(final String appId, final String channelId, final String version) throws Exception {
        final GameUpdateResp reply = post("/update", request("appId", appId, "channelId", channelId,
                "version", version), GameUpdateResp.class);
        if (reply != null) {
            downloadUrl = reply.getDownLoadUrl();
        }
        return codeOf(reply);
    }
}
