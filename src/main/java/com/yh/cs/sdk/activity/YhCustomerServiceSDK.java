/*
 * Opens a full-screen customer-service dialog over a host activity and sends player reports to a
 * server. The host first calls initSDKWithGameId to store user information and complete the server
 * URL. lanuchCustomerService then shows the dialog directly. qustionSubmit instead chains two HTTP
 * tasks, an access request and then a feedback-status query, and shows the dialog only when both
 * succeed. State is shared through static fields: the dialog, RequestHelper.access,
 * RequestHelper.SERVER_URL and Constants.ISSHOWQUESTIONSUBMIT. onActivityResult sends activity
 * results back to one of three question layouts, chosen by request code.
 */
package com.yh.cs.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.bean.request.FeedbackBody;
import com.yh.cs.sdk.bean.request.OnlineReportOffenseParams;
import com.yh.cs.sdk.bean.request.ServerRequestParams;
import com.yh.cs.sdk.bean.request.UserInformationParams;
import com.yh.cs.sdk.common.DeviceInfo;
import com.yh.cs.sdk.common.SDKInformation;
import com.prirotor.cs.sdk.utils.YhCSSdkToast;
import com.yh.cs.sdk.exception.YhCustomerServiceSDKException;
import com.yh.cs.sdk.layout.OtherQuestionLayout;
import com.yh.cs.sdk.layout.RechargeQuestionLayout;
import com.yh.cs.sdk.layout.SupplementFeedbackLayout;
import com.yh.cs.sdk.tool.CommonTool;
import com.yh.cs.sdk.tool.Constants;
import com.yh.cs.sdk.tool.HttpAsyncTask;
import com.yh.cs.sdk.tool.LocalCacheTool;
import com.yh.cs.sdk.tool.MD5Tool;
import com.yh.cs.sdk.tool.NSdkTools;
import com.yh.cs.sdk.tool.RequestHelper;
import com.yh.cs.sdk.tool.SharedPreferenceTool;
import com.yh.cs.sdk.tool.StringTool;
import com.prirotor.cs.sdk.utils.YhSdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class YhCustomerServiceSDK {
	/**
	 * Declared volatile so the double-checked locking in getInstance never hands another thread a
	 * partly built object.
	 */
	private volatile static YhCustomerServiceSDK instance = null;	
	/**
	 * Static and public, so one dialog reference is shared by every caller; lauchSDKAlertDialog
	 * reuses it and dismisslauchSDKAlertDialog closes it.
	 */
	public static AlertDialog sdkMainPageAlert = null;
	private boolean isINIT = false;
	private YhSdkLog log = YhSdkLog.getInstance();
	/**
	 * Set by both launch methods and read back through isShowFeedback.
	 */
	private boolean bShowFeedback = false;
	/**
	 * 唯一构造方法
	 */
	private YhCustomerServiceSDK(){
		
	}
	
	/**
	 * 构建请求参数
	 * @param activity 启动当前对象的Activity
	 * @param gameId 游戏ID
	 * @param channelId 渠道ID
	 * @param serverId 服务器ID
	 * @param roleId 角色ID
	 * @param reqParam 已有反馈信息参数
	 * @return
	 */
	private ServerRequestParams buildAccessParams(Activity activity, int gameId, int channelId, String serverId, String roleId, HashMap<String, FeedbackBody> reqParam) {
		// The cache key joins CACHE_FEEDBACK with the role id of the stored user information, not
		// with the roleId parameter, so the two must agree for the right history to load.
		Object data = LocalCacheTool.read(activity, LocalCacheTool.CACHE_FEEDBACK + RequestHelper.getUserInformation().getRoleId());
		ServerRequestParams result = new ServerRequestParams();
		result.setGameId(gameId);
		result.setChannelId(channelId);
		result.setServerId(serverId);
		result.setRoleId(roleId);
		result.setSystemType(Constants.SYS_TYP_ANDROID);
		result.setIdfa(SDKInformation.getDeviceInfo().getImei());
	
		// The device IMEI is sent as idfa and also signed, so the server can check all five values
		// together.
		result.setSign(RequestHelper.getAccessSign(gameId, channelId, serverId, roleId, SDKInformation.getDeviceInfo().getImei()));	
		
		// A String read from the cache means no saved feedback and sends history "false". Any
		// other value is treated as a list of saved records and sends "true".
		if (data instanceof String) {
			result.setHistory("false");
		}
		else {
			result.setHistory("true");
			@SuppressWarnings("unchecked")
			ArrayList<FeedbackBody> records = (ArrayList<FeedbackBody>) data;
			// Records are merged into the caller's map by feedback id, so a duplicate id keeps the
			// last record in the list.
			for (FeedbackBody record : records) {
				reqParam.put(record.getFeedbackId(), record);
			}
		}
		return result;
	}
		
	/**
	 * 构建窗口参数信息
	 * @param activity
	 * @return
	 */
	private Window buildWindow(Activity activity, LinearLayout linearLayout) {
		Window window = sdkMainPageAlert.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		WindowManager.LayoutParams param = sdkMainPageAlert.getWindow().getAttributes();

		// Android 11 对应 API 30
		if (Build.BRAND.equals("Redmi")
				&& Build.VERSION.SDK_INT >= 30) {
			log.i("redmi");
			param.width = SizeSetting.getHorizontalPX(activity, 1688);
			param.height = SizeSetting.getVerticalPX(activity, 1332);
		} else {
			log.i("other");
			param.width = SizeSetting.getHorizontalPX(activity, 1608);
			param.height = SizeSetting.getVerticalPX(activity, 1122);
		}
		// A value of zero leaves the game behind the dialog undimmed.
		param.dimAmount = 0.0f;
		window.setAttributes(param);
		// AlertDialog sets this flag by default. Clearing it lets text fields inside the custom
		// content bring up the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);	
		// A null layout builds the main page from InitCustomerServiceViewActivity. A given layout
		// replaces the whole content instead.
		if(linearLayout==null){
		
		window.setContentView(new InitCustomerServiceViewActivity().onCreate(activity));}
		else{
			window.setContentView(linearLayout);
		}
		return window;
	}
	
	/**
	 * 解析json数组为ArrayList<JSON>
	 * @param jsonItems
	 * @return
	 * @throws JSONException
	 */
	private ArrayList<JSONObject> getHistoryList(JSONArray jsonItems) throws JSONException {
		ArrayList<JSONObject> result = new ArrayList<JSONObject>();
		// An empty array yields an empty list. An element that is not an object makes
		// getJSONObject throw, and that aborts the whole parse.
		for (int i = 0; i < jsonItems.length(); i++) {
			JSONObject oneItem = jsonItems.getJSONObject(i);
			
			if (oneItem != null) {
				result.add(oneItem);
			}		
		}		
		return result;
	}
	
	/**
	 * 单例实例化方法
	 * @return
	 */
	public static YhCustomerServiceSDK getInstance(){
		// The first check skips locking once the instance exists. The second check inside the lock
		// stops two threads that both saw null from building two instances.
		if(instance==null){
			synchronized (YhCustomerServiceSDK.class) {
				if(instance==null){
					instance = new YhCustomerServiceSDK();
				}
			}
		}
		return instance;		
	}
	
	/**
	 * 初始化访问数据
	 * @param activity 当前Activity
	 * @param gameId 游戏的ID
	 * @param channelId  渠道的ID
	 * @param serverId   服务器ID
	 * @param roleId     角色玩家的ID
	 * @param reqParam   已有反馈信息参数
	 */
	private void initAccessData(final Activity activity, int gameId, int channelId, String serverId, String roleId, HashMap<String, FeedbackBody> reqParam) {
		YhSdkLog.getInstance().i("initAccessData========="+"  111111111");
		final ServerRequestParams param = buildAccessParams(activity,gameId,channelId,serverId,roleId, reqParam);
		// On status 0 the access result is stored in RequestHelper.access for later requests. Its
		// token then signs a second request, together with the feedback id kept in shared
		// preferences.
		HttpAsyncTask initAccessTask = new HttpAsyncTask(activity, RequestHelper.SERVER_URL+RequestHelper.ACCESS) {			
			@Override
			protected void onHandleResult(JSONObject result) throws JSONException {
				YhSdkLog.getInstance().i("服务器返回信息initAccessData111："+result);
				if (result.getInt("status") == 0) {
					RequestHelper.access = result.getJSONObject("result");
					ServerRequestParams par = new ServerRequestParams();
					// If the token is missing, the exception is only printed and the status query
					// is still sent with whatever fields were set.
					try {
						par.setToken(RequestHelper.access.getString("token"));
						par.setSign(RequestHelper.getCommonSign(par.getToken()));				
						par.setFeedBackId(SharedPreferenceTool.getString(activity, Constants.FEEDBACK_ID));									
					} catch (JSONException e) {
						e.printStackTrace();
					}
					HttpAsyncTask statuQueryTask = new HttpAsyncTask(activity, RequestHelper.SERVER_URL+RequestHelper.FEEDBACKSTATUSQUERY) {							
						@Override
						protected void onHandleResult(JSONObject result) throws JSONException {
							log.i("服务端返回信息initAccessData："+result);	
						// A result of 0 hides question submission and any other value shows it.
						// The dialog opens only when both requests return status 0 and the
						// activity is not finishing.
						if (result.getInt(Constants.RESPONSE_STATUS) == 0) {
								if(result.getInt(Constants.RESPONSE_RESULT)==0){
									Constants.ISSHOWQUESTIONSUBMIT=false;
								}else{
									Constants.ISSHOWQUESTIONSUBMIT=true;
									log.i("[ yhcssdk初始化客服界面 ] 初始换状态：" + isINIT);
								}
								if (!activity.isFinishing()){
									lauchSDKAlertDialog(activity, null);
								}
							}
						}
					};
					// Each request creates its own cached thread pool rather than sharing one.
					statuQueryTask.executeOnExecutor(Executors.newCachedThreadPool(), statuQueryTask.getRequestData(par));
				}
				
			}			
		};
		// Only the access request sets a timeout; the status query keeps HttpAsyncTask's default.
		initAccessTask.setTimeout(6000);
		initAccessTask.executeOnExecutor(Executors.newCachedThreadPool(), initAccessTask.getRequestData(param));
	}
	
	/**
	 * 弹出对话框的方法
	 * @param activity
	 */
	private void lauchSDKAlertDialog(final Activity activity,LinearLayout linearLayout){
		
		// The dialog is kept in the static field, so every later launch from the same activity
		// shows that same dialog again; a launch from another activity makes a new one for it.
		sdkMainPageAlert = (sdkMainPageAlert == null || sdkMainPageAlert.getOwnerActivity() != activity)?new AlertDialog.Builder(activity).create():sdkMainPageAlert;
		// The owner is set again even when the dialog is reused, so the check above matches on the
		// next launch.
		sdkMainPageAlert.setOwnerActivity(activity);
		// show() must come before buildWindow because AlertDialog installs its own layout when
		// first shown, and that layout would replace content set earlier.
		sdkMainPageAlert.show();				
		
		// 构建窗口参数信息
		buildWindow(activity,linearLayout);
		
		// 触摸对话框外部不消失
		sdkMainPageAlert.setCanceledOnTouchOutside(false);   
		
		// A first back press, with repeat count 0, caches page statistics. Returning false lets
		// the dialog still handle the key and close.
		sdkMainPageAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					InitCustomerServiceViewActivity.cachePageStatistics(activity);
				}
				return false;
			}
		});
	}
	
		
	/**
	 * 活动返回结果，转发给对应的提问界面
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
		// The request code is turned into decimal text, and only codes that start with YHCSSDK_KEY
		// are dispatched. Codes matching none of the three cases are ignored.
		String strKey = String.valueOf(requestCode);	
		if (strKey.startsWith(RequestHelper.YHCSSDK_KEY)) {
			switch (requestCode) {
			case Constants.PHOTO_SUPPLEMENT_QUESTION:
				SupplementFeedbackLayout.onActivityResult(activity, requestCode, resultCode, intent);
				break;
			case Constants.PHOTO_RECHARGE_QUESTION:
				RechargeQuestionLayout.onActivityResult(activity, requestCode, resultCode, intent);
				break;
			case Constants.PHOTO_OTHER_QUESTION:
				OtherQuestionLayout.onActivityResult(activity, requestCode, resultCode, intent);
				break;
			}
		}
	}
	
	/*
	 * 关闭dialog
	 * 
	 */
    public void dismisslauchSDKAlertDialog(final Activity activity) {
        // The reference is kept after dismissing, so a later launch from the same activity shows
        // this dialog again.
        if (sdkMainPageAlert != null){
            sdkMainPageAlert.dismiss();    
        }   
    }
	
	/**
	 * 用户信息的输入（这个方法是首先调用的），其它方法的调用需要在此方法调用之后（重要）
	 * @param gameId 游戏ID
	 * @param channelId  渠道ID
	 * @param serverId  角色所在的服务器ID
	 * @param roleId  角色ID
	 * @param serviceURL  服务地址，SERVER_URL 未配置时必填
	 */
	public void initSDKWithGameId(Integer gameId,Integer channelId,String serverId,String roleId,String token,String serverVersion,String serviceURL) throws YhCustomerServiceSDKException{
		// Each call replaces the stored user information, so it must run before any launch or
		// report reads it.
		RequestHelper.setUserInformation(new UserInformationParams(gameId, channelId, serverId, roleId, token, serverVersion));
		// The base address is prefixed only while SERVER_URL still equals the bare relative path.
		// With base B it becomes B + "/SDKServer/SDK", so later calls skip this block and ignore
		// serviceURL.
		if ("/SDKServer/SDK".equals(RequestHelper.SERVER_URL)) {
			if (StringTool.isEmpty(serviceURL)) {
				throw new YhCustomerServiceSDKException("serviceURL 不能为空，请和研发中心确认地址后填入。");
			}
			RequestHelper.SERVER_URL = serviceURL+RequestHelper.SERVER_URL;
		}
	}
	public boolean isShowFeedback() {
		return bShowFeedback;
	}
	
	/**
	 * 初始启动
	 * @param vipAmount 游戏的虚拟币的数量，
	 * @param vipLevel  会员等级  
	 */
	public void lanuchCustomerService(Integer vipAmount,Integer vipLevel,boolean showFeedback,Activity activity, YhCallbackListener<String> callbackListener) throws YhCustomerServiceSDKException {
		// The flag is reset first, so the dialog opens without the submit option unless the status
		// query sets it again.
		Constants.ISSHOWQUESTIONSUBMIT=false;
		NSdkTools.upDateMemInfo(activity, "调起界面前");
		SDKInformation.setDeviceInfo(DeviceInfo.init(activity));
		bShowFeedback = showFeedback;
		RequestHelper.getUserInformation().setVipLevel(vipLevel);
		RequestHelper.getUserInformation().setModel(android.os.Build.MODEL);
		RequestHelper.getUserInformation().setPhoneNumber(SDKInformation.getDeviceInfo().getPhoneNum());
		// Device and user information are refreshed before this check, so a rapid repeat still
		// updates them. It returns without showing the dialog and without calling the callback.
		if (CommonTool.isFastClick()) {
			return;
		}
		log.i("[ yhcssdk初始化客服界面 ] 初始换状态：" + isINIT);
		if (!activity.isFinishing()) {
			lauchSDKAlertDialog(activity, null);
			callbackListener.callback(0, "客服界面已打开");
		} else {
			callbackListener.callback(1, "界面已关闭，无法打开客服");
		}
		
	}
	
	/**
	 * 玩家在线举报
	 * @param mContext
	 * @param onLineReportParam
	 */
	public void onlineReport(Context mContext, OnlineReportOffenseParams onLineReportParam){
		// Without a report type nothing is sent and only an error is logged.
		if(onLineReportParam.getType()==null){
			this.log.e("缺少举报渠道信息！");
			return;
		}
		//获取用户信息设置
		SDKInformation.setDeviceInfo(DeviceInfo.init(mContext));
		onLineReportParam.setIdfa(SDKInformation.getDeviceInfo().getImei());
		onLineReportParam.setGameId(RequestHelper.getUserInformation().getGameId());
		onLineReportParam.setChannelId(RequestHelper.getUserInformation().getChannelId());
		onLineReportParam.setServerId(RequestHelper.getUserInformation().getServerId());
		onLineReportParam.setRoleId(RequestHelper.getUserInformation().getRoleId());
		// The sign is the MD5 of gameId, channelId, serverId, roleId and the key, joined with no
		// separator and encoded as UTF-8. For example, 1, 2, "s" and "r" give "12sr" followed by
		// the key.
		StringBuilder sb = new StringBuilder();
		sb.append(onLineReportParam.getGameId());
		sb.append(onLineReportParam.getChannelId());
		sb.append(onLineReportParam.getServerId());
		sb.append(onLineReportParam.getRoleId());
		sb.append(RequestHelper.key);
		onLineReportParam.setSign(MD5Tool.calcMD5(sb.toString(), "UTF-8"));
		//调接口
		HttpAsyncTask onlineReportTask = new HttpAsyncTask(mContext, RequestHelper.SERVER_URL+RequestHelper.PLAYERREPORT) {
			@Override
			protected void onHandleResult(JSONObject result) throws JSONException {
				log.i("服务器返回信息："+result);
				// Status 203 is only logged. Any other status shows the server's msg text as a
				// toast.
				if (result.getInt("status") == 203) {
					log.i("举报出错，请排查问题！！");
				}else{
					YhCSSdkToast.getInstance().show(mContext, result.getString("msg"));
				}
			}
		};
		onlineReportTask.executeOnExecutor(Executors.newCachedThreadPool(), onlineReportTask.getRequestData(onLineReportParam));	
	}
	
	/**
	 * 初始启动
	 * @param vipAmount 游戏的虚拟币的数量，
	 * @param vipLevel  会员等级  
	 */
	public void qustionSubmit(Integer vipAmount,Integer vipLevel,boolean showFeedback,final Activity activity) {
		
		// This repeats the state update of lanuchCustomerService but skips the fast-click check,
		// and the dialog opens later from the network callbacks.
		NSdkTools.upDateMemInfo(activity, "调起界面前");
		SDKInformation.setDeviceInfo(DeviceInfo.init(activity));
		bShowFeedback = showFeedback;
		RequestHelper.getUserInformation().setVipLevel(vipLevel);
		RequestHelper.getUserInformation().setModel(android.os.Build.MODEL);
		RequestHelper.getUserInformation().setPhoneNumber(SDKInformation.getDeviceInfo().getPhoneNum());
		UserInformationParams userInfo = RequestHelper.getUserInformation();
		Integer gameId = userInfo.getGameId();
		Integer channelId = userInfo.getChannelId();
		String serverId = userInfo.getServerId();
		String roleId = userInfo.getRoleId();
		// A fresh map is made on each call, and buildAccessParams fills it with cached records.
		HashMap<String, FeedbackBody> reqParam = new HashMap<String, FeedbackBody>();
		log.i("initAccessData传入参数：>>"+gameId+ "||"+channelId+"||"+serverId+"||"+roleId);
		initAccessData(activity,gameId,channelId,serverId,roleId, reqParam);
		
	}
	
	
}
