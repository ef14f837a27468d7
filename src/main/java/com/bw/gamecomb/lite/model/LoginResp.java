/*
 * The login reply, read by LoginApi: on top of code and message, it carries the user's numeric id,
 * a sign string and a map of extra strings.
 */
package com.bw.gamecomb.lite.model;

import java.util.Map;

public class LoginResp extends CommnResp {

    private int userNumId;
    private String sign;
    private Map<String, String> extra;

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
