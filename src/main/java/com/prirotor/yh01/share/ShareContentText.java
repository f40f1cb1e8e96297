/*
 * Text-only share payload holding just the content string; title, URL and bitmap are null and the
 * picture resource is 0, so WebChatShareManager sends it through shareText.
 */
package com.prirotor.yh01.share;

import android.graphics.Bitmap;

public class ShareContentText implements ShareContent{

	private String content;
	
	public ShareContentText(String content)
	{
		this.content = content;
	}
	
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getPictureResource() {
		return 0;
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public String getURL() {
		return null;
	}

	@Override
	public Bitmap getBitMap() {
		return null;
	}

	@Override
	public int getShareWay() {
		return WechatShareUtil.WECHAT_SHARE_WAY_TEXT;
	}

}
