/*
 * Immutable account record of id, name and session id.
 */
package com.bridetra.platform.entry;

/**
 * Stand-in for the Bridetra platform's account record.
 */
public class DkBaseUserInfo {
    private final String uid;
    private final String userName;
    private final String sessionId;

    public DkBaseUserInfo(String uid, String userName, String sessionId) {
        this.uid = uid;
        this.userName = userName;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getSessionId() {
        return sessionId;
    }
}
