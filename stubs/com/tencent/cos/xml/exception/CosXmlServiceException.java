/*
 * Stand-in for the Tencent COS object-storage SDK (com.tencent.cos.xml, not served here): a small
 * working replacement with only the members the customer-service SDK calls. An upload really
 * sends the file (PUT, with the session credentials) to the stand-in server, which stores it and
 * answers its address.
 */
package com.tencent.cos.xml.exception;

/** The service refused the request. */
public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
