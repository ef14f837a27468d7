package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.BalanceApi;

/**
 * Queries the balance for the user name in params[0], showing a spinner the user cannot dismiss
 * while it runs.
 */
public final class BalanceTask extends BaseTask {

    public interface BalanceCallback {

        /**
         * 查询余额回调函数
         * @param code 返回码
         * @param msg 返回信息
         * @param balance 查询到的余额数量
         */
        void onFinished(int code, String msg, int balance);
    }

    final BalanceApi engine;
    final BalanceCallback listener;

    public BalanceTask(final Context context,  final BalanceCallback callback) {
        super(context, true);
        this.listener = callback;
        engine=new BalanceApi();
    }

    @Override
    protected final String doInBackground(String... params) {
        publishProgress(new String[]{"查询余额中,请稍候..."});
        // Expects at least one parameter. If it is missing, the exception is caught by
        // BaseTask.runSafely, which turns it into code -1.
        final String userName = params[0];
        int code = -1;
        try {
            code = engine.queryBalance(userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(code);
    }

    @Override
    protected final void onResult(String s) {
        if(listener!=null){
            // The balance is read from the engine after the call, whatever code was returned.
            listener.onFinished(Integer.valueOf(s), engine.getMessage(), engine.getBalanceInCents());
        }
    }

}
