/*
 * A singleton front for VIP info lookups. getVipInfo stores the listener and passes the request to
 * the ExtComponent created by NSdk; results come back through getVipInfoCallBack to that stored
 * listener. When there is no component, the listener gets VIP_NO_CHANNEL at once.
 */
package com.tordetix.nsdk;

import android.app.Activity;

import com.tordetix.nsdk.exception.NSdkException;
import com.tordetix.nsdk.pay.ExtComponent;

/**
 *
 * NSdk extend functions
 *
 */
public class NSdkExt {
	private static NSdkExt instance = null;
	
	private ExtComponent extComponent = null;
	
	private NSdkListener<String> listener;
	
	private NSdkExt(){
		extComponent = NSdk.getInstance().newNSExtComp();
	}
	
	public static NSdkExt getInstance(){
		if(instance == null){
			instance = new NSdkExt();
		}
		
		return instance;
	}
	
	public void getVipInfo(Activity activity, String roledId, NSdkListener<String> listener) throws NSdkException{
		if(listener == null){
			throw new NSdkException("回调侦听器为空");
		}
		
		// Only the latest listener is kept, so an earlier pending request reports to a newer
		// caller's listener.
		this.listener = listener;
		
		if(extComponent != null){
			extComponent.vipinfo(activity, roledId);
		}else{
			listener.callback(NSdkStatusCode.VIP_NO_CHANNEL, null);
		}
	}
	
	public void getVipInfoCallBack(int code, String message){
		if(listener != null){
			listener.callback(code, message);
		}
	}
}
