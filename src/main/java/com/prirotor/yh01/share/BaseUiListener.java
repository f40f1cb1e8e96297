/*
 * Reports the outcome of a QQ share to the user through a UI-thread toast and to Unity by sending
 * a numeric result code, as a string, to ShareCallBackFunc on the QQShareUtil object. Cancel sends
 * -2, completion 0, error -3 with the QQ error code shown in the toast, and a warning sends -6
 * with no toast.
 */
package com.prirotor.yh01.share;

import android.util.Log;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;
import com.prirotor.yh01.sdk.PriroTorSDK;

public class BaseUiListener implements IUiListener {
	private final static String TAG = "Unity";
	private final static String GameObject = "QQShareUtil";
	private final static String CallBackFunc = "ShareCallBackFunc";
	
	/**
	 * Unity calls the named method on the named GameObject with msg as its one string argument;
	 * the target is logged first.
	 */
	public static void SendMessage(String msg){
    	 	Log.e(TAG, "GameObject :"+ GameObject + "   CallBackFunc :"+CallBackFunc);
    	 	UnityPlayer.UnitySendMessage(GameObject, CallBackFunc, msg);
    } 
	
	    
	/**
	 * Result codes sent to Unity; only 0, -2, -3 and -6 are used by the callbacks below.
	 */
	private final int ERR_OK = 0; // succeed
	private final int ERR_COMM = -1; //comm fail
	private final int ERR_USER_CANCEL = -2; //user cancel
	private final int ERR_SENT_FAILED = -3; // send request failed
	private final int ERR_COERR_UNSUPPORTMM = -5; // wechat version not support
	private final int ERR_WARNING = -6;
	
	private void ShowResult( final String result) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PriroTorSDK.me, result, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void onCancel() {
		ShowResult("QQ分享已取消");
		SendMessage(String.valueOf(ERR_USER_CANCEL));
	}

	@Override
	public void onComplete(Object response) {
		ShowResult("QQ分享成功");
		SendMessage(String.valueOf(ERR_OK));
	}

	@Override
	public void onError(UiError error) {
		ShowResult("QQ分享失败："+"请确保安装了最新" +
				"版本的QQ，错误码: "+error.errorCode);
		SendMessage(String.valueOf(ERR_SENT_FAILED));
	}

	@Override
	public void onWarning(int code) {
		SendMessage(String.valueOf(ERR_WARNING));
	}
}
