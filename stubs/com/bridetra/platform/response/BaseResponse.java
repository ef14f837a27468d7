package com.bridetra.platform.response;

import org.json.JSONObject;

/**
 * Replacement for the Bridetra platform's reply: its errorCode.
 */
public class BaseResponse {
    private final int errorCode;

    public BaseResponse(JSONObject json) {
        errorCode = json.optInt("errorCode", -1);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
