/*
 * Adapts the game framework's channel interface to YhSDK. init reads the launch parameters into an
 * AppInfo, sets debug or release mode, starts YhSDK init and registers an account-switch listener.
 * The state field inherited from BaseChannel gates the flow: login and startPay compare its
 * ordinal with Inited, and a login asked for before init finishes sets loginPending so that
 * initSuccess replays it. YhSDK callback results are passed on as calls on nsdk, and user data is
 * written to the UserInfo singleton. Activity lifecycle events are forwarded to YhSDK, and role
 * data reaches it through the ExtComponent built in getNSExtComponent.
 */
package com.prirotor.nsdk.tordetix.v3_0_6;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdkStatusCode;
import com.tordetix.nsdk.SDKState;
import com.tordetix.nsdk.bean.NSAntiAddictRet;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRealNameInfo;
import com.tordetix.nsdk.bean.NSRoleInfo;
import com.tordetix.nsdk.bean.UserInfo;
import com.tordetix.nsdk.pay.ActivityComponent;
import com.tordetix.nsdk.pay.BaseChannel;
import com.tordetix.nsdk.pay.ExtComponent;
import com.tordetix.nsdk.tool.Logger;
import com.tordetix.sdk.AppInfo;
import com.tordetix.sdk.Mode;
import com.tordetix.sdk.OrderInfo;
import com.tordetix.sdk.YhSDK;
import com.tordetix.sdk.bean.YhRoleInfo;
import com.tordetix.sdk.bean.YhSdkUser;
import com.tordetix.sdk.callback.AccountSwitchCallback;
import com.tordetix.sdk.callback.ExitCallback;
import com.tordetix.sdk.callback.InitCallback;
import com.tordetix.sdk.callback.LoginCallback;
import com.tordetix.sdk.callback.RealNameAuthenticationCallback;
import com.tordetix.sdk.callback.TestPayCallback;
import com.tordetix.sdk.exception.YhSDKException;

import java.util.Map;

public class PrirotorNSdk extends BaseChannel implements ActivityComponent{

	/**
	 * Taken from YhSDK.getInstance() in the constructor and used by init's mode setting, login and
	 * startPay; the other methods call YhSDK.getInstance() directly.
	 */
	private YhSDK yhSdk = null;
	/**
	 * Filled by parseAppInfo during init and reused by each initSDK call, including the ones that
	 * login starts.
	 */
	private AppInfo appInfo = null;
	/**
	 * Set when login runs before state reaches Inited; initSuccess clears it and calls login
	 * again, so an early login request is carried out once init completes.
	 */
	boolean loginPending = false;
	private boolean exitPending = false;

	public PrirotorNSdk()
	{
		yhSdk = YhSDK.getInstance();
	}

	/**
	 * Sets state to Initing before calling YhSDK, so callers see that init is in progress. appInfo
	 * must already be filled by parseAppInfo. Failure reports code 11 and success reports code 10.
	 * If init throws, it is only logged and no init callback is sent.
	 */
	private void initSDK(final Activity activity)
	{
		state = SDKState.Initing;
		try {
			YhSDK.getInstance().init(activity, appInfo, new InitCallback(){

				@Override
				public void initFail(String code, String msg) {
					state = SDKState.InitFailure;
	    			nsdk.onInitCallback(NSdkStatusCode.INIT_FAILURE, msg, state);
				}

				@Override
				public void initSuccess(String code, String msg, YhSdkUser user) {
					state = SDKState.Inited;
					// The uid from init is stored as the channel uin; a later successful login
					// overwrites it with the ucid value.
					UserInfo.getInstance().setChannelUin(user.uid);
					nsdk.onInitCallback(NSdkStatusCode.INIT_SUCCESS, "SDK初始化成功", state);
					// The flag is cleared before the nested login call, and state is already
					// Inited at that point, so the call goes straight to YhSDK login instead of
					// looping back into init.
					if( loginPending )
					{
						loginPending = false;
						login(activity);
					}
				}

			});
		} catch (Exception e) {
			Logger.getInstance().error("[泳泳] 初始化异常：", e);
		}
	}

