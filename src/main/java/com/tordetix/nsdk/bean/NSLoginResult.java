package com.tordetix.nsdk.bean;

/**
 * A login's result as the game gets it: the user id and session id the SDK server confirmed.
 */
public class NSLoginResult {
    public String uid;
    public String sid;
    public String msg;
    public boolean ok;

    public NSLoginResult(String uid, String sid, String msg, boolean ok) {
        this.uid = uid;
        this.sid = sid;
        this.msg = msg;
        this.ok = ok;
    }

    @Override
    public String toString() {
        return "NSLoginResult{uid=" + uid + ", sid=" + sid + ", msg=" + msg + ", ok=" + ok + "}";
    }
}
