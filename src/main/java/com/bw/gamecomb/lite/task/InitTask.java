/*
 * Activates the app with the app and channel ids from SdkConfig, without showing a dialog, then
 * passes the result code and the engine's message to the callback. params is ignored, though
 * execute still needs a String[].
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.SdkConfig;
import com.bw.gamecomb.lite.api.ActivateApi;

public final class InitTask extends BaseTask {

    final ActivateApi engine;
    final InitCallback listener;

    public InitTask(final Context context, final InitCallback callback) {
        super(context, false);
        this.listener = callback;
        engine=new ActivateApi();
    }

    public interface InitCallback {

        /**
         * 初始化完成后回调函数
         * @param code 返回码
         * @param msg 返回信息
         */
        void onFinished(final int code, final String msg);
    }

    @Override
    protected final String doInBackground(String... params) {
        int code = -1;
        try {
            code = engine.activate(
                    SdkConfig.getInstance().getAppId(),
                    SdkConfig.getInstance().getChannelId()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(code);
    }

    @Override
    protected final void onResult(String s) {
        // s is always an integer string here, because both doInBackground and runSafely produce
        // String.valueOf of an int, so valueOf does not fail.
        if(listener!=null){
            listener.onFinished(Integer.valueOf(s), engine.getMessage());
        }
    }

}
