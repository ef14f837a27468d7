package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/**
 * Stand-in for Umeng's online-config callback.
 */
public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
