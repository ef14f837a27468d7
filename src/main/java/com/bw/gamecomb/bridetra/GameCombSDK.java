/*
 * Bridges a game to the game-comb server tasks and the Bridetra platform SDK, reporting results as
 * Messages to the one Handler given to init. init must run first: it stores that handler, the game
 * and channel ids and the app credentials. Login goes from doLogin to the platform login callback,
 * then to requestDukuLogin, which sets gcUserName. doCharge and doGameServerLogin post -1 until
 * gcUserName is non-empty. User and session state lives in the singleton's fields, and every task
 * callback shares it.
 */
package com.bw.gamecomb.bridetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bw.gamecomb.lite.SdkConfig;
import com.bw.gamecomb.lite.api.PayInfo;
import com.bw.gamecomb.lite.task.BalanceTask;
import com.bw.gamecomb.lite.task.ConsumeTask;
import com.bw.gamecomb.lite.task.InitTask;
import com.bw.gamecomb.lite.task.LoginTask;
import com.bw.gamecomb.lite.task.PayTask;
import com.bw.gamecomb.lite.task.PurchaseTask;
import com.bw.gamecomb.lite.task.UpdateTask;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.entry.DkBaseUserInfo;

import java.util.HashMap;
import java.util.Map;

public final class GameCombSDK
{
    private static GameCombSDK instance = null;
    private String dkAppId;
    private String dkAppKey;
    private String dkAppSecret;
    private String gcUserName;
    private int gcUserId;
    private String channelUserName;
    private String channelUserId;

    private String gameId;
    private String channelId;
    private boolean testMode;
    /**
     * Set only by init. sendToHandler dereferences it, so posting anything before init throws
     * NullPointerException.
     */
    private Handler handler;

    /**
     * Holds the unscaled pay value stored by PaymentListener.onPaymentStart.
     */
    int payValue = 0;

    /**
     * Created on first call. The private constructor makes this the only way to get an instance,
     * so GameCombSDK.this inside callbacks and getInstance() name the same object.
     */
    public static final GameCombSDK getInstance()
    {
        if (instance == null) {
            instance = new GameCombSDK();
        }
        return instance;
    }

    private GameCombSDK()
    {
    }

    final void sendToHandler(int what, Bundle bundle) {
        // A null bundle leaves the Message without data. Message.getData on the receiving side
        // then returns an empty Bundle, so the handler can still call getString on it.
        Message msg = new Message();
        msg.what = what;
        if (bundle != null) {
            msg.setData(bundle);
        }
        this.handler.sendMessage(msg);
    }

    final void placeOrder(Activity activity, String channelClient, int payMoney, String gcProductId, String gamePropId, String resourceId, Map<String, String> dkParam, PurchaseTask.PurchaseCallback callback) {
        PayInfo payInfo = new PayInfo();

        payInfo.gameId = this.gameId;
        payInfo.channelId = this.channelId;
        payInfo.gcUserName = this.gcUserName;

        // Money arrives in whole units and is sent in hundredths: payMoney 6 gives payAmount 600.
        // rechargeAmount below uses the same scaling.
        payInfo.payAmount = (payMoney * 100);
        payInfo.productId = gcProductId;
        payInfo.resourceId = resourceId;
        payInfo.gamePropId = gamePropId;

        // The serial is gameId, user name and epoch milliseconds concatenated. For example, "30" +
        // "bridetra_42" + "1000" gives "30bridetra_421000". Uniqueness per user rests on the
        // millisecond clock.
        payInfo.orderSerial = (this.gameId + this.gcUserName + String.valueOf(System.currentTimeMillis()));

        // dkParam is attached unchanged. When called from doCharge it carries only session_secret.
        payInfo.payInfo = dkParam;

        payInfo.rechargeAmount = (payMoney * 100);

        // The task runs asynchronously, and the callback gets the order result. doCharge's
        // callback treats status 20 as success.
        new PurchaseTask(activity, channelClient, payInfo, callback).execute(new String[0]);
    }

