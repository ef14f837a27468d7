/*
 * Builds the order request as JSON; a null argument leaves its key out, since put removes the
 * mapping.
 */
package com.bridetra.platform.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the Bridetra platform's request builder: the order request as JSON.
 */
public class RequestBuilder {
    private static RequestBuilder instance;

    public static synchronized RequestBuilder getInstance() {
        if (instance == null) {
            instance = new RequestBuilder();
        }
        return instance;
    }

    public String buildOrderRequest(String gameId, String cpOrderId, String productName, String payType,
                                    String totalFee, String extInfo, String sessionId, String userId) {
        try {
            return new JSONObject().put("gameId", gameId).put("cpOrderId", cpOrderId)
                    .put("productName", productName).put("payType", payType).put("totalFee", totalFee)
                    .put("extInfo", extInfo).put("sessionId", sessionId).put("userId", userId).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
