/*
 * Stand-in for the Tencent COS object-storage SDK (com.tencent.cos.xml, not served here): a small
 * working replacement with only the members the customer-service SDK calls. An upload really
 * sends the file (PUT, with the session credentials) to the stand-in server, which stores it and
 * answers its address.
 */
package com.tencent.cos.xml.model;

/** One object request: bucket, object key and the local file. */
public class CosXmlRequest {
    public final String bucket;
    public final String cosPath;
    public final String srcPath;

    public CosXmlRequest(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }
}