    /**
     * gcUserName is derived as "bridetra_" + platform id before the task runs, and it is passed twice
     * as the task arguments.
     */
    final void requestDukuLogin(Context context, String platformUserId, String platformUserName, Map<String, String> dkParam)
    {
        this.channelUserId = platformUserId;
        this.channelUserName = platformUserName;
        this.gcUserName = ("bridetra_" + platformUserId);
        new LoginTask(context, new LoginTask.LoginCallback() {
            public void onFinished(int status, String message, String gcUserName, int gcUserId, String hash, Map<String, String> extend) {
                // gcUserId is stored whatever the status, but only a successful login adds the
                // user fields to the bundle.
                GameCombSDK.this.gcUserId = gcUserId;
                Bundle bundle = new Bundle();
                bundle.putString("msg", message);

                // Only on GC_LOGIN_SUCCESS can extend override channelUserId and the derived
                // gcUserName.
                if (GameCombCode.GC_LOGIN_SUCCESS == status) {
                    if (extend != null) {
                        if (extend.containsKey("channelUserId")) {
                            // Writes go through getInstance(), which is the same object as
                            // GameCombSDK.this, so the bundle below picks up the overridden name.
                            GameCombSDK.getInstance().channelUserId = extend.get("channelUserId");
                            GameCombSDK.getInstance().gcUserName = ("bridetra_" + extend.get("channelUserId"));
                        }

                        if (extend.containsKey("channelUserName")) {
                            GameCombSDK.getInstance().channelUserName = extend.get("channelUserName");
                        }
                    }
                    bundle.putInt("gcUserId", GameCombSDK.this.gcUserId);
                    bundle.putString("gcUserName", GameCombSDK.this.gcUserName);
                    // userNumId repeats gcUserId under a second key.
                    bundle.putInt("userNumId", gcUserId);
                    bundle.putString("sign", hash);
                }

                // The server status becomes msg.what directly. BWHandler reacts to
                // GC_LOGIN_SUCCESS by calling doGameServerLogin, which needs the gcUserName set
                // here.
                GameCombSDK.this.sendToHandler(status, bundle);
            }
        }, dkParam).execute(new String[] { this.gcUserName, this.gcUserName });
    }

    public final void doAccountManager(final Activity context)
    {
        DkPlatform.getInstance().dkAccountManager(context);
    }

