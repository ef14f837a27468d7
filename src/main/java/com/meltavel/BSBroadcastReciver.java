/*
 * Turns each received broadcast into a notification titled with the app name. Tapping it launches
 * the game and clears it.
 */
package com.meltavel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavel.threekings.duokoo.R;

/**
 * Receives the alarm that StartAlarm sets (action com.meltavel.threekings.alarm) and shows its
 * "message" as a notification whose tap opens the game.
 */
public class BSBroadcastReciver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The package's launch intent opens the game's entry activity. FLAG_UPDATE_CURRENT reuses
		// the pending intent with request code 0 and gives it this intent's extras.
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 means a second alarm replaces the notification still shown and does not
		// add another one.
		manager.notify(1, notification);
	}
}
