package com.prirotor.nsdk.uc.v9_5_8_0;

/**
 * The UC channel's signed-in account: the sid of the last successful login, which the VIP and
 * real-name queries send.
 */
class AccountInfo {
    private static AccountInfo instance;

    private String sid;

    static synchronized AccountInfo instance() {
        if (instance == null) {
            instance = new AccountInfo();
        }
        return instance;
    }

    void setSid(String sid) {
        this.sid = sid;
    }

    String getSid() {
        return sid;
    }
}
