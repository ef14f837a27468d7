/*
 * Checks the login flow. PlatformLogin leads to login, zone login and activation requests and one
 * LoginSuccess call with login state 2. Logout and a failed login make the game exit. A cancelled
 * login asks first. The game-centre call opens the platform's account manager.
 */
package com.meltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;

import com.bridetra.platform.DkPlatform;
import com.bw.gamecomb.bridetra.GameCombCode;
import com.bw.gamecomb.bridetra.GameCombSDK;
import com.meltavel.threekings.duooo.BWHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class LoginTest extends GameTestBase {
    @Test
    public void platformLoginSignsInToGameCombAndTheGameServer() throws Exception {
        invoke("PlatformLogin", "s1");
        // Exactly one CallC is expected: LoginSuccess followed by its ###-separated fields.
        assertEquals(Collections.singletonList("LoginSuccess 2### ### "), callC());
        assertEquals("2", invoke("GetLoginState", ""));
        // The user id must be AndroidDK- followed by a positive number with no leading zero.
        assertTrue(invoke("GetUserId", "").matches("AndroidDK-[1-9][0-9]*"));
        // The platform's session id must be the token sent in the login request.
        String session = DkPlatform.getInstance().dkGetMyBaseInfo(activity).getSessionId();
        assertTrue(received("/login", "\"userName\":\"bridetra_10001\""));
        assertTrue(received("/login", "\"token\":\"" + session + "\""));
        assertTrue(received("/zoneLogin", "\"areaId\":\"s1\""));
        assertTrue(received("/zoneLogin", "\"account\":\"bridetra_10001\""));
        assertTrue(received("/activate", ""));
    }

    @Test
    public void logoutAndFailedLoginExitTheGame() throws Exception {
        GameCombSDK.getInstance().doLogout(activity);
        settle();
        assertEquals(Collections.singletonList("exitGame "), callC());
        // BWHandler is driven directly with the failure code, and a second exitGame must follow.
        new BWHandler().handleMessage(Message.obtain(null, GameCombCode.GC_LOGIN_FAIL));
        assertEquals(Arrays.asList("exitGame ", "exitGame "), callC());
    }

    @Test
    public void cancelledLoginAsksWhetherToExit() throws Exception {
        // A cancel shows a confirmation dialog; the positive button exits, while the negative one,
        // tried below, ends in LoginSuccess.
        new BWHandler().handleMessage(Message.obtain(null, GameCombCode.GC_LOGIN_CANCEL));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出游戏吗？", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Collections.singletonList("exitGame "), callC());

        // Clearing the log empties callC so that the second round is checked on its own.
        ShadowLog.reset();
        new BWHandler().handleMessage(Message.obtain(null, GameCombCode.GC_LOGIN_CANCEL));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(Collections.singletonList("LoginSuccess 2### ### "), callC());
    }

    @Test
    public void enterGameCenterOpensTheAccountManager() throws Exception {
        invoke("EnterGameCenter", "");
        // The account manager shows up only as a DkPlatform log line naming dkAccountManager.
        assertTrue(logged("DkPlatform", "dkAccountManager"));
    }
}
