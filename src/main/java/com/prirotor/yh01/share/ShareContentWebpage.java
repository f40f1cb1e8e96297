/*
 * Webpage share payload carrying title, description, link and a local image path; getBitMap
 * decodes that path afresh on each call, and shareWebPage scales the result into the thumbnail.
 */
package com.prirotor.yh01.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ShareContentWebpage implements ShareContent{

	private String url;
	private String title;
	/**
	 * Never assigned, so getPictureResource returns 0.
	 */
	private int pictureResource;
	private String content;
	private String resourceUrl;
	
	public ShareContentWebpage(String title, String content, String url, String resourceUrl)
	{
		this.title = title;
		this.content = content;
		this.url = url;
		this.resourceUrl = resourceUrl;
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
		return content;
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
		return WechatShareUtil.WECHAT_SHARE_WAY_WEBPAGE;
	}

}
