/*
 * Image share payload whose bitmap is decoded from a file path on every getBitMap call; the title
 * also serves as the content.
 */
package com.prirotor.yh01.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class ShareContentPicture implements ShareContent{
	
	private String resourceUrl;
	
	private String title;
	/**
	 * Never assigned, so getPictureResource returns 0.
	 */
	private int pictureResource;
	
	public ShareContentPicture(String url, String title)
	{
		resourceUrl = url;
		this.title = title;
	}
	
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public int getPictureResource() {
		return pictureResource;
	}

	@Override
	public String getContent() {
		return title;
	}

	@Override
	public String getURL() {
		return null;
	}

	@Override
	public Bitmap getBitMap() {
		Log.e("Unity", resourceUrl);
		// decodeFile returns null when the path cannot be decoded, and SharePicture then shows a
		// toast and sends nothing.
		return BitmapFactory.decodeFile(resourceUrl);
	}

	@Override
	public int getShareWay() {
		return WechatShareUtil.WECHAT_SHARE_WAY_PICTURE;
	}

}
