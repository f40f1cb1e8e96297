/*
 * Builds the parameter maps for the SDK's feedback, goods, suggestion and question requests, and
 * turns a map into a key string. Most builders start from getRequestParamsMap, which copies game,
 * channel, user, role and server from Constants.appInfo plus the SDK version, then add their own
 * fields. A later put replaces an earlier one with the same key. getHandleMap adds type and
 * feedbackId and is the base of the replenish, solve and evaluation maps. formatUrlMap reads
 * Constants.appInfo.gameKey, and every builder reads appInfo, so appInfo must be set before any of
 * them run.
 */
package com.prirotor.cs.sdk.utils;

import android.text.TextUtils;

import com.prirotor.cs.sdk.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonParamsUtils {
  public static Map<String, Object> getRequestParamsMap() {
    Map<String, Object> params = new HashMap<>();
    // gameId is turned into a String here, while getQueryQuestionParamsMap and
    // getBuzzWordParamsMap put the raw value; formatUrlMap writes both the same way through string
    // concatenation.
    params.put("gameId", "" + Constants.appInfo.gameId);
    params.put("channel", Constants.appInfo.channel);
    params.put("userId", Constants.appInfo.userId);
    params.put("roleId", Constants.appInfo.roleId);
    params.put("serverId", Constants.appInfo.serverId);
    params.put("version", Constants.VERSION);
    return params;
  }

  public static Map<String, Object> getHandleMap(int type, long feedbackId) {
    Map<String, Object> params = getRequestParamsMap();
    params.put("type", type);
    params.put("feedbackId", feedbackId);
    return params;
  }

  public static Map<String, Object> getReplenishMap(int type, long feedbackId, String content, String images) {
    Map<String, Object> params = getHandleMap(type, feedbackId);
    params.put("content", content);
    params.put("images", images);
    return params;
  }

  public static Map<String, Object> getFeedBackRecordParamsMap(int type, int pageIndex, int pageSize){
    Map<String, Object> params = getRequestParamsMap();
    params.put("type", type);
    params.put("pageIndex", pageIndex);
    params.put("pageSize", pageSize);
    return params;
  }

  public static Map<String, Object> getFeedBackRecordDetailsMap(int type, long feedbackId, long cursorId, int pageSize){
    Map<String, Object> params = getRequestParamsMap();
    params.put("type", type);
    params.put("cursorId", cursorId);
    params.put("pageSize", pageSize);
    params.put("feedbackId", feedbackId);
    return params;
  }

  /**
   * vipLev and roleName are fixed at 0 and an empty string rather than taken from the arguments.
   */
  public static Map<String, Object> getRequestGoodsParamsMap(int type, long time, String content, int goodsId, int money, String mobile, String images){
    Map<String, Object> params = getRequestParamsMap();
    params.put("type", type);
    params.put("vipLev", 0);
    params.put("roleName", "");
    params.put("time", time);
    params.put("content", content);
    params.put("goodsId", goodsId);
    params.put("money", money);
    params.put("mobile", mobile);
    params.put("images", images);
    return params;
  }

  public static Map<String, Object> getDetailsNewDataMap(int type, long feedbackId, long cursorId) {
    Map<String, Object> params = getRequestParamsMap();
    params.put("type", type);
    params.put("cursorId", cursorId);
    params.put("feedbackId", feedbackId);
    return params;
  }

  public static Map<String, Object> getCheckStatusMap(int type) {
    Map<String, Object> params = getRequestParamsMap();
    params.put("type", type);
    return params;
  }

  public static Map<String, Object> getGameSuggestionParamsMap(int type, String mobile, String content) {
    Map<String, Object> params = getRequestParamsMap();
    params.put("type", type);
    params.put("content", content);
    params.put("mobile", mobile);
    return params;
  }

  /**
   * Gives exactly the same map as getHandleMap.
   */
  public static Map<String, Object> getHasSolveMap(int type, long feedbackId) {
    return getHandleMap(type, feedbackId);
  }

  public static Map<String, Object> getEvaluationMap(int type, long feedbackId, int evaluateLevel) {
    Map<String, Object> params = getHandleMap(type, feedbackId);
    params.put("evaluateLevel", evaluateLevel);
    return params;
  }

  /**
   * Leaves out channel, roleId and serverId, and puts gameId without turning it into a String,
   * unlike getRequestParamsMap.
   */
  public static Map<String, Object> getQueryQuestionParamsMap(String queryString) {
    Map<String, Object> params = new HashMap<>();
    params.put("gameId", Constants.appInfo.gameId);
    params.put("userId", Constants.appInfo.userId);
    params.put("queryString", queryString);
    params.put("version", Constants.VERSION);
    return params;
  }

  public static Map<String, Object> getBuzzWordAnswerParamsMap(String queryString, int buzzwordId) {
    Map<String, Object> params = getQueryQuestionParamsMap(queryString);
    params.put("buzzwordId", buzzwordId);
    return params;
  }

  /**
   * Carries no user fields, only game, channel, page index and version.
   */
  public static Map<String, Object> getBuzzWordParamsMap(int index) {
    Map<String, Object> params = new HashMap<>();
    params.put("gameId", Constants.appInfo.gameId);
    params.put("channel", Constants.appInfo.channel);
    params.put("index", index);
    params.put("version", Constants.VERSION);
    return params;
  }

  public static Map<String, Object> getNewMessageMap(int type) {
    Map<String, Object> params = getRequestParamsMap();
    params.put("type", type);
    return params;
  }

  /**
   * 根据Map 生成请求key
   */
  public static String formatUrlMap(Map<String, Object> params, boolean isNeedSorted) {
    // Returned if anything in the body throws, for instance a null map or a null key reaching the
    // comparator.
    String urlMd5 = "";
    try {
      List<Map.Entry<String, Object>> infoIds = new ArrayList<>(params.entrySet());
      // Sorts entries by key in ascending String order, so the output does not depend on HashMap
      // iteration order.
      Collections.sort(infoIds, new Comparator<Map.Entry<String, Object>>() {
        public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
          return o1.getKey().toString().compareTo(o2.getKey());
        }
      });
      StringBuilder builder = new StringBuilder();
      String urlParam;

        for (Map.Entry<String, Object> item : infoIds) {
          // Empty keys are skipped; a null value is written as the text null by string
          // concatenation.
          if (!TextUtils.isEmpty(item.getKey())) {
            builder.append(item.getKey() + "=" + item.getValue());
            builder.append("&");
          }
        }
      urlParam = builder.toString();
      if (!urlParam.isEmpty()) {
        // Drops the trailing ampersand; an empty map leaves urlParam empty and skips this step.
        urlParam = urlParam.substring(0, urlParam.length() - 1);
      }
      // Appends a bar and the game key: {type=1, gameId=7} gives "gameId=7&type=1|" followed by
      // the gameKey.
      urlParam = urlParam + "|" + Constants.appInfo.gameKey;
      return urlParam;
    } catch (Exception e) {
    }
    return urlMd5;
  }
}
