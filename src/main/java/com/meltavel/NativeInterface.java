/*
 * Bridges native game code and the Android side. Native code calls NativeInvoke with a method name
 * and a "###"-joined parameter string and always gets a string back, which is "" when the method
 * has nothing to return or throws. Queries such as system info, login state or text width are
 * answered at once on the calling thread. Work that touches UI or SDKs is packed into a Bundle and
 * posted to bs_handle, which runs it later. State is shared through public static fields that
 * other classes read and write, so activity and bs_handle must be set before NativeInvoke is used.
 */
package com.meltavel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.meltavel.threekings.duooo.ThreeKingsBW;
import com.bw.gamecomb.bridetra.GameCombSDK;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class NativeInterface {
	/**
	 * Implemented in native code; dialog uses it to send "exitGame".
	 */
	public native String CallC(String method_name, String param);

	/**
	 * Separator for multi-field parameter strings; String.split treats it as a regex, in which #
	 * has no special meaning.
	 */
	public static final String PARAM_SPLIT = "###";
	public static BSBroadcastReciver reciver = null;
	public static ThreeKingsBW activity = null;
	public static BSHandle bs_handle = null;
	public static NativeInterface native_interface = null;
	public static String user_id = null;
	public static String user_num_id = null;
	public static String gcUserName = null;
	/**
	 * Replaced by PlatformLogin's param and by the fifth field of a PurchaseGoods param.
	 */
	public static String serverMessage = "111";
	public static String flag="false";
	public static final int BSPlatformLoginStateNotLogin = 0;
	public static final int BSPlatformLoginStateGuest = 1;
	public static final int BSPlatformLoginStateNormal = 2;
	/**
	 * Returned by GetLoginState as a decimal string and starts as not logged in; for example, a
	 * guest gives "1".
	 */
	public static int login_state = BSPlatformLoginStateNotLogin;
	public static String download_url = null;

	static {
		// Runs when the class loads, so native_interface and reciver exist before any static
		// method is called.
		native_interface = new NativeInterface();
		reciver = new BSBroadcastReciver();
	}

	/**
	 * Branches that post to the handler return "" at once without waiting for the work to run.
	 */
	public static String NativeInvoke(String method_name, String param) {
		try {
			if (method_name.equals("GetSystemInfo")) {
				// Only params[0] is used as the key, and an unknown key falls through to "".
				String[] params = param.split(PARAM_SPLIT);
				TelephonyManager tm = (TelephonyManager) activity
						.getSystemService(Context.TELEPHONY_SERVICE);
				String key = params[0];
				if (key.equals("device_id")) {
					return DeviceIdHelper.GetDeviceId();
				}else if (key.equals("system_version")) {
					return tm.getDeviceSoftwareVersion();
				} else if (key.equals("version_name")) {
					return activity.getPackageManager().getPackageInfo(
							activity.getPackageName(), 0).versionName;
				} else if (key.equals("package_name")) {
					return activity.getApplication().getPackageName();
				} else if (key.equals("channel")) {
					return activity.GetMataData("UMENG_CHANNEL");
				} else if (key.equals("phone_channel")) {
					// Picks a carrier label from the first five digits of the subscriber id; a
					// missing id or an unmatched prefix gives "NoNumber".
					String imsi = tm.getSubscriberId();
					if (imsi != null) {
						if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
							return "YiDong";
						} else if (imsi.startsWith("46001")) {
							return "LianTong";
						} else if (imsi.startsWith("46003")) {
							return "DianXin";
						}
					}
					return "NoNumber";
				}
			} else if (method_name.equals("GetSDCardPath")) {
				return GetSDCard();
			} else if (method_name.equals("MKDir")) {
				// Creates the directory and any missing parents, returning "" whether or not
				// creation succeeds.
				File root_path = new File(param);

				if (!root_path.exists()) {
					root_path.mkdirs();
				}

			} else if (method_name.equals("GetSystemBootTime")) {
				// Time since boot, including sleep, in whole seconds as a string; for example,
				// 125432 ms gives "125".
				return (SystemClock.elapsedRealtime() / 1000)+ "";
			} 
			else if (method_name.equals("MeasureStringWidth")) {
				// params[0] is the text and params[2] the text size; params[1] is not read. The
				// width in pixels is truncated to an int.
				String[] params = param.split(PARAM_SPLIT);
				
				Paint paint=new Paint();
				paint.setTextSize(Integer.parseInt(params[2]));
				int ret_width = (int)paint.measureText(params[0]);
				
				return ret_width+"";
			}
			else if (method_name.equals("StartAlarm")) {
				String[] params = param.split(PARAM_SPLIT);
				// Expects "message###delaySeconds". A delay that does not parse as an int throws,
				// nothing is queued, and "" is returned.
				Log.d("NativeInterface", "param=" + param+"end,  params[1]="+ params[1]+"end");
				
				Bundle data = new Bundle();
				data.putString("method", "StartAlarm");
				data.putString("message", params[0]);
				data.putInt("delay", Integer.parseInt(params[1]));
				SendMessageToHandler(data);
			} 
			else if (method_name.equals("CancelAllNotification")) {
				Bundle data = new Bundle();
				data.putString("method", "CancelAllNotification");
				SendMessageToHandler(data);
			} 
			else if (method_name.equals("WebBrowser")) {
				Bundle data = new Bundle();
				data.putString("method", method_name);
				data.putString("URL", param);
				SendMessageToHandler(data);
			}
			else if (method_name.equals("IsUsingWifi")) {
				// Returns "1" only when some Wi-Fi network is connected; a connected mobile
				// network alone gives "0".
				if (checkNet(activity)) {
					return "1";
				} else {
					return "0";
				}
			}
			else if (method_name.equals("GetLoginState")) {
				return login_state + "";
			} 
			else if (method_name.equals("MobClickFeedback")) {
				Bundle data = new Bundle();
				data.putString("method", method_name);
				data.putString("param", param);
				SendMessageToHandler(data);
			} 
			else if (method_name.equals("MobClickLog")) {
				Bundle data = new Bundle();
				data.putString("method", method_name);
				data.putString("param", param);
				SendMessageToHandler(data);

			} 
			else if (method_name.equals("MobClickGetConfigParam")) {
				// Falls back only when the online value is null or empty: a fixed "public" for one
				// key, the version name for AndroidLatestVersion, and otherwise the empty or null
				// value as received.
				String str = MobclickAgent.getConfigParams(activity, param);
				if (str != null && !str.equals("")){
					return str;
				}else if (param.equals("v1-3-config-android")){
					return "public";
				}else if (param.equals("AndroidLatestVersion")){
					// The single-field param splits to ["version_name"], so this returns the
					// package's versionName.
					str=NativeInvoke("GetSystemInfo", "version_name");
				}
				return str;
			} 
			else if (method_name.equals("PlatformLogin")) {
				Bundle data = new Bundle();
				data.putString("method", method_name);
				// The login param goes into serverMessage before the message is queued; the
				// message itself carries only the method name.
				serverMessage=param;
				SendMessageToHandler(data);
			} 
			else if (method_name.equals("PurchaseGoods")) {
				Bundle data = new Bundle();
				data.putString("method", method_name);
				data.putString("param", param);
				SendMessageToHandler(data);
			}
			else if (method_name.equals("GetUserId")) {
				// String concatenation turns an unset id into "AndroidDK-null".
				return "AndroidDK-" + user_num_id;
			} 
			else if (method_name.equals("MobClickUpdateConfig")) {
				Bundle data = new Bundle();
				data.putString("method", method_name);
				data.putString("param", param);
				SendMessageToHandler(data);
			} 
			else if (method_name.equals("BWChekcVersion")) {
				Log.d("cocos2d-x debug info","NativeInterface.nativeInvoke():BWChekcVersion");
				Bundle data = new Bundle();
				data.putString("method", method_name);
				data.putString("param", param);
				SendMessageToHandler(data);
			}
			else if (method_name.equals("EnterGameCenter")) {
				Bundle data = new Bundle();
				data.putString("method", method_name);
				data.putString("param", param);
				SendMessageToHandler(data);
			}else if (method_name.equals("DownLoadAPK")) {
				Bundle data = new Bundle();
				data.putString("method", method_name);
				data.putString("param", param);
				SendMessageToHandler(data);
			}

			return "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Scans every network rather than only the active one, and returns false when the service is
	 * missing or any call throws.
	 */
	public static boolean checkNet(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED
								&& info[i].getType() == ConnectivityManager.TYPE_WIFI) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * sendMessage appends to bs_handle's queue, so handler work runs after the caller returns, in
	 * posting order; a null bs_handle throws into NativeInvoke's catch.
	 */
	public static void SendMessageToHandler(Bundle bundle) {
		Message msg = new Message();
		msg.setData(bundle);
		bs_handle.sendMessage(msg);
	}

	/**
	 * Callers compare the result against the literal "no sd card" rather than checking for null; a
	 * mounted path always ends in "/".
	 */
	public static String GetSDCard() {
		String path = "";
		boolean isSDExist = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDExist) {
			File sdDir = android.os.Environment.getExternalStorageDirectory();
			path = sdDir.toString() + "/";
		} else {
			path = "no sd card";
		}
		return path;
	}

	/**
	 * Must run on the UI thread because it builds and shows a dialog; confirm tells native code to
	 * exit, while cancel starts the GameComb login instead of only closing.
	 */
	public static void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setMessage("确认退出游戏吗？");
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				native_interface.CallC("exitGame", "");
			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GameCombSDK.getInstance().doLogin(activity);
			}
		});

		builder.create().show();
	}
}
