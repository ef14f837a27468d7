/*
 * Exercises AlipayPayment.startPayment against the local test server. A normal order reaches the
 * server and the flow then stops before the SecurePayer step. An empty user id gets an error
 * dialog whose back button finishes the activity. An error code in the order reply shows its
 * message. With no network, the player is offered another try or the Wi-Fi settings.
 */
package com.meltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.bridetra.platform.alipay.AlipayPayment;
import com.bridetra.platform.response.OrderResponse;
import com.bridetra.platform.view.WaitingDialog;
import com.meltavel.threekings.duokoo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AlipayPaymentTest extends GameTestBase {
    /**
     * Starts a payment with fixed arguments; only the user id changes between tests.
     */
    void pay(String userId) throws Exception {
        AlipayPayment.getInstance().startPayment(activity, "30", "元宝", "cp1", userId, "6");
    }

    @Test
    public void completeOrderStopsAtTheMissingAlipayService() throws Exception {
        pay("u1");
        // The waiting dialog is up as soon as startPayment returns; the order request completes
        // only while settle runs the looper.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof WaitingDialog && waiting.isShowing());
        settle();
        assertTrue(received("/gamesdk/gameOrder", "\"cpOrderId\":\"cp1\""));
        assertFalse(waiting.isShowing());
        // No further dialog appears and nothing is logged under SecurePayer, so the flow ends once
        // the order is placed.
        assertSame(waiting, ShadowDialog.getLatestDialog());
        assertFalse(logged("SecurePayer", ""));
    }

    @Test
    public void refusedOrderShowsTheOtherErrorDialog() throws Exception {
        pay("");
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付失败 订单提交失败，请稍后再试 返回", dialogText(dialog));
        // The back button closes the dialog and also finishes the activity.
        dialog.findViewById(R.id.dk_btn_dialog_back).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orderReplyWithAnErrorCodeIsShown() throws Exception {
        AlipayPayment payment = AlipayPayment.getInstance();
        payment.startPayment(activity, "30", "元宝", "cp1", "u1", "6");
        settle();
        // Calls the success callback directly with a reply carrying errorCode 1004, whose message
        // must then be the latest dialog's text.
        payment.onRequestSuccess(32, new OrderResponse(new JSONObject("{\"errorCode\":1004}")), 0);
        assertEquals("登录已失效，请重新启动游戏", dialogText(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void withoutNetworkOffersToPayAgainOrCheckTheNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the payment see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        pay("u1");
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付失败 网络连接失败，请检查网络 重新支付 检查网络", dialogText(dialog));
        // Cancel opens the Wi-Fi settings and leaves the dialog open, so its back button can be
        // clicked next.
        dialog.findViewById(R.id.dk_btn_dialog_cancel).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Back tries again: the old dialog closes and a new one replaces it, yet no order reaches
        // the server because the network is still down.
        dialog.findViewById(R.id.dk_btn_dialog_back).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(received("/gamesdk/gameOrder", ""));
    }
}
