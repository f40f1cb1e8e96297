package com.prirotor.cs.sdk;

/**
 * 与平台相关的游戏参数
 *
 */
public class YhCSSdkAppInfo {

    public int gameId;// 游戏id
    public String gameKey;// 游戏key
    public String channel;  //渠道号
    public String serverId; //服务器id
    public String roleId; //角色id
    public String userId; //用户id

}
