/*
 * Turns GameCombSDK status codes into calls on NativeInterface, mostly CallC messages to native
 * code. Login success stores the user name and id, reports LoginSuccess, then starts
 * doGameServerLogin with NativeInterface.serverMessage. Login failure and logout call exitGame.
 * Update results report yes or no, and each purchase or consume code reports PurchasedResult.
 */
package com.meltavel.threekings.duooo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meltavel.NativeInterface;
import com.bw.gamecomb.bridetra.GameCombCode;
import com.bw.gamecomb.bridetra.GameCombSDK;

public class BWHandler extends Handler{
	@Override
	public void handleMessage(Message msg) {
		String message = "";
		int code = msg.what;
		Bundle data = msg.getData();
		// getData returns an empty Bundle when none was set, so messages posted with a null bundle
		// still get here, and msg is then null.
		message = data.getString("msg");
		if (code == GameCombCode.GC_LOGIN_SUCCESS) {
			// These bundle fields are put only by requestDukuLogin, and only on success.
			NativeInterface.gcUserName = data.getString("gcUserName");
			NativeInterface.user_num_id =String.valueOf(data.getInt("gcUserId"));
			String sign = data.getString("sign");
			NativeInterface.login_state = NativeInterface.BSPlatformLoginStateNormal;
			NativeInterface.native_interface.CallC("LoginSuccess", ""+NativeInterface.login_state+"###"+" "+"###"+" ");
			GameCombSDK.getInstance().doGameServerLogin(NativeInterface.activity, NativeInterface.serverMessage);
		}else if (code == GameCombCode.GC_LOGIN_FAIL) {
			message = "登录验证失败";
			NativeInterface.native_interface.CallC("exitGame","");
		}else if (code == GameCombCode.GC_LOGOUT_SUCCESS) {
			message = "用户已注销";
			NativeInterface.native_interface.CallC("exitGame","");
		}else if (code == GameCombCode.GC_LOGIN_CANCEL) {
			message = "取消登录";
			NativeInterface.dialog();
		}else if (code == GameCombCode.GC_CONSUME_SUCCESS) {
			int balance = data.getInt("balance");
			// Setting flag to "22" also keeps ThreeKingsBW.onResume from reporting again, since it
			// acts only on "11".
			NativeInterface.flag = "22";
			NativeInterface.native_interface.CallC("PurchasedResult", "fail");
		}else if (code == GameCombCode.GC_CONSUME_FAIL) {
			int balance = data.getInt("balance");
			NativeInterface.native_interface.CallC("PurchasedResult", "fail");
		}else if (code == GameCombCode.GC_ACTIVE_OK) {
		}else if (code == GameCombCode.GC_CHARGE_SUCCESS) {
			NativeInterface.flag = "22";
			NativeInterface.native_interface.CallC("PurchasedResult", "fail");
		}else if (code == GameCombCode.GC_CHARGE_FAIL) {
			NativeInterface.native_interface.CallC("PurchasedResult", "fail");
		}
		else if (code == GameCombCode.GC_UPDATE_UPDATE) {
			Log.d("cocos2d-x debug info","BWHandle. handleMessage():GameCombCode.GC_UPDATE_UPDATE");
			String downloadUrl = msg.getData().getString("downloadUrl");
			NativeInterface.download_url = downloadUrl;
			// A null URL, as when the bundle carries none, reports no.
			if(NativeInterface.download_url == null)
				NativeInterface.native_interface.CallC("CheckUpdateResult", "no");
			else
				NativeInterface.native_interface.CallC("CheckUpdateResult", "yes");
			message = "获取更新地址成功" + ",URL: " + downloadUrl;
		}
		else if (code ==  GameCombCode.GC_UPDATE_NON_UPDATE) {
			NativeInterface.native_interface.CallC("CheckUpdateResult", "no");
		} else {
			message = "状态码: " + code + "\n" + "描述：" + data.getString("msg");
		}
	}

}
