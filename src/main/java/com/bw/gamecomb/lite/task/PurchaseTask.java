package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.PayInfo;
import com.bw.gamecomb.lite.api.PayApi;

import java.util.Map;

/**
 * Places the given PayInfo order for channelClient. Both are fixed at construction, so params is
 * ignored, but execute still has to receive a String[] for BaseTask's cast.
 */
public final class PurchaseTask extends BaseTask {

    final String channelClient;
    final PayInfo order;
    final PurchaseCallback listener;
    final PayApi engine;

    public interface PurchaseCallback {

        /**
         * 支付回调函数
         * @param code 返回码
         * @param msg 返回信息
         * @param orderId 订单号
         * @param notifyUrl 回调地址
         * @param extra 额外数据
         */
        void onFinished(int code, String msg, String orderId, String notifyUrl,Map<String, String> extra);
    }

    public PurchaseTask(final Context context, final String channelClient, final PayInfo order, final PurchaseCallback callback) {
        super(context, true);
        this.channelClient = channelClient;
        this.order = order;
        this.listener = callback;
        engine=new PayApi();
    }

    @Override
    protected final String doInBackground(String... params) {
        publishProgress(new String[]{"正在支付中,请稍候..."});
        int code = -1;
        try {
            code = engine.pay(channelClient, order);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(code);
    }

    @Override
    protected final void onResult(String s) {
        if(listener!=null){
            // The order id, notify URL and result map are read from the engine after pay,
            // regardless of the returned code.
            listener.onFinished(Integer.valueOf(s), engine.getMessage(), engine.getOrderId(), engine.getNotifyUrl(), engine.getResult());
        }
    }
}
