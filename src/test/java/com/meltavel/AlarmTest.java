/*
 * Drives the StartAlarm and CancelAllNotification native calls end to end. It checks that an
 * RTC_WAKEUP alarm is set about a minute ahead, that firing it posts a notification with the given
 * text and the app's title, and that cancelling clears both the alarm and the notification bar.
 */
package com.meltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

public class AlarmTest extends GameTestBase {
    @Test
    public void alarmNotifiesUntilCancelled() throws Exception {
        long before = ShadowSystem.currentTimeMillis(); // the clock that the app sees
        // The parameter is the text and the delay joined by ###; the 60 becomes a delay of 60
        // seconds, which the window below checks.
        invoke("StartAlarm", "明天再来###60");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        long delay = alarm.getTriggerAtMs() - before;
        // The upper bound of 65000 ms leaves room for the time that passes between reading the
        // clock and setting the alarm.
        assertTrue(String.valueOf(delay), delay >= 60000 && delay < 65000);

        // Firing delivers the broadcast to BSBroadcastReciver, and settle lets the main looper run
        // it.
        alarms.fireAlarm(alarm); // as the system does when it comes due
        settle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("明天再来", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("三国", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shown.contentIntent);

        invoke("CancelAllNotification", "");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
