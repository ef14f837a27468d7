/*
 * Logs the account in params[1] into the area given by params[0], using the app and channel ids
 * from SdkConfig and no dialog. It then passes the code and the engine's message to the callback.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.SdkConfig;
import com.bw.gamecomb.lite.api.ZoneLoginApi;

public final class PayTask extends BaseTask {

    public interface PayCallback {

        /**
         * 登录分区回调
         * @param code 返回码
         * @param msg 返回信息
         */
        void onFinished(final int code, final String msg);
    }

    final ZoneLoginApi engine;
    final PayCallback listener;

    public PayTask(final Context context, final PayCallback callback) {
        super(context, false);
        this.listener = callback;
        engine=new ZoneLoginApi();
    }


    @Override
    protected final String doInBackground(String... params) {
        // Both elements must be present; a shorter array throws before the try, and runSafely
        // reports -1.
        final String  areaId = params[0];
        final String account = params[1];

        int code = -1;
        try {
            code = engine.loginZone(
                    SdkConfig.getInstance().getAppId(),
                    SdkConfig.getInstance().getChannelId(),
                    areaId,
                    account
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If loginZone throws, the code stays -1.
        return String.valueOf(code);
    }

    @Override
    protected final void onResult(String s) {
        if(listener!=null){
            listener.onFinished(Integer.valueOf(s), engine.getMessage());
        }
    }
}
