/*
 * Shares text, images, webpages and videos to WeChat through one process-wide instance that holds
 * the API handle registered at construction. Callers build a ShareContent with one of the
 * getShareContent factories, then pass it with a scene to shareByWebChat. That method checks the
 * client and the storage permission, then picks a private send method by getShareWay. Each send
 * method fills a WXMediaMessage, scales any image to a 200 by 200 thumbnail and sends a request
 * tagged with a time-based transaction string. Problems such as a missing image reach the user as
 * toasts on the Unity activity's UI thread.
 */
package com.prirotor.yh01.share;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.unity3d.player.UnityPlayer;
import com.prirotor.yh01.sdk.PriroTorSDK;

/**
 * 微信分享管理者
 */

public class WebChatShareManager {

	/**
	 * Passed unchanged as req.scene, so these must equal the SDK's scene constants.
	 */
	public static final int WECHAT_SHARE_TYPE_TALK = 0;
	public static final int WECHAT_SHARE_TYPE_FRENDS = 1;
	private IWXAPI mWXApi;
	private static WebChatShareManager mInstance;
	/**
	 * Thumbnail edge in pixels; every image path scales to a square of this size, so non-square
	 * images are stretched.
	 */
	private static final int THUMB_SIZE = 200;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private static final String TAG = "Unity";
	
	private Context mContext;
	
	/**
	 * Each holds the last payload built by its factory; the send paths use the payload passed to
	 * them, not these fields.
	 */
	private ShareContent mShareContentPicture;
	private ShareContent mShareContentText;
	private ShareContent mShareContentVideo;
	private ShareContent mShareContentWebpag;

	public IWXAPI GetMWXApi()
	{
		return mWXApi;
	}
	
	/**
	 * The handle is created only once, but the app id is registered again on every call.
	 */
	private void initWechatShare(Context context, String appID) {
		if (mWXApi == null) {
			mWXApi = WXAPIFactory.createWXAPI(context, appID, true);
		}
		mWXApi.registerApp(appID);
	}

	/**
	 * context and appID take effect only on the first call; later calls return the existing
	 * instance and ignore both.
	 */
	public static WebChatShareManager getInstance(Context context, String appID) 
	{
		if (mInstance == null) 
		{
			mInstance = new WebChatShareManager(context,appID);
		}
		
		return mInstance;
	}

