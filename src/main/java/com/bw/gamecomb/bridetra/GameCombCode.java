package com.bw.gamecomb.bridetra;

/**
 * Status codes posted as Message.what to the handler passed to GameCombSDK.init. GameCombSDK
 * compares and posts 20, and PaymentListener posts 21, as literals, so changing either value here
 * needs those changed too.
 */
public class GameCombCode {
	/**
	 * 不通过的充值，接收到该code后，导致交易失败
	 */
	public final static int GC_CHARGE_FAIL = 21;
	/**
	 * @description 余额转入元宝失败
	 */
	public static final int GC_CONSUME_FAIL = 10051;
	/**
	 * 激活成功
	 */
	public static final int GC_ACTIVE_OK = 10062;
	/**
	 * @description 接收到该code时，游戏应该退出，或者转到登录界面
	 */
	public static final int GC_LOGOUT_SUCCESS = 10094;
	/**
	 * 充值成功
	 */
	public final static int GC_CHARGE_SUCCESS = 20;
	/**
	 * @description 用户登录失败
	 */
	public static final int GC_LOGIN_FAIL = 10010;
	/**
	 * @description 用户登录成功。当收到该code时，游戏内应该获取服务器的URL，联系到服务器端登录。
	 */
	public static final int GC_LOGIN_SUCCESS = 10023;
	/**
	 * @description 取消登录
	 */
	public static final int GC_LOGIN_CANCEL = -2;
	/**
	 * @description 不需要更新
	 */
	public static final int GC_UPDATE_NON_UPDATE = -4;
	
	/**
	 * @description 获取到更新URL
	 */
	public static final int GC_UPDATE_UPDATE = 7;
	/**
	 * @description 余额转入元宝成功
	 */
	public static final int GC_CONSUME_SUCCESS = 10052;
	
}
