/*
 * Share payload read by WebChatShareManager, which picks its send path from getShareWay.
 */
package com.prirotor.yh01.share;

import android.graphics.Bitmap;

//分享内容接口
public interface ShareContent {

	public String getTitle();
	public int getPictureResource();
	public String getContent();
	public String getURL();
	
	public Bitmap getBitMap();
	public int getShareWay();
	
}
