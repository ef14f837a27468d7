/*
 * Holds what the game sets; only the orientation, portrait by default, is read back.
 */
package com.bridetra.platform;

/**
 * Stand-in for the Bridetra platform's settings: it keeps what the game sets.
 */
public class DkPlatformSettings {
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    public enum GameCategory {
        ONLINE_Game
    }

    private GameCategory gameCategory;
    private String mAppid;
    private String mAppkey;
    private String mApp_secret;
    private int mOrient = SCREEN_ORIENTATION_PORTRAIT;

    public void setGameCategory(GameCategory gameCategory) {
        this.gameCategory = gameCategory;
    }

    public void setmAppid(String mAppid) {
        this.mAppid = mAppid;
    }

    public void setmAppkey(String mAppkey) {
        this.mAppkey = mAppkey;
    }

    public void setmApp_secret(String mApp_secret) {
        this.mApp_secret = mApp_secret;
    }

    public void setmOrient(int mOrient) {
        this.mOrient = mOrient;
    }

    public int getmOrient() {
        return mOrient;
    }
}
