package com.bw.gamecomb.lite.model;

/**
 * Every reply of the GameComb server carries a status code and a message.
 */
public class CommnResp {

    /**
     * Stays 0 when the reply has no code field.
     */
    private int code;
    private String message;

    /**
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }
}
