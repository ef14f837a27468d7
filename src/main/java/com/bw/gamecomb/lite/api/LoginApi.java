package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.LoginResp;

import java.util.Map;

public final class LoginApi extends BaseApi {

    private int userNumId;
    private String sign;
    private Map<String, String> extra;

    public int login(final String userName, final String password, final String appId, final String channelId,
                     final Map<String, String> extras) throws Exception {
        final LoginResp reply = post("/login", request("userName", userName, "password", password, "appId", appId,
                "channelId", channelId, "extras", extras), LoginResp.class);
        if (reply != null) {
            userNumId = reply.getUserNumId();
            sign = reply.getSign();
            extra = reply.getExtra();
        }
        return codeOf(reply);
    }

    public int getUserNumId() {
        return userNumId;
    }

    public String getSign() {
        return sign;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
