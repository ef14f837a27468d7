/*
 * Checks PurchaseGoods, whose parameter has five ###-separated fields with the amount third.
 * Before login nothing happens. A zero balance places a pay order and reports a failure only once
 * the player returns. A zero amount is refused. A positive balance is first offered for
 * consumption, and accepting it sends a consume request.
 */
package com.meltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class PurchaseTest extends GameTestBase {
    /**
     * The account name that PlatformLogin sends, which the server keys balances by.
     */
    static final String USER = "bridetra_10001";

    @Test
    public void purchaseBeforeLoginAsksNothing() throws Exception {
        invoke("PurchaseGoods", "p1###r1###6###x###s1");
        assertTrue(callC().isEmpty());
        assertFalse(received("/balance", ""));
    }

    @Test
    public void zeroBalancePlacesAnOrderThatEndsUnpaid() throws Exception {
        invoke("PlatformLogin", "s1");
        server.setBalance(USER, 0);
        invoke("PurchaseGoods", "p1###r1###6###x###s1");
        // The amount 6 goes out as a payAmount of 600, that is, in cents.
        assertTrue(received("/pay", "\"payAmount\":600"));
        assertTrue(logged("DkPlatform", "dkUniPayForCoin"));
        assertFalse(callC().contains("PurchasedResult fail"));

        // Two returns to the game still give exactly one failure report.
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(1, Collections.frequency(callC(), "PurchasedResult fail"));
    }

    @Test
    public void orderWithoutAnAmountIsRefused() throws Exception {
        invoke("PlatformLogin", "s1");
        server.setBalance(USER, 0);
        invoke("PurchaseGoods", "p1###r1###0###x###s1");
        assertTrue(callC().contains("PurchasedResult fail"));
        // The refusal comes before the platform's payment screen is ever called.
        assertFalse(logged("DkPlatform", "dkUniPayForCoin"));
    }

    @Test
    public void balanceIsOfferedAsGold() throws Exception {
        invoke("PlatformLogin", "s1");
        server.setBalance(USER, 250);
        invoke("PurchaseGoods", "p1###r1###6###x###s1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String offer = shadowOf(dialog).getMessage().toString();
        assertTrue(offer, offer.contains("2酷币") && offer.contains("共计23个元宝"));
        assertFalse(received("/pay", ""));

        // Accepting spends the whole balance: the consume request carries 250, as a string.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(received("/consume", "\"consumeValue\":\"250\""));
        assertTrue(callC().contains("PurchasedResult fail"));
        controller.pause().resume();
        // A return after the consume adds no second failure report.
        assertEquals(1, Collections.frequency(callC(), "PurchasedResult fail"));
    }
}