	private void parseAppInfo(Map<String, String> paramMap)
	{
		try {
			appInfo = new AppInfo();
			appInfo.appId = ApiUrls.appinfo.appId;
			appInfo.appKey = ApiUrls.appinfo.appKey;
			// Only an explicit landscape key changes the orientation. "true" gives landscape
			// (isPortait false), and any other value, which parseBoolean reads as false, gives
			// portrait. Without the key, AppInfo's default is kept.
			if (paramMap.containsKey("landscape")) {
				if (Boolean.parseBoolean(paramMap.get("landscape"))) {
					appInfo.isPortait = false;      //是否为竖屏
				} else {
					appInfo.isPortait = true;
				}
			}
			String[] channelParts;

			// A channel such as "abc@def@ghi" splits into three parts and ext becomes "abc|def",
			// so parts after the second are dropped. A channel with no "@" gives one part and
			// leaves ext unset.
			if ((channelParts = nsdk.getChannel().split("@")) != null && channelParts.length > 1 ) {
				appInfo.ext = channelParts[0] + "|" + channelParts[1];
			}
		} catch (Exception e) {
			Logger.getInstance().error("转换成appinfo时出现异常：", e);
		}
	}

	private void setListenter(final Activity activity)
	{
		// On a switch reported by YhSDK, the game is first told the switch succeeded, and then a
		// new login starts on UnityPlayer.currentActivity rather than on the activity captured
		// here.
		YhSDK.getInstance().setAccountSwitchListener(activity, new AccountSwitchCallback(){

			@Override
			public void accountSwitchRespond(String uid) {
				nsdk.onAccountSwitchCallBack(NSdkStatusCode.SWITCH_SUCCESS, "切换账号成功");
				login(UnityPlayer.currentActivity);
			}

		});
	}

	@Override
	public void accountSwitch(final Activity activity) {
		nsdk.onAccountSwitchCallBack(NSdkStatusCode.SWITCH_SUCCESS, "切换账号成功");
		login( activity);
	}


	@Override
	public void exit( final Activity activity )
	{
		// Only doExit acts: it hands YhSDK's platformId to nsdk.exitThread. noExit leaves the game
		// running and sends no callback.
		YhSDK.getInstance().exit(activity, new ExitCallback() {
			@Override
			public void noExit() {

			}

			@Override
			public void doExit( final String platformId ) {
				nsdk.exitThread( UnityPlayer.currentActivity, platformId );
			}
		});
	}


	@Override
	public ExtComponent getNSExtComponent() {
		// Assigns the inherited extComponent field on every call and then defers to the base
		// getter. Its submitLoginGameRole runs the base handling first and then forwards the role
		// to YhSDK through submitRole.
		extComponent = new ExtComponent() {

			@Override
			public String getCurrentAppId() {
				return ApiUrls.appinfo.appId;
			}

			@Override
			public void submitLoginGameRole(final Activity activity, NSRoleInfo nsRoleInfo) {
				super.submitLoginGameRole(activity, nsRoleInfo);
				submitRole(activity, nsRoleInfo);
			}

		};
		return super.getNSExtComponent();
	}


	@Override
	public void init(final Activity activity, Map<String, String> paramMap, Bundle paramBundle) {
		parseAppInfo(paramMap);
		boolean debug = Boolean.parseBoolean( paramMap.get("debug") );
		if( debug )
		{
			yhSdk.setSdkMode(Mode.debug);
		}
		else
		{
			yhSdk.setSdkMode(Mode.release);
		}

		initSDK(activity);
		setListenter(activity);
	}

