package com.bw.gamecomb.lite.model;

public class BuyReq extends CommnReq {

    private String channelId;
    private String consumeId;
    private String consumeValue;
    private String extraData;
    private String gameId;
    private String gameServerZone;
    private String userId;

    /**
     * @return the channelId
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * @return the consumeId
     */
    public String getConsumeId() {
        return consumeId;
    }

    /**
     * @return the consumeValue
     */
    public String getConsumeValue() {
        return consumeValue;
    }

    /**
     * @return the extraData
     */
    public String getExtraData() {
        return extraData;
    }

    /**
     * @return the gameId
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * @return the gameServerZone
     */
    public String getGameServerZone() {
        return gameServerZone;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param channelId the channelId to set
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * @param consumeId the consumeId to set
     */
    public void setConsumeId(String consumeId) {
        this.consumeId = consumeId;
    }

    /**
     * @param consumeValue the consumeValue to set
     */
    public void setConsumeValue(String consumeValue) {
        this.consumeValue = consumeValue;
    }

    /**
     * @param extraData the extraData to set
     */
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * @param gameId the gameId to set
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * @param gameServerZone the gameServerZone to set
     */
    public void setGameServerZone(String gameServerZone) {
        this.gameServerZone = gameServerZone;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
