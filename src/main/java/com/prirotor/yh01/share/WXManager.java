/*
 * Lazily created singleton that registers a WeChat API handle and sends plain-text messages.
 * regToWx must run before SendTextMessage, because api stays null until then.
 */
package com.prirotor.yh01.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXManager {
	private static WXManager instance;
	public static WXManager getInstance(){
		if(instance == null)
			instance = new  WXManager();
		return instance;
	}
	private static final String APP_ID = "";
	public  IWXAPI api;
	
	
	public void regToWx(Context context){
		api = WXAPIFactory.createWXAPI(context, APP_ID ,true);
		api.registerApp(APP_ID);
	}
	
	

	public void SendTextMessage(String text,String description,final int scene){
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = description;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as this request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Scene 1 selects the chat session; any other value, including 0, selects the timeline.
		req.scene = scene==1?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	public void SendImageMessage(){
	}
	
	
}
