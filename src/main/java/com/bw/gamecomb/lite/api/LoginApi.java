/*
 * Signs a user in and keeps the last reply that could be read, whatever its code, so its numeric
 * id, sign and extras can be read after login returns. An unreadable reply leaves the older one in
 * place, so the getters then return the older data.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.LoginResp;

import java.util.Map;

public final class LoginApi extends BaseApi {

    /**
     * Starts as an empty reply, so before the first reply the getters return 0 or null instead of
     * throwing.
     */
    private LoginResp last = new LoginResp();

    public int login(final String userName, final String password, final String appId, final String channelId,
                     final Map<String, String> extras) throws Exception {
        final LoginResp reply = post("/login", request("userName", userName, "password", password, "appId", appId,
                "channelId", channelId, "extras", extras), LoginResp.class);
        if (reply != null) {
            last = reply;
        }
        return codeOf(reply);
    }

    public int getUserNumId() {
        return last.getUserNumId();
    }

    public String getSign() {
        return last.getSign();
    }

    public Map<String, String> getExtra() {
        return last.getExtra();
    }
}
