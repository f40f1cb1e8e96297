/*
 * Holds the save reply's status, adult flag, age and message, all set once in the constructor.
 */
package com.tordetix.nsdk.bean;

/**
 * The real-name save's answer.
 */
public class NSRealNameSaveResult {
    public String status;
    public String adult;
    public int age;
    public String msg;

    public NSRealNameSaveResult(String status, String adult, int age, String msg) {
        this.status = status;
        this.adult = adult;
        this.age = age;
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "NSRealNameSaveResult{status=" + status + ", adult=" + adult + ", age=" + age + ", msg=" + msg + "}";
    }
}
