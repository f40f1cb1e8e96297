/*
 * Holds one page of the player's feedback records with the overall totalCount and inProgress
 * numbers, which are read from the reply and not counted from dataList.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;

/** Reply of feedback/query/page. */
public class FeedBackRecordBean extends BaseResultBean {
    private int totalCount;
    private int inProgress;
    private List<DataListBean> dataList;

    public int getTotalCount() {
        return totalCount;
    }

    public int getInProgress() {
        return inProgress;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * One record row; by the rule on getStatus, a status of 98 counts as in progress and 99 does
     * not.
     */
    public static class DataListBean {
        private long id;
        private String code;
        private String content;
        private int status;
        private boolean unread;
        private long createTime;

        public long getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }

        /** Below 99: in progress. */
        public int getStatus() {
            return status;
        }

        public boolean isUnread() {
            return unread;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
