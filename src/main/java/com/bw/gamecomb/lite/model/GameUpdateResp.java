package com.bw.gamecomb.lite.model;

public class GameUpdateResp extends CommnResp {

    private String downLoadUrl;

    /**
     * @return the downLoadUrl
     */
    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    /**
     * @param downLoadUrl the downLoadUrl to set
     */
    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

}
