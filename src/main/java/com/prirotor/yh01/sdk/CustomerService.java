/*
 * Bridges Unity scripts to the customer-service SDK classes. The two init methods store the Unity
 * object name and callback method and capture the current activity in me. SendMessage uses these
 * to post status strings like "InitNew|1" back into Unity. Launch, report and question calls are
 * posted to the activity's UI thread. lanuchCustomerService and onlineReport pass me, so an init
 * call must come first.
 */
package com.prirotor.yh01.sdk;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.yh.cs.sdk.bean.request.OnlineReportOffenseParams;
import com.prirotor.cs.sdk.YhCSSdkAppInfo;
import com.prirotor.cs.sdk.activity.YhCustomerServiceSDK;
import com.prirotor.cs.sdk.exception.YhCustomerServiceSDKException;
import com.prirotor.cs.sdk.listener.YhCallbackListener;

public class CustomerService {
	public static String TAG = "Unity";
	/**
	 * Together with CallBackFunc, set by either init method and read by SendMessage whenever an
	 * SDK callback reports a result.
	 */
	public static String GameObject;
	public static String CallBackFunc;
	static public Activity me;
	static public CustomerService cs;
	public static OnlineReportOffenseParams onlineReportOffenseParams;
	
	/**
	 * Despite the "Init" prefix, this pair is sent by the lanuchCustomerService callback.
	 */
	public static String InitSuccess = "Init|1";
	public static String InitFail = "Init|0";
	
	
	public static String InitNewSuccess = "InitNew|1";
	public static String InitNewFail = "InitNew|0";
	

	public static void SendMessage(String msg){
		Log.e(TAG, "GameObject :" + GameObject + "   CallBackFunc :"+ CallBackFunc);
		UnityPlayer.UnitySendMessage(GameObject,CallBackFunc, msg);
	}



	public static void initSDKWithGameId(String TheGameObject,String TheCallBackFunc ,int gameId, int appId, String gameKey, String channel,
			String serverId, String roleId, String userId){
		try {
			GameObject = TheGameObject;
			CallBackFunc = TheCallBackFunc;
			me = UnityPlayer.currentActivity;

			// The SDK takes serverId, roleId and userId before gameKey and channel, unlike this
			// method's parameter order. No Unity message is sent for this init.
			com.yh.cs.sdk.activity.YhCustomerServiceSDK.getInstance().initSDKWithGameId(gameId, appId, serverId,
					roleId, userId, gameKey, channel);
		} catch (com.yh.cs.sdk.exception.YhCustomerServiceSDKException e) {
			e.printStackTrace();
		}

	}




	public static void initNewSDKWithGameId(String TheGameObject,String TheCallBackFunc ,int gameId, String gameKey, String channel,
															 String serverId, String roleId, String serverName, String userId, String roleLevel){
		try {
			GameObject = TheGameObject;
			CallBackFunc = TheCallBackFunc;
			me = UnityPlayer.currentActivity;

			YhCSSdkAppInfo appInfo = new YhCSSdkAppInfo();
			appInfo.gameId = gameId;
			appInfo.gameKey = gameKey;
			appInfo.channel = channel;
			appInfo.roleId = roleId;
			appInfo.userId = userId;
			appInfo.serverId = serverId;



			// Code 0 in the callback sends "InitNew|1"; any other code sends "InitNew|0".
			YhCustomerServiceSDK.getInstance().initCustomerService(UnityPlayer.currentActivity,appInfo,false,new YhCallbackListener<String>() {
				@Override
				public void callback(int code, String message) {


					if(code == 0){
						Log.e(TAG, "initNewSDKWithGameId   :               " + "SUCCESS    ");
						SendMessage(InitNewSuccess);
					}else {
						Log.e(TAG, "initNewSDKWithGameId   :               " + "FAIL    ");
						SendMessage(InitNewFail);
					}

				}

				@Override
				public void notifyMessage(boolean b) {

				}
			});
		} catch (YhCustomerServiceSDKException e) {
			e.printStackTrace();
		}




	}



	public static void startNewCustomerService(){


		try {
			// Uses the activity current at call time rather than me, and runs on the caller's
			// thread.
			YhCustomerServiceSDK.getInstance().startCustomerService(UnityPlayer.currentActivity);
		} catch (YhCustomerServiceSDKException e) {
			e.printStackTrace();
		}






	}






	public static void lanuchCustomerService(final int level, final int vipLevel, final boolean showFeedback){
		Log.e(TAG, "lanuchCustomerService   :               " + "level    " + level + "      bShowFeedback:     " + showFeedback);
		
		// The SDK call and its listener are set up on the UI thread; the result code is relayed to
		// Unity as "Init|1" or "Init|0".
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					com.yh.cs.sdk.activity.YhCustomerServiceSDK.getInstance().lanuchCustomerService(level, vipLevel, showFeedback, me,
						new com.yh.cs.sdk.activity.YhCallbackListener<String>() {

							@Override
							public void callback(int code, String message) {
								if(code == 0){
									Log.e(TAG, "lanuchCustomerService   :               " + "SUCCESS    ");
									SendMessage(InitSuccess);
								}else {
									Log.e(TAG, "lanuchCustomerService   :               " + "Fail    ");
									SendMessage(InitFail);
								}


							}
						});
				} catch (com.yh.cs.sdk.exception.YhCustomerServiceSDKException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void onlineReport(final int type, final int reportChannel, String byReportAccount,
									String byReportId, String byReportName, int byReportVip, String byReportPhone, int byReportLev, String reportName,
									int reportVip, String reportContent){



		// The runnable sends the parameters of this call, even if a later call replaces the
		// static field before it runs.
		onlineReportOffenseParams = new OnlineReportOffenseParams();
		final OnlineReportOffenseParams params = onlineReportOffenseParams;


		onlineReportOffenseParams.setType(type);
		onlineReportOffenseParams.setReportChannel(reportChannel);
		onlineReportOffenseParams.setByReportAccount(byReportAccount);
		onlineReportOffenseParams.setByReportId(byReportId);
		onlineReportOffenseParams.setByReportName(byReportName);
		onlineReportOffenseParams.setByReportLev(byReportLev);
		onlineReportOffenseParams.setByReportPhone(byReportPhone);
		onlineReportOffenseParams.setByReportVip(byReportVip);
		onlineReportOffenseParams.setReportName(reportName);
		onlineReportOffenseParams.setReportVip(reportVip);
		onlineReportOffenseParams.setReportContent(reportContent);



		// Logs the fully populated parameters before the UI-thread post.
		Log.e(TAG, "onlineReport   :                   " + onlineReportOffenseParams.toString());
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				com.yh.cs.sdk.activity.YhCustomerServiceSDK.getInstance().onlineReport(me, params);
			}
		});
	}


	public static void questionSubmit(final int Level, final int VipLevel, final boolean BShowFeedBack){
		Log.e(TAG, "questionSubmit :               " + "level    " + Level + "      bShowFeedback:     " + BShowFeedBack);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike the other UI-thread calls, this passes the activity current when the
				// runnable runs, not me.
				com.yh.cs.sdk.activity.YhCustomerServiceSDK.getInstance().qustionSubmit(Level, VipLevel, BShowFeedBack, UnityPlayer.currentActivity);
			}
		});
	}
}
