/*
 * Holds one process-wide configuration. init stores the app and channel ids, prepares the network
 * and device helpers, and reads the server address from the manifest meta-data; the API classes
 * then read these values through getInstance. init has to run before any request is sent, because
 * BaseApi.post builds every address from getServerUrl.
 */
package com.bw.gamecomb.lite;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bw.gamecomb.lite.util.DeviceInfo;
import com.bw.gamecomb.lite.util.HttpUtil;

/**
 * The game and channel ids and the GameComb server's address, which init reads from the
 * manifest's meta-data GAMECOMB_SERVER.
 */
public final class SdkConfig {

    private static SdkConfig instance = null;
    private String appId;
    private String channelId;
    private String serverUrl;

    /**
     * Creates the single instance on first use; synchronized so that two threads calling first
     * still share one object.
     */
    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public void init(final Context context, final String appId, final String channelId, final boolean testMode) {
        this.appId = appId;
        this.channelId = channelId;
        HttpUtil.initNetwork(context);
        DeviceInfo.init(context);
        try {
            // A missing key makes getString return null, so serverUrl is null; a
            // NameNotFoundException is only printed and serverUrl keeps its earlier value.
            this.serverUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("GAMECOMB_SERVER");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