	@Override
	public void login(final Activity activity) {
		// Any state before Inited in enum order takes this branch, and each such call starts
		// another initSDK.
		if( state.ordinal() < SDKState.Inited.ordinal() )
		{
			loginPending = true;
			initSDK(activity);
		}
		else
		{
			// State becomes Login before the YhSDK call; none of the callbacks below change it
			// again.
			state = SDKState.Login;
			try {
				Logger.getInstance().info("SDK登录接口：");


				yhSdk.login(activity, new LoginCallback() {
					@Override
					public void loginSuccess(String code, String msg, final YhSdkUser user) {
						// The sign becomes the channel token and the uid becomes the game uid. The
						// ucid lookups use UnityPlayer.currentActivity, not the activity passed to
						// login.
						UserInfo.getInstance().setChannelToken(user.sign);
						UserInfo.getInstance().setUid(user.uid);
						final Activity activity = UnityPlayer.currentActivity;
						Logger.getInstance().info("ucid   " + yhSdk.ucid(activity) );


						Logger.getInstance().info( "SDK登录接口 success：" );
						// 把ucid设置给UserInfo的channelUin
						UserInfo.getInstance().setChannelUin( yhSdk.ucid(activity) );

						// Success sends the literal codes 0 and 0 with the username. Failure below
						// sends 1 with "failed", and cancel goes through onLoginCancelListener
						// with 3.
						nsdk.onLoginCallback(0, "登录成功", 0, user.username);
					}

					@Override
					public void loginFaiure(String code, String msg) {
						Logger.getInstance().info( "SDK登录接口：failed");
						// The token is set to the literal "failed" here and to "cancel" in the
						// cancel branch, so after a failed or cancelled login UserInfo holds one
						// of these markers instead of a sign.
						UserInfo.getInstance().setChannelToken("failed");
						nsdk.onLoginCallback(1, msg , 0, "failed" );
					}

					@Override
					public void onLoginCancelListener() {
						Logger.getInstance().info( "SDK登录接口：cancel");
						UserInfo.getInstance().setChannelToken("cancel");
						nsdk.onLoginCancelListener(3, "登录取消");
					}

				});
			} catch (Exception e) {
				Logger.getInstance().error("银汉SDK登录异常：", e);
			}

		}
	}

	@Override
	public void logout(Activity activity) {

	}

