/*
 * Carries only the unread flag beside the shared status and msg.
 */
package com.prirotor.cs.sdk.bean;

/** Reply of feedback/query/unread. */
public class MessageBean extends BaseResultBean {
    private boolean unread;

    public boolean isUnread() {
        return unread;
    }
}
