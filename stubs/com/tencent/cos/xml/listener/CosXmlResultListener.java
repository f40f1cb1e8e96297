/*
 * Stand-in for the Tencent COS object-storage SDK (com.tencent.cos.xml, not served here): a small
 * working replacement with only the members the customer-service SDK calls. An upload really
 * sends the file (PUT, with the session credentials) to the stand-in server, which stores it and
 * answers its address.
 */
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/** Result of a request: exactly one of the two exceptions is set on failure. */
public interface CosXmlResultListener {
    void onSuccess(CosXmlRequest request, CosXmlResult result);

    void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);
}
