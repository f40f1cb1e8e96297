/*
 * Carries one feedback ticket and its message thread; both replies named below share this shape.
 * Fields have no setters and come only from JSON parsing, so an object or list the reply leaves
 * out stays null.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;

/** Reply of feedback/query/details and feedback/query/message/news. */
public class FeedBackDetailsBean extends BaseResultBean {
    private FeedbackBean feedback;
    /**
     * Thread entries in the order the reply lists them.
     */
    private List<MessagesBean> messages;

    public FeedbackBean getFeedback() {
        return feedback;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    /**
     * The ticket itself: its id, its code, and its type and status numbers as the backend sends
     * them.
     */
    public static class FeedbackBean {
        private long id;
        private int type;
        private int status;
        private String code;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }
    }

    /** type 1 = a reply of the service, 2 = the player's; images joined with "|"; status 0 = unread. */
    public static class MessagesBean {
        private long id;
        private int type;
        private String content;
        private String images;
        private long createTime;
        private int status;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getImages() {
            return images;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }
    }
}