	/**
	 * The lifecycle hooks from here on pass straight to the matching YhSDK call. The empty ones
	 * (permissions, restore, save, start) give YhSDK nothing.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		YhSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed(Activity activity) {
		YhSDK.getInstance().onBackPressed(activity);

	}

	@Override
	public void onConfigurationChanged(Activity activity,
			Configuration newConfig) {
		YhSDK.getInstance().onConfigurationChanged(activity, newConfig);
	}


	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void onDestroy(Activity activity) {
		YhSDK.getInstance().onSdkDestory(activity);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		YhSDK.getInstance().onSdkNewIntent(activity, intent);
	}

	@Override
	public void onPause(Activity activity) {
		YhSDK.getInstance().onSdkPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		YhSDK.getInstance().onSdkRestart(activity);
	}

	@Override
	public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onResume(Activity activity) {
		YhSDK.getInstance().onSdkResume(activity);
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
		YhSDK.getInstance().onSdkStop(activity);
	}

	/**
	 * The game's callback gets code 62 only when the account is verified and code 63 otherwise. If
	 * realNameAuthentication throws, it is only printed and no callback is sent.
	 */
	@Override
	public void queryChannelRealNameStatus(final Activity activity, final NSRealNameInfo nsRealNameInfo) {
		try {
			// YhSDK checks nsRealNameInfo.account, and nsRealNameInfo.callback is handed to
			// onRealNameRegisterRespond. Only isVerify passes 0; notVerify and onFailValue both
			// pass 1 and differ only in their message.
			YhSDK.getInstance().realNameAuthentication( activity, nsRealNameInfo.account, new RealNameAuthenticationCallback() {
				@Override
				public void isVerify(String uid) {
					// 已实名认证
					onRealNameRegisterRespond( activity, nsRealNameInfo.callback, 0, "认证成功");
				}

				@Override
				public void notVerify(String uid) {
					// 未实名认证
					onRealNameRegisterRespond( activity, nsRealNameInfo.callback, 1, "未实名认证");
				}

				@Override
				public void onFailValue(String code, String uid) {
					// 认证过程中失败
					onRealNameRegisterRespond( activity, nsRealNameInfo.callback, 1, "认证过程中失败");
				}
			});
		} catch ( YhSDKException e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void reportAntiAddictExecute(NSAntiAddictRet nsAntiAddictRet,
			long accountId) {

	}

	@Override
	public void setAntiAddictGameEnd() {

	}

	@Override
	public void setAntiAddictGameStart() {

	}


	@Override
	protected void startPay(Activity activity, NSPayInfo nsPayInfo,
			String orderid, String callback_url) {

		// Unlike login, pay does not start init. Before Inited it reports an init failure with the
		// current state and returns, and no pay callback is sent.
		if( state.ordinal() < SDKState.Inited.ordinal() )
		{
			nsdk.onInitCallback(NSdkStatusCode.INIT_FAILURE, "该SDK还没有被初始化", state);
			return;
		}

		// Fields are copied one for one, except that productName goes to goodsName and the
		// framework's order id becomes cpOrderId.
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.cpOrderId = orderid;
		orderInfo.uid = nsPayInfo.uid;
		orderInfo.gameName = nsPayInfo.gameName;
		orderInfo.goodsName = nsPayInfo.productName;
		orderInfo.price = nsPayInfo.price;
		orderInfo.roleId = nsPayInfo.roleId;
		orderInfo.roleName = nsPayInfo.roleName;
		orderInfo.roleLevel = nsPayInfo.roleLevel;
		orderInfo.productId = nsPayInfo.productId;
		orderInfo.productDesc = nsPayInfo.productDesc;
		orderInfo.serverId = nsPayInfo.serverId;
		orderInfo.serverName = nsPayInfo.serverName;
		orderInfo.ratio = nsPayInfo.ratio;
		orderInfo.buyNum = nsPayInfo.buyNum;
		orderInfo.coinNum = nsPayInfo.coinNum;
		orderInfo.giftId = nsPayInfo.giftId;
		orderInfo.privateField = nsPayInfo.privateField;

		try {
			// Only cashOutCallback reports 0, with YhSDK's string passed as the third argument;
			// every other outcome reports 1.
			yhSdk.startTestPay(activity, orderInfo, new TestPayCallback() {
				@Override
				public void cashOutCallback(String s) {
					nsdk.onPayCallback(0, "充值成功", s);
				}

				@Override
				public void dataNotWellfomed(String stateCode) {
					String retMsg = stateCode;
					// Known state codes get a readable message. Any other code becomes the message
					// itself: for example, "4.5.9" reaches the game unchanged as retMsg, with an
					// empty third argument.
					if (stateCode.equals("4.5.11")) {
						retMsg = "提交订单给第三方失败";
					} else if (stateCode.equals("4.5.5")) {
						retMsg = "数据格式错误";
					} else if (stateCode.equals("4.5.6")) {
						retMsg = "第三方渠道订单号校验异常";
					} else if (stateCode.equals("4.5.7")) {
						retMsg = "测试币识别码校验异常";
					}
					nsdk.onPayCallback(1, retMsg, "");
				}

				@Override
				public void outdateChannel(String stateCode) {
					nsdk.onPayCallback(1, "渠道版本过低，需升级", stateCode);
				}

				@Override
				public void otherNotify(String msg) {
					nsdk.onPayCallback(1, "充值取消", msg);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			// String.valueOf turns a null exception message into the text "null" instead of
			// failing, so the game still gets a pay callback.
			nsdk.onPayCallback(1, String.valueOf(e.getMessage()), "");
		}

	}


	/**
	 * Copies the role fields into a YhRoleInfo and submits it; it is reached from the
	 * ExtComponent's submitLoginGameRole after the base handling.
	 */
	protected void submitRole(final Activity activity, NSRoleInfo nsRoleInfo) {

		YhRoleInfo gameInfo = new YhRoleInfo();
		gameInfo.dataType = nsRoleInfo.dataType;
		gameInfo.roleId = nsRoleInfo.roleId;
		gameInfo.uid = nsRoleInfo.uid;
		gameInfo.roleLevel = nsRoleInfo.roleLevel;
		gameInfo.roleName = nsRoleInfo.roleName;
		gameInfo.zoneId = nsRoleInfo.zoneId;
		gameInfo.zoneName = nsRoleInfo.zoneName;
		gameInfo.roleCtime = nsRoleInfo.roleCtime;
		gameInfo.roleLevelMtime = nsRoleInfo.roleLevelMtime;
		gameInfo.zoneName = nsRoleInfo.zoneName;
		gameInfo.extMap = nsRoleInfo.extMap;

		YhSDK.getInstance().submitGameInfo(activity, gameInfo);

	}

}
