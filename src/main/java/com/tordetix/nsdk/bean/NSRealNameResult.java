/*
 * Carries a real-name query's answer, with every field set once in the constructor. All flags stay
 * strings; only age is an int.
 */
package com.tordetix.nsdk.bean;

/**
 * A real-name query's answer; status "0" means the account has a real-name record.
 */
public class NSRealNameResult {
    public String status;
    public String adult;
    public String force;
    public String isPay;
    public int age;
    public String msg;

    public NSRealNameResult(String status, String adult, String force, String isPay, int age, String msg) {
        this.status = status;
        this.adult = adult;
        this.force = force;
        this.isPay = isPay;
        this.age = age;
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Meant for logging; each field is printed as it is, so a null shows as "null".
        return "NSRealNameResult{status=" + status + ", adult=" + adult + ", force=" + force + ", isPay=" + isPay + ", age=" + age + ", msg=" + msg + "}";
    }
}
