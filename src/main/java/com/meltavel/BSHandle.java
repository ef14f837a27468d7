/*
 * Runs the platform work that NativeInterface.NativeInvoke queues through SendMessageToHandler.
 * Each Message carries a Bundle whose "method" string picks a branch, and the Bundle's other keys
 * hold that branch's arguments. The branches use the static NativeInterface.activity, so it must
 * be set before messages arrive, and the purchase branch also writes shared static fields on
 * NativeInterface. Nothing is returned to the caller: each result is a side effect on the alarm,
 * notification, analytics or payment services.
 */
package com.meltavel;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bw.gamecomb.bridetra.GameCombSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;

import java.util.HashMap;
import java.util.Map;

public class BSHandle extends Handler {
	@Override
	public void handleMessage(Message msg) {
		// Every branch runs inside this try, so a missing key, a split array that is too short, or
		// a failed SDK call only prints a stack trace and the message is dropped.
		try {
			// A message without a "method" key throws here and is swallowed by the catch; an
			// unknown method string matches no branch and is ignored.
			String method = msg.getData().getString("method");
			if (method.equals("StartAlarm")) {
				String msg_str = msg.getData().getString("message");
				int value = msg.getData().getInt("delay");
				// The delay is in seconds added to wall-clock time; for example, delay 3600 fires
				// one hour after now.
				long triggerTime = (System.currentTimeMillis() + value * 1000);

				AlarmManager manager = (AlarmManager) NativeInterface.activity
						.getSystemService(Context.ALARM_SERVICE);
				// The action string and request code 0 identify this PendingIntent;
				// CancelAllNotification builds the same pair so that it can cancel it.
				Intent intent = new Intent("com.meltavel.threekings.alarm");
				intent.putExtra("message", msg_str);
				// RTC_WAKEUP wakes the device at the trigger time, and FLAG_ONE_SHOT lets the
				// broadcast be sent only once.
				manager.set(AlarmManager.RTC_WAKEUP, triggerTime, PendingIntent
						.getBroadcast(NativeInterface.activity, 0, intent,
								PendingIntent.FLAG_ONE_SHOT));
			} else if (method.equals("CancelAllNotification")) {
				// Unlike the other branches, this one checks the activity, so it does nothing
				// before the activity is set.
				if (NativeInterface.activity != null) {
					AlarmManager manager = (AlarmManager) NativeInterface.activity
							.getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent("com.meltavel.threekings.alarm");
					// PendingIntent matching ignores extras, so the alarm is found without
					// rebuilding its message text.
					manager.cancel(PendingIntent.getBroadcast(NativeInterface.activity, 0, intent,
							PendingIntent.FLAG_ONE_SHOT));

					NotificationManager mNotificationManager = (NotificationManager) NativeInterface.activity
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// Also clears every notification this app has already posted, not just the
					// ones raised by the alarm.
					mNotificationManager.cancelAll();
				}
			} else if (method.equals("WebBrowser")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// The URL string passed to NativeInvoke is opened by whichever app handles
				// ACTION_VIEW for it.
				Uri content_url = Uri.parse(msg.getData().getString("URL"));
				intent.setData(content_url);
				NativeInterface.activity.startActivity(intent);
			} else if (method.equals("MobClickLog")) {
				// param is "event###label" or just "event"; for example, "buy###gold" logs event
				// buy with label gold.
				String[] params = msg.getData().getString("param")
						.split(NativeInterface.PARAM_SPLIT);
				if (params.length > 1) {
					MobclickAgent.onEvent(NativeInterface.activity, params[0],
							params[1]);
				} else {
					MobclickAgent.onEvent(NativeInterface.activity, params[0]);
				}
			} else if (method.equals("MobClickFeedback")) {
				// The contact listener is registered before the feedback screen opens, so the user
				// id is attached when the user submits.
				MobClickFeedback(msg.getData().getString("param"));
				UMFeedbackService.openUmengFeedbackSDK(NativeInterface.activity);
			} else if (method.equals("MobClickUpdateConfig")) {
				NativeInterface.activity.MobClickUpdateConfig();
			} else if (method.equals("PlatformLogin")) {
				NativeInterface.activity.InitBW();
			} else if (method.equals("PurchaseGoods")) {
				String[] params = msg.getData().getString("param")
						.split(NativeInterface.PARAM_SPLIT);
				// param needs at least five ###-separated fields. For example, "a###b###6###c###s"
				// stores "s" in serverMessage and calls doCharge(activity, 6, "a", "s", "b");
				// params[3] is only logged.
				NativeInterface.serverMessage = params[4];
				
				Log.d("cocos2d-x debug info", "InJava params[0]=" + params[0]+",params[1]=" + params[1]+",params[2]=" + params[2]+",params[3]=" + params[3]+
						",user_id=" + NativeInterface.user_id+params[4]);
				Log.d("cocos2d-x debug info", "InJava params[2]=" + Integer.parseInt(params[2])+",NativeInterface.gcUserName=" + NativeInterface.gcUserName+",params[0]="+params[0]+
						",params[4]="+params[4]+",1="+params[1]);
				NativeInterface.flag="11";
				GameCombSDK.getInstance().doCharge(NativeInterface.activity, Integer.valueOf(params[2]), params[0],NativeInterface.serverMessage, params[1]);
			}else if (method.equals("BWChekcVersion")) {
				NativeInterface.activity.BSCheckVersion();
			}else if (method.equals("EnterGameCenter")) {
				GameCombSDK.getInstance().doAccountManager(NativeInterface.activity);
			}else if (method.equals("DownLoadAPK")) {
				// Update's constructor shows the progress dialog and starts the download task
				// itself, so the new object need not be kept.
				new Update();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The id is captured when the listener is built, so each call replaces the listener with one
	 * that puts the latest id, plus platform "android", into the contact map on submit.
	 */
	void MobClickFeedback(final String user_id) {
		FeedBackListener listener = new FeedBackListener() {

			@Override
			public void onSubmitFB(Activity activity) {
				Map<String, String> contactMap = new HashMap<String, String>();
				contactMap.put("UserId", user_id);
				contactMap.put("Platform", "android");
				UMFeedbackService.setContactMap(contactMap);
			}

			@Override
			public void onResetFB(Activity activity,
					Map<String, String> contactMap, Map<String, String> remarkMap) {
			}
		};
		UMFeedbackService.setFeedBackListener(listener);
	}
}
