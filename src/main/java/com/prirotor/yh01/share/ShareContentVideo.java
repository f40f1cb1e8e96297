/*
 * Video share payload: url is the link sent as videoUrl, and resourceUrl is a local image path
 * decoded into the thumbnail on each getBitMap call. Title and content are null, so the sent
 * message carries neither.
 */
package com.prirotor.yh01.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ShareContentVideo implements ShareContent{
	
	private String url;
	private String resourceUrl;
	
	public ShareContentVideo(String url, String resourceUrl)
	{
		this.url = url;
		this.resourceUrl = resourceUrl;
	}
	
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getPictureResource() {
		return -1;
	}

	@Override
	public String getContent() {
		return null;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public Bitmap getBitMap() {
		return BitmapFactory.decodeFile(resourceUrl);
	}

	@Override
	public int getShareWay() {
		return WechatShareUtil.WECHAT_SHARE_WAY_VIDEO;
	}
	
}
