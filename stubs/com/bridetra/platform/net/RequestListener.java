package com.bridetra.platform.net;

import com.bridetra.platform.response.BaseResponse;

/**
 * Replacement for the Bridetra platform's request callbacks, called on the main thread.
 */
public interface RequestListener {
    enum State {
        SENDING, DONE
    }

    void onRequestError(int type, int index, int errorCode, String errorMessage);

    void onRequestSuccess(int type, BaseResponse response, int index);

    void onProgress(long recvLen, long totalLen, int index);

    void onStateChanged(State state, int index);
}
