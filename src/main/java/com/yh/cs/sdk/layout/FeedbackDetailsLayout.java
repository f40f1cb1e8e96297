/*
 * Saves an updated list of feedback records to the local cache under the current role's key.
 */
package com.yh.cs.sdk.layout;

import android.content.Context;

import com.yh.cs.sdk.bean.request.FeedbackBody;
import com.yh.cs.sdk.tool.LocalCacheTool;
import com.yh.cs.sdk.tool.RequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈详情：保存更新后的反馈记录
 */
public class FeedbackDetailsLayout {
    /** 以本角色的反馈缓存键保存整份记录 */
    public static void cacheFeedbackDetails(Context context, List<FeedbackBody> feedbackList) {
        // The key is the feedback prefix plus the role id, for example "cacheFeedback." + "r1".
        // The list is copied into an ArrayList because the cache serializes the object, and
        // ArrayList is Serializable whatever List type was passed in.
        LocalCacheTool.write(context, LocalCacheTool.CACHE_FEEDBACK + RequestHelper.getUserInformation().getRoleId(),
                new ArrayList<FeedbackBody>(feedbackList));
    }
}
