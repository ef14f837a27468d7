package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.SdkConfig;
import com.bw.gamecomb.lite.api.PurchaseApi;

/**
 * Consumes part of the user's balance through PurchaseApi, then reports the remaining balance.
 */
public final class ConsumeTask extends BaseTask {

    public interface ConsumeCallback {

        /**
         * 消耗游戏币回调函数
         * @param code 返回码
         * @param msg 返回信息
         * @param balance 剩余的余额数量
         */
        void onFinished(int code, String msg, int balance);
    }

    final PurchaseApi engine;
    final ConsumeCallback listener;

    public ConsumeTask(final Context context,  final ConsumeCallback callback) {
        super(context, true);
        this.listener = callback;
        engine=new PurchaseApi();
    }

    @Override
    protected final String doInBackground(String... params) {
        publishProgress(new String[]{"正在完成消费,请稍候..."});
        final String userId = params[0];
        // The parameter order is userId, quantity, orderId, extra, while consume takes extra
        // before orderId. If quantity is not numeric or a parameter is missing, the exception
        // escapes this try, and runSafely maps it to -1.
        final int quantity = Integer.valueOf(params[1]);
        final String orderId = params[2];
        final String extra = params[3];
        int code=-1;
        try{
            code = engine.consume(
                    SdkConfig.getInstance().getAppId(),
                    SdkConfig.getInstance().getChannelId(),
                    userId,
                    quantity,
                    extra,
                    orderId
            );
        }catch(Exception e){
            e.printStackTrace();
        }
        return String.valueOf(code);
    }

    @Override
    protected final void onResult(String s) {
        if(listener!=null){
            // The balance is read from the engine whatever code was returned.
            listener.onFinished(Integer.valueOf(s), engine.getMessage(), engine.getBalanceInCents());
        }
    }

}
