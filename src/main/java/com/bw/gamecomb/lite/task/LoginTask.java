/*
 * Logs in with the user name and password in params[0] and params[1], under a spinner. It sends
 * the app and channel ids from SdkConfig and the extras map given at construction. The callback
 * receives the code, the engine's message and the user name, plus the user id, sign and extra map
 * read from the engine after login.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.SdkConfig;
import com.bw.gamecomb.lite.api.LoginApi;

import java.util.Map;

public final class LoginTask extends BaseTask {

    final LoginCallback listener;
    private final Map<String,String> extras ;
    final LoginApi engine;
    /**
     * Set in doInBackground and read in onResult, which runs after it, so the callback gets the
     * name that was submitted.
     */
    String username;

    public interface LoginCallback {

        /**
         * 登录回调
         *
         * @param code    返回码
         * @param msg     返回信息
         * @param uname   登录账号
         * @param uid     用户编号
         * @param sign    签名信息
         * @param extras  额外信息
         */
        void onFinished(int code, String msg, String uname, int uid, String sign,Map<String,String> extras);
    }

    public LoginTask(final Context context, final LoginCallback callback,final Map<String, String> extras) {
        super(context, true);
        this.extras=extras;
        this.listener = callback;
        engine = new LoginApi();
    }


    @Override
    protected final String doInBackground(String... params) {
        publishProgress(new String[]{"登录中,请稍候..."});
        // A missing params element throws outside the try, and runSafely turns that into -1.
        this.username = params[0];
        final String password = params[1];
        int code = -1;
        try {
            code = engine.login(
                    username,
                    password,
                    SdkConfig.getInstance().getAppId(),
                    SdkConfig.getInstance().getChannelId(),
                    extras
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(code);
    }

    @Override
    protected final void onResult(String s) {
        if(listener!=null){
            listener.onFinished(Integer.valueOf(s), engine.getMessage(), username, engine.getUserNumId(), engine.getSign(),engine.getExtra());
        }
    }

}
