/*
 * Main Cocos2d-x activity. It loads the native game library, points NativeInterface at this
 * activity, sets up Umeng update, analytics and feedback, and initialises GameCombSDK with
 * BWHandler in landscape with test mode off. The public methods are entry points: InitBW starts
 * platform login and then activation, and BSCheckVersion asks for an update by version name.
 * MobClickUpdateConfig reports online-config readiness through UpdateConfigSuccess and falls back
 * to a one-second timeout thread.
 */
package com.meltavel.threekings.duooo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.meltavel.BSHandle;
import com.meltavel.NativeInterface;
import com.bw.gamecomb.bridetra.GameCombSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class ThreeKingsBW  extends Cocos2dxActivity implements Runnable,UmengOnlineConfigureListener{
	/**
	 * Milliseconds the config thread waits, once, before reporting Fail.
	 */
	public static final long TIME_OUT = 1000L;

	public static final String dkAppId = "YOUR_DK_APP_ID";
	public static final String dkAppKey = "YOUR_DK_APP_KEY";
	public static final String dkAppSecret = "YOUR_DK_APP_SECRET";
	
	
	/**
	 * GameCombSDK.doCharge uses its 13-coin rate only for gameId "32", so this id gets the 11.3
	 * rate.
	 */
	public static final String bwGameId = "30";
	public static final String bwChannelId = "113";
	
	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the activity is already available while the base
		// class runs.
		NativeInterface.activity = this;
		super.onCreate(savedInstanceState);
        NativeInterface.bs_handle = new BSHandle();
        InitUMeng();	
       GameCombSDK.getInstance().init(this, new BWHandler(), bwGameId, bwChannelId, false, dkAppId, dkAppKey, dkAppSecret, true);
	}
	
	void InitUMeng() {
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		MobclickAgent.onError(this);
		MobclickAgent.setOnlineConfigureListener(this);
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);
	}
	
	public void InitBW() {
		try{
		// Login is started before activation. Both run asynchronously and report through
		// BWHandler.
		GameCombSDK.getInstance().doLogin(ThreeKingsBW.this);
		GameCombSDK.getInstance().doActivation(ThreeKingsBW.this);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void BSCheckVersion(){
		try {
			String version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			Log.d("cocos2d-x debug info","version_name="+version_name);
			GameCombSDK.getInstance().doUpdate(this,version_name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public String GetMataData(String key) {
        String s = null;
        ApplicationInfo applicationinfo = null;
        try {
			applicationinfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        if (applicationinfo != null) {
        	s = applicationinfo.metaData.getString(key);
        }
        return s;
	}
				
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Guards the config report: whichever of onDataReceived or the timeout thread first finds it
	 * false sends the report, then sets it true.
	 */
	static public Boolean is_already_config = false;
	@Override
	public void onResume() {
		super.onResume();
	    if (NativeInterface.flag.equals("11")) {
	      NativeInterface.native_interface.CallC("PurchasedResult", "fail");
	      // Resetting to "22" keeps a later resume from sending the same report.
	      NativeInterface.flag = "22";
	    }
	    
		MobclickAgent.onResume(this);
	}	
	public void MobClickUpdateConfig() {
		is_already_config = false;
		MobclickAgent.updateOnlineConfig(this);
		String tag = MobclickAgent.getConfigParams(this,"v1-3-config-android");
		// An empty parameter means the config is not cached yet, so the thread gives
		// onDataReceived one TIME_OUT to arrive.
		if (tag == null || tag.equals("")) {
			(new Thread(this)).start();
			return;
		}
		NativeInterface.native_interface.CallC("UpdateConfigSuccess","Success");	
		is_already_config = true;
		return;
	}
	@Override
	public void onDataReceived(JSONObject arg0) {
		synchronized (is_already_config) {
			if (!is_already_config) {
				NativeInterface.native_interface.CallC("UpdateConfigSuccess","Success");
				is_already_config = true;
			}
			return ;
		}
	}

	@Override
	public void run() {
		
	try {
			boolean running = true;
			while (running) {
				Thread.sleep(TIME_OUT);
				synchronized (is_already_config) {
					if (!is_already_config) {
						NativeInterface.native_interface.CallC("UpdateConfigSuccess","Fail");
						is_already_config = true;
					}
				}
				// a single timeout check is enough
				running = false;
			}
	 }catch (Exception e){
		 e.printStackTrace();
	 }	
	}	

}
