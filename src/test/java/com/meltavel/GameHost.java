package com.meltavel;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The start: the host's part (Android, here Robolectric, and the native game that calls
 * NativeInterface.NativeInvoke). Run as
 * mvn test -Dtest=GameHost -Dcalls='PlatformLogin s1|GetUserId'
 * Each call is a method and its parameter, split at the first space.
 */
public class GameHost extends GameTestBase {
    @Test
    public void run() throws Exception {
        settle();
        int callsSeen = callC().size();
        Dialog dialogSeen = ShadowDialog.getLatestDialog();
        for (String call : System.getProperty("calls", "").split("\\|")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            String[] parts = call.trim().split(" ", 2);
            System.out.println("> " + call.trim());
            System.out.println("  returned: \"" + invoke(parts[0], parts.length > 1 ? parts[1] : "") + "\"");
            List<String> calls = callC();
            for (String made : calls.subList(callsSeen, calls.size())) {
                System.out.println("  CallC " + made);
            }
            callsSeen = calls.size();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
                System.out.println("  dialog: " + dialogText(dialog));
            }
            dialogSeen = dialog;
        }
    }
}
