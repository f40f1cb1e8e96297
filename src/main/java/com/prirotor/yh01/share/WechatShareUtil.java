/*
 * Share-way codes returned by ShareContent.getShareWay and switched on in shareByWebChat.
 */
package com.prirotor.yh01.share;

/**
 * 微信分享智能辅助类
 */
public class WechatShareUtil {

	public static final int WECHAT_SHARE_WAY_TEXT = 1;
	public static final int WECHAT_SHARE_WAY_PICTURE = 2;
	public static final int WECHAT_SHARE_WAY_WEBPAGE = 3;
	public static final int WECHAT_SHARE_WAY_VIDEO = 4;
}
