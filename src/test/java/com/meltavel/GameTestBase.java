/*
 * Gives each Robolectric test a newly built ThreeKingsBW activity with the game's static state
 * reset, plus one local server shared by all tests, whose received list is cleared each time. The
 * helpers let a test run the main looper until things go quiet, call the game through
 * NativeInterface, and inspect the results: log lines by tag, the server's request lines and a
 * dialog's text.
 */
package com.meltavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bw.gamecomb.bridetra.GameCombSDK;
import com.meltavel.threekings.duooo.ThreeKingsBW;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.GameCombServer;

/**
 * Starts the GameComb server stand-in once, then ThreeKingsBW for each test, as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Static, so the server on its fixed port is created once per JVM and not once per test.
     */
    static GameCombServer server;
    ActivityController<ThreeKingsBW> controller;
    ThreeKingsBW activity;

    @Before
    public void startGame() throws Exception {
        if (server == null) {
            server = new GameCombServer(GameCombServer.PORT);
            // the order server's host, named in the code, reaches the stand-in as a proxy
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(GameCombServer.PORT));
        }
        // Cleared so that the received checks see only this test's requests.
        server.received.clear();
        // The SDK singleton is nulled by reflection so that each test gets a fresh GameCombSDK and
        // not the previous test's one.
        Field sdk = GameCombSDK.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        sdk.set(null, null);
        // These static fields outlive a test within one JVM, so they are set back to their
        // not-logged-in values.
        NativeInterface.login_state = NativeInterface.BSPlatformLoginStateNotLogin;
        NativeInterface.flag = "false";
        NativeInterface.user_num_id = null;
        NativeInterface.download_url = null;
        // setup takes the activity through create, start and resume, as happens at launch.
        controller = Robolectric.buildActivity(ThreeKingsBW.class).setup();
        activity = controller.get();
    }

    static void settle() throws InterruptedException {
        settle(0);
    }

    /**
     * Runs the main looper until neither the log nor the server has changed for a while, counting
     * the quiet from atLeast milliseconds on at the earliest.
     */
    static void settle(long atLeast) throws InterruptedException {
        long start = System.currentTimeMillis();
        long end = start + 15000;
        long quietSince = start + atLeast;
        // -1 never equals a real count, so the first pass always moves quietSince.
        int seen = -1;
        // Stops once 600 ms pass with no change in the log size plus the request count, or after
        // 15 s. With atLeast 0 and a change at 200 ms, it stops near 800 ms; with atLeast 5000 it
        // can't stop before about 5600 ms.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 600) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = ShadowLog.getLogs().size() + server.received.size();
            if (now != seen) {
                seen = now;
                // The max keeps early activity from pulling quietSince back before start plus
                // atLeast.
                quietSince = Math.max(System.currentTimeMillis(), start + atLeast);
            }
            // The pause gives threads other than the main looper time to make progress between
            // idles.
            Thread.sleep(20);
        }
    }

    static String invoke(String method, String param) throws InterruptedException {
        String result = NativeInterface.NativeInvoke(method, param);
        settle();
        return result;
    }

    /** Each CallC so far, as "method param". */
    static List<String> callC() {
        List<String> calls = new ArrayList<String>();
        // ShadowLog.reset empties this list, which LoginTest uses to check a second round on its
        // own.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallC")) {
            calls.add(item.msg);
        }
        return calls;
    }

    static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    static boolean received(String path, String part) {
        for (String request : new ArrayList<String>(server.received)) {
            // Each recorded line starts with its path and a space, so "/login" doesn't match a
            // line whose path only begins with it; an empty part matches any request on that path.
            if (request.startsWith(path + " ") && request.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The text of every TextView in the dialog, button labels included. */
    static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString().trim();
    }

    private static void collectText(View view, StringBuilder text) {
        // Only visible TextViews count; each adds a trailing space that dialogText trims from the
        // end, giving "first second third".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
