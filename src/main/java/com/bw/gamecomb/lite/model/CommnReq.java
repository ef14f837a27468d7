package com.bw.gamecomb.lite.model;

import com.bw.gamecomb.lite.util.DeviceInfo;

/**
 * Sent with every request: the device identity from DeviceInfo.
 */
public class CommnReq {

    /**
     * Taken when the object is made, not when it is sent.
     */
    private String deviceId = DeviceInfo.getDeviceId();
}
