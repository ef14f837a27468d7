/*
 * Replays the calls given in the calls property against a running game and prints what each one
 * caused, so the game's behaviour can be read from the console. Before the loop it records the
 * CallC count, the request count, the notifications shown and the latest dialog. After each call
 * it prints only what is new. A call named AlipayPayment goes to startPayment with five parameters
 * split on NativeInterface.PARAM_SPLIT; any other call goes to NativeInterface.NativeInvoke, and
 * its return value is printed.
 */
package com.meltavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.alipay.AlipayPayment;
import com.meltavel.threekings.duooo.ThreeKingsBW;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the host's part (Android, here Robolectric, the native game that calls
 * NativeInterface.NativeInvoke, and the platform's charge centre that calls
 * AlipayPayment.startPayment). Run as
 * mvn test -Dtest=GameHost -Dcalls='PlatformLogin s1|GetUserId'
 * Each call is a method and its parameter, split at the first space. After each call the host
 * waits out the game's timeout, pauses and resumes the game as when the player comes back to it,
 * and fires each alarm that was set as when it comes due.
 */
public class GameHost extends GameTestBase {
    @Test
    public void run() throws Exception {
        settle();
        int callsSeen = callC().size();
        int requestsSeen = server.received.size();
        Dialog dialogSeen = ShadowDialog.getLatestDialog();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager bar = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        List<Notification> shownBefore = bar.getAllNotifications();
        // String.split takes a regex, so the bar must be escaped; blank entries between bars are
        // skipped.
        for (String call : System.getProperty("calls", "").split("\\|")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            // Splits at the first space only, so "PlatformLogin s1" gives the method PlatformLogin
            // and the parameter s1, and a parameter may contain spaces.
            String[] parts = call.trim().split(" ", 2);
            String param = parts.length > 1 ? parts[1] : "";
            System.out.println("> " + call.trim());
            if (parts[0].equals("AlipayPayment")) {
                // The -1 limit keeps trailing empty fields, so an empty last field still fills
                // p[4]; five fields are needed.
                String[] p = param.split(NativeInterface.PARAM_SPLIT, -1);
                AlipayPayment.getInstance().startPayment(activity, p[0], p[1], p[2], p[3], p[4]);
            } else {
                System.out.println("  returned: \"" + NativeInterface.NativeInvoke(parts[0], param) + "\"");
            }
            // Quiet is counted only from TIME_OUT milliseconds on, so whatever the game does when
            // its timeout ends is caught.
            settle(ThreeKingsBW.TIME_OUT);
            // PurchaseTest shows the game reporting an unpaid order on such a return, so this step
            // can produce output of its own.
            controller.pause().resume();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // Prints the delay in whole seconds from now, then fires the alarm at once instead
                // of waiting for it.
                System.out.println("  alarm in " + (alarm.getTriggerAtMs() - ShadowSystem.currentTimeMillis()) / 1000
                        + " s: " + shadowOf(alarm.operation).getSavedIntent().getStringExtra("message"));
                alarms.fireAlarm(alarm);
            }
            settle();

            List<String> calls = callC();
            // Only the entries after the count from the last round are printed; the count then
            // moves up.
            for (String made : calls.subList(callsSeen, calls.size())) {
                System.out.println("  CallC " + made);
            }
            callsSeen = calls.size();
            // The list is copied so that the sublist and the new count come from one snapshot.
            List<String> requests = new ArrayList<String>(server.received);
            for (String request : requests.subList(requestsSeen, requests.size())) {
                System.out.println("  request: " + request);
            }
            requestsSeen = requests.size();
            // Drains the queue of started activities; each intent shows its data address or, when
            // it has none, its MIME type.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  activity: " + started.getAction() + " "
                        + (started.getData() != null ? started.getDataString() : started.getType()));
            }
            List<Notification> shown = bar.getAllNotifications();
            for (Notification notification : shown) {
                // Notification does not override equals, so this compares by identity with the
                // last round's list and prints only newly posted ones.
                if (!shownBefore.contains(notification)) {
                    System.out.println("  notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                            + ": " + notification.extras.getString(Notification.EXTRA_TEXT));
                }
            }
            // Reports the bar going from non-empty to empty, as CancelAllNotification does.
            if (shown.isEmpty() && !shownBefore.isEmpty()) {
                System.out.println("  notification bar: empty");
            }
            shownBefore = shown;
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog is printed only when it is the latest, new since the last round and still
            // showing.
            if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
                System.out.println("  dialog: " + dialogText(dialog));
            }
            dialogSeen = dialog;
        }
    }
}