	/**
	 * Example: type "video" at time 1234 gives "video1234"; a null type gives just "1234".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private WebChatShareManager(Context context, String appID) {
		mContext = context;
		initWechatShare(context, appID);
	}

	public ShareContent getShareContentPicture(String resourceUrl, String title)
	{
		mShareContentPicture = new ShareContentPicture(resourceUrl, title);
		return mShareContentPicture;
	}
	
	public ShareContent getShareContentText(String content)
	{
		mShareContentText = new ShareContentText(content);
		return mShareContentText;
	}
	
	public ShareContent getShareContentVideo(String url, String resourceUrl)
	{
		mShareContentVideo = new ShareContentVideo(url, resourceUrl);
		return mShareContentVideo;
	}
	
	public ShareContent getShareContentWebpag(String title, String content, String url, String resourceUrl)
	{
		mShareContentWebpag =  new ShareContentWebpage(title, content, url, resourceUrl);
		return mShareContentWebpag;
	}
	
	
	//分享文本
	private void shareText(ShareContent content, final int scene) 
	{	
		// The same text fills both the text object and the message description.
		String text = content.getContent();
		
		WXTextObject textObj = new WXTextObject();
		textObj.text = text; 

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("textshare");
		req.message = msg;
		req.scene = scene;
		Log.e(TAG,  "  测试文字分享 " );
		mWXApi.sendReq(req);
	}
	
	//分享图片
	private void SharePicture(ShareContent content, final int scene) 
	{
		Log.e(TAG, "SharePicture  begin   " );
		// getBitMap decodes the file at this point; a null result means the path could not be
		// decoded, and then nothing is sent.
		Bitmap bmp = content.getBitMap();
		if( bmp == null)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PriroTorSDK.me, "图片不能为空", Toast.LENGTH_LONG).show();
                }
            });
		}
		else{
			// The image object is built from the full bitmap before that bitmap is recycled below.
			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			
			if(thumbBmp == null)
			{
				Log.e(TAG, "  thumbBitmap == null      " );
			}
			
			// Must stay after createScaledBitmap, which cannot read a recycled bitmap. A source
			// already at the thumbnail size comes back as the thumbnail itself and is kept.
			if (thumbBmp != bmp)
				bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			
			// A null thumbData is only logged, and the request is still sent.
			if(msg.thumbData == null)
			{
				Log.e(TAG, "msg.thumbData == null");
			}
	
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("imageShareappdata");
			req.message = msg;
			req.scene = scene;
			
			mWXApi.sendReq(req);
			Log.e(TAG, "SharePicture  end   " );
		}
		
		
		
	}
	
	//分享网页
	private void shareWebPage(ShareContent content, final int scene) 
	{
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = content.getURL();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = content.getTitle();
		msg.description = content.getContent();
		Bitmap bmp = content.getBitMap();
		// Unlike SharePicture, a missing image still sends the page after the toast, just without
		// thumbData.
		if( bmp == null)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PriroTorSDK.me, "图片不能为空", Toast.LENGTH_LONG).show();
                }
            });
		}
		else
		{
			// Scaled to THUMB_SIZE as in SharePicture, so the thumbnail stays within the SDK's limit.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			// Same recycle rule as in SharePicture: the source is freed only when scaling produced
			// a new bitmap.
			if (thumbBmp != bmp)
				bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
		mWXApi.sendReq(req);
	}
	
	//分享视频
	private void shareVideo(ShareContent content, final int scene) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = content.getURL();
		// Title and description come from the payload; ShareContentVideo returns null for both.
		WXMediaMessage msg = new WXMediaMessage(video);
		msg.title = content.getTitle();
		msg.description = content.getContent();
		Bitmap bmp = content.getBitMap();
		// A missing image sends the video without thumbData.
		if (bmp != null) {
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
				true);
		if (thumbBmp != bmp)
			bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("video");
		req.message = msg;
		req.scene = scene;
		mWXApi.sendReq(req);
		
	}
	
	@SuppressLint("InlinedApi")
	public static boolean isGrantExternalRW() 
	{
		boolean rw = false;
		if (Build.VERSION.SDK_INT >= 23
				&& UnityPlayer.currentActivity.checkSelfPermission( "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) 
		{
			UnityPlayer.currentActivity.requestPermissions(new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
		else
			rw = true;
		
		return rw;
	}
	
	
	/**
	 * scene is the WeChat scene, e.g. WECHAT_SHARE_TYPE_TALK. The checks run in order: client
	 * installed, storage permission, then dispatch on getShareWay. Any failed check shows a toast
	 * and sends nothing.
	 */
	public void shareByWebChat(final ShareContent content, int scene) 
	{
		if (!mWXApi.isWXAppInstalled()) 
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PriroTorSDK.me, "Wechat client is not installed, or the version is too old", Toast.LENGTH_LONG).show();
                }
            });
		}
		else
		{
			// The permission is required for every share way, including text, which reads no file.
			if( isGrantExternalRW() == false )
			{
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                    Toast.makeText(PriroTorSDK.me, "请开启读取内存卡权限", Toast.LENGTH_LONG).show();
	                }
	            });
			}
			else
			{
				// A share way outside 1 to 4 matches no case, so nothing is sent and no toast
				// appears.
				switch (content.getShareWay()) 
				{
					case WechatShareUtil.WECHAT_SHARE_WAY_TEXT:
						shareText(content, scene);
						break;
					case WechatShareUtil.WECHAT_SHARE_WAY_PICTURE:
						SharePicture(content, scene);
						break;
					case WechatShareUtil.WECHAT_SHARE_WAY_WEBPAGE:
						shareWebPage(content, scene);
						break;
					case WechatShareUtil.WECHAT_SHARE_WAY_VIDEO:
						shareVideo(content, scene);
						break;
				}
			}
		}
			
	}
	

}
