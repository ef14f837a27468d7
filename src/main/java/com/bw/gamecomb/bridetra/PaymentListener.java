/*
 * Relays payment events to the SDK's handler. The sdk field must be set before any method runs,
 * and onPaymentStart also uses channelClient and callback.
 */
package com.bw.gamecomb.bridetra;

import android.content.Context;
import android.os.Bundle;

import com.bw.gamecomb.lite.api.BasePayInfo;
import com.bw.gamecomb.lite.api.PayInfo;
import com.bw.gamecomb.lite.task.PurchaseTask;

class PaymentListener
{
  String channelClient;
  PurchaseTask.PurchaseCallback callback;
  GameCombSDK sdk;

  public void onConsumeResult(int code, String message, int balance)
  {
    Bundle bundle = new Bundle();
    bundle.putString("msg", message);
    this.sdk.sendToHandler(code, bundle);
  }

  public void onPaymentCancelled(BasePayInfo p)
  {
    // 21 is GC_CHARGE_FAIL written as a literal.
    this.sdk.sendToHandler(21, null);
  }

  public void onPaymentStart(Context context, int payValue, BasePayInfo p)
  {
    this.sdk.payValue = payValue;
    PayInfo pay = (PayInfo)p;
    // rechargeAmount gets payValue unscaled, unlike placeOrder, which multiplies by 100.
    pay.rechargeAmount = payValue;

    new PurchaseTask(context, this.channelClient, pay, this.callback).execute(new String[0]);
  }
}
