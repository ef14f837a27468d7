/*
 * Checks for an update of the version string in params[0] against the app and channel ids from
 * SdkConfig, under a spinner. It passes the code, the engine's message and the engine's
 * downloadUrl field to the callback.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.SdkConfig;
import com.bw.gamecomb.lite.api.UpdateApi;

public final class UpdateTask extends BaseTask {

    final UpdateCallback listener;
    final UpdateApi engine;

    public UpdateTask(final Context context, final UpdateCallback callback) {
        super(context, true);
        this.listener = callback;
        engine=new UpdateApi();
    }

    public interface UpdateCallback {
        /**
         * 检查更新回调函数
         * @param code 返回码
         * @param msg 返回信息
         * @param downloadUrl 下载地址
         */
        void onFinished(int code, String msg, String downloadUrl);
    }

    @Override
    protected final String doInBackground(String... params) {
        publishProgress(new String[]{"更新中,请稍候..."});
        final String  version = params[0];
        // -1 remains the code if checkUpdate throws.
        int code = -1;
        try {
            code = engine.checkUpdate(
                    SdkConfig.getInstance().getAppId(),
                    SdkConfig.getInstance().getChannelId(),
                    version
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(code);
    }

    @Override
    protected final void onResult(String s) {
        if(listener!=null) {
            // downloadUrl is read from the engine field rather than through a getter, after
            // checkUpdate has finished in the background.
            listener.onFinished(Integer.valueOf(s), engine.getMessage(), engine.downloadUrl);
        }
    }
}
