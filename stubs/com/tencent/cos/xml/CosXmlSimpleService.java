/*
 * Stand-in for the Tencent COS object-storage SDK (com.tencent.cos.xml, not served here): a small
 * working replacement with only the members the customer-service SDK calls. An upload really
 * sends the file (PUT, with the session credentials) to the stand-in server, which stores it and
 * answers its address.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

/** The service: its config and where its credentials come from. */
public class CosXmlSimpleService {
    final Context context;
    final CosXmlServiceConfig config;
    final QCloudCredentialProvider credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public QCloudCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }
}
