package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.SdkConfig;
import com.bw.gamecomb.lite.model.CommnResp;
import com.bw.gamecomb.lite.util.DeviceInfo;
import com.bw.gamecomb.lite.util.HttpUtil;
import com.bw.gamecomb.lite.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a JSON request to the GameComb server and reads its JSON reply. Each call keeps the
 * reply's message, or a message of its own when no reply could be read.
 */
abstract class BaseApi {

    /**
     * Shared by every call and filled only in the static block below, so it is the same for every
     * request.
     */
    private static final Map<String, String> HEADERS = new HashMap<String, String>();

    static {
        HEADERS.put("Content-Type", "application/json; charset=utf-8");
    }

    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * A request of name and value pairs, with the device identity.
     */
    static Map<String, Object> request(final Object... namesAndValues) {
        final Map<String, Object> request = new HashMap<String, Object>();
        request.put("deviceId", DeviceInfo.getDeviceId());
        // Names and values alternate, so an odd count throws ArrayIndexOutOfBoundsException. A
        // name of deviceId replaces the device identity put in above.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            request.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return request;
    }

    /**
     * Returns the reply read into replyType, or null when none could be read.
     */
    final <T extends CommnResp> T post(final String path, final Object request, final Class<T> replyType) throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The status is used only in the fallback message; the body is read whatever the status.
        final int status = HttpUtil.httpPost(SdkConfig.getInstance().getServerUrl() + path, HEADERS,
                JsonUtil.toJson(request).getBytes("UTF-8"), out);
        final T reply = JsonUtil.fromJson(out.toString("UTF-8"), replyType);
        // Replaced on every call, so getMessage always describes this object's latest post.
        message = reply != null ? reply.getMessage() : "服务器无应答(HTTP " + status + ")";
        return reply;
    }

    /**
     * The reply's code, or -1 when there was no reply.
     */
    static int codeOf(final CommnResp reply) {
        return reply != null ? reply.getCode() : -1;
    }
}