    public final void doActivation(Context context)
    {
        // Posts whatever status InitTask reports, together with its message. BWHandler takes no
        // action for GC_ACTIVE_OK.
        new InitTask(context, new InitTask.InitCallback() {
            public void onFinished(int status, String message) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", message);
                GameCombSDK.this.sendToHandler(status, bundle);
            }
        }).execute(new String[0]);
    }

    public final void doCharge(final Activity context, final int payMoney, final String gcProductId, final String gamePropId, final String resourceId)
    {
        // Without a logged-in gcUserName, the charge is refused by posting -1 with no bundle.
        if ((this.gcUserName == null) || (this.gcUserName.length() == 0)) {
            sendToHandler(-1, null);
            return;
        }

        // Holds only the app secret under session_secret, and it becomes the dkParam that
        // placeOrder attaches to the order.
        final Map params = new HashMap();
        params.put("session_secret", this.dkAppSecret);
        new BalanceTask(context, new BalanceTask.BalanceCallback()
        {
            public void onFinished(int status, String message, final int balance) {
                // Any status other than 10042 only shows a toast and posts nothing, so the handler
                // gets no result for that charge.
                if (status != 10042) {
                    Toast.makeText(context, "获取账户信息失败，请稍后再试", Toast.LENGTH_LONG).show();
                }
                else {
                    Log.i("GCSDKDUOKU", "balance:" + balance);
                    int gameCoin = 0;
                    // The balance is in hundredths and is integer-divided before scaling. Balance
                    // 250 gives 250 / 100 = 2, then 2 * 11.3 = 22.6, rounded up to 23 coins. With
                    // gameId "32" the rate is 13, giving 26. Any balance under 100 gives 0 coins.
                    if (GameCombSDK.this.gameId.equalsIgnoreCase("32"))
                        gameCoin = (int)Math.ceil(balance / 100 * 13.0D);
                    else
                        gameCoin = (int)Math.ceil(balance / 100 * 11.3D);
                    // A positive balance is spent first: the dialog converts all of it, and
                    // payMoney is not charged in this call. Only a zero or negative balance
                    // reaches placeOrder.
                    if (balance > 0)
                    {
                        // setCancelable(false) leaves the confirm button as the dialog's only
                        // exit.
                        new AlertDialog.Builder(context).
                                setTitle("提示").
                                setCancelable(false).
                                setMessage("亲爱的玩家，您当前的账户余额为" + balance / 100 + "酷币," + "将全部转化为元宝,共计" + gameCoin + "个元宝").
                                setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                // The full outer balance is passed as the amount, not payMoney,
                                // together with resourceId and gamePropId.
                                new ConsumeTask(context, new ConsumeTask.ConsumeCallback()
                                {
                                    public void onFinished(int status, String message, int balance) {
                                        // This balance parameter is the consume task's result and
                                        // shadows the outer one. It is divided by 100 before
                                        // posting, so 1500 is posted as 15 under the key balance.
                                        int gameGoldUsed = balance / 100;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("msg", message);
                                        bundle.putInt("balance", gameGoldUsed);


                                        GameCombSDK.this.sendToHandler(status, bundle);
                                    }
                                }).execute(new String[] {
                                        GameCombSDK.this.gcUserName, String.valueOf(balance), resourceId, 
                                        gamePropId });
                            }

                        }).create().show();
                    } else {
                        GameCombSDK.this.placeOrder(context, "DuoKooClient", payMoney, gcProductId, gamePropId, resourceId, params, new PurchaseTask.PurchaseCallback()
                        {
                            public void onFinished(int status, String message, final String bwOrderId, String notifyUrl, Map<String, String>extend) {
                                Log.i("GCSDKDUOKU", "下单-->>>\nstatus：" + status + "\nmsg：" + message);
                                // 20 equals GameCombCode.GC_CHARGE_SUCCESS. Any other order status
                                // is forwarded to the handler with its message.
                                if (20 != status)
                                {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg", message);
                                    GameCombSDK.this.sendToHandler(status, bundle);
                                } else {
                                    Log.i("GCSDKDUOKU", "下单成功-->>>\nbwOrderId：" + bwOrderId + "\nnotifyUrl：" + notifyUrl);
                                    // bwOrderId fills two argument positions here, and payMoney is
                                    // passed in whole units, unlike the hundredths sent to the
                                    // server.
                                    DkPlatform.getInstance().dkUniPayForCoin(context, 1, gcProductId, bwOrderId, payMoney, bwOrderId, new DkProCallbackListener.OnExitChargeCenterListener()
                                    {
                                        public void doOrderCheck(boolean needcheck, String txid)
                                        {
                                            // Charge success is posted only when the platform asks
                                            // for an order check on leaving its charge center.
                                            // Otherwise nothing is posted.
                                            if (needcheck)
                                                GameCombSDK.this.sendToHandler(20, null);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        }).execute(new String[] { this.gcUserName });
    }

    /**
     * Same login guard as doCharge. symbol, the game server, is sent as the area and the user
     * name as the account.
     */
    public final void doGameServerLogin(Context context, String symbol)
    {
        if ((this.gcUserName == null) || (this.gcUserName.length() == 0)) {
            sendToHandler(-1, null);
            return;
        }
        // Posts whatever status PayTask returns, together with its message.
        new PayTask(context, new PayTask.PayCallback() {
            public void onFinished(int status, String message) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", message);
                GameCombSDK.this.sendToHandler(status, bundle);
            }
        }).execute(new String[] { symbol, this.gcUserName });
    }

    public final void doLogin(final Activity context)
    {
        DkPlatform.getInstance().dkLogin(context, new DkProCallbackListener.OnLoginProcessListener() {

            // Only the cancel and success codes are handled. Any other code from the platform is
            // ignored and nothing is posted.
            public void onLoginProcess(int what) {
				switch (what) {
                case 1106:// 取消登录
                    GameCombSDK.this.sendToHandler(GameCombCode.GC_LOGIN_CANCEL, null);
                    break;
                case 1021:// 登陆成功
                    DkBaseUserInfo userInfo = DkPlatform.getInstance()
                        .dkGetMyBaseInfo(context);// 获取朵宝信息

                    // sessionId becomes the token entry of dkParam, and the uid becomes the
                    // platform id from which gcUserName is derived.
                    final String sessionId = userInfo.getSessionId();// 登陆标示
                    final String platformUserId = userInfo.getUid(); // 朵宝id
                    final String platformUserName = userInfo.getUserName(); // 朵宝nick
                    new Activity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
		    				 Map dkParam = new HashMap();
		    				 dkParam.put("channelType", "bridetra");
		    				 dkParam.put("token", sessionId);  
		    				 dkParam.put("appId", GameCombSDK.this.dkAppId);  
		    				 dkParam.put("appKey", GameCombSDK.this.dkAppKey);  
		    				 dkParam.put("appSecret", GameCombSDK.this.dkAppSecret);
		    				 
		    				 
		    				 Object[] keys = dkParam.keySet().toArray();
		    				 for (Object key : keys) {
		    				 // values include credentials, so only the keys are logged
		    				 Log.i("GCSDKDUOKU", String.valueOf(key));
		    				 }
							 // context is the Activity given to doLogin, reused for the LoginTask.
							 GameCombSDK.this.requestDukuLogin(context, platformUserId, platformUserName, dkParam);
							
						}
					});

                    break;
				}
            }
        });
    }

    public final void doLogout(Activity context)
    {
        DkPlatform.getInstance().dkLogout(context);
    }

    public final void doUpdate(Activity context, String version)
    {
        new UpdateTask(context, new UpdateTask.UpdateCallback() {
            public void onFinished(int status, String message, String url) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", message);
                // downloadUrl is added only for GC_UPDATE_UPDATE. BWHandler treats a missing URL
                // as no update.
                if (GameCombCode.GC_UPDATE_UPDATE == status) {
                    bundle.putString("downloadUrl", url);
                }
                GameCombSDK.this.sendToHandler(status, bundle);
            }
        }).execute(new String[] { version });
    }

    public final String getChannelId() {
        return this.channelId;
    }

    public final String getChannelUserId() {
        return this.channelUserId;
    }

    public final String getChannelUserName() {
        return this.channelUserName;
    }

    public final String getDkAppId() {
        return this.dkAppId;
    }

    public final String getDkAppKey() {
        return this.dkAppKey;
    }

    public final String getDkAppSecret() {
        return this.dkAppSecret;
    }

    public final String getGameId() {
        return this.gameId;
    }

    public final int getGcUserId() {
        return this.gcUserId;
    }

    public final String getGcUserName() {
        return this.gcUserName;
    }

    public final void init(Context context, Handler handler, String gameId, String channelId, boolean testMode, String dkAppId, String dkAppKey, String dkAppSecret, boolean landscape)
    {
        // The handler is stored first so that every callback registered afterwards has a target.
        this.handler = handler;
        this.gameId = gameId;
        this.channelId = channelId;
        this.testMode = testMode;

        // The game-comb config gets the game and channel ids. The Bridetra platform gets the app
        // credentials below.
        SdkConfig.getInstance().init(context, gameId, channelId, testMode);

        this.dkAppId = dkAppId;
        this.dkAppKey = dkAppKey;
        this.dkAppSecret = dkAppSecret;

        DkPlatformSettings settings = new DkPlatformSettings();
        settings.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
        settings.setmAppid(dkAppId);
        settings.setmAppkey(dkAppKey);
        settings.setmApp_secret(dkAppSecret);

        // The orientation and the logout listener are set on the platform after its init.
        DkPlatform.getInstance().init(context, settings);

        int screenOrientation = landscape ? 
        		DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE : 
        		DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT;
        DkPlatform.getInstance().dkSetScreenOrientation(screenOrientation);

        // A logout on the platform side posts GC_LOGOUT_SUCCESS with no bundle, and BWHandler then
        // exits the game.
        DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {
            public void onUserLogout() {
                GameCombSDK.this.sendToHandler(GameCombCode.GC_LOGOUT_SUCCESS, null);
            }
        });
    }

    public final boolean isTestMode()
    {
        return this.testMode;
    }
}
