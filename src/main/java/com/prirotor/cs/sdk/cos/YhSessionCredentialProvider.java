/*
 * Supplies the storage SDK with temporary session credentials for screenshot uploads, built anew
 * from the shared STS reply on every call.
 */
package com.prirotor.cs.sdk.cos;

import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.CosStsBean;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

/**
 * Session credentials for screenshot uploads, from the last get/cos-sts answer
 * (Constants.cosStsBean).
 */
public class YhSessionCredentialProvider implements QCloudCredentialProvider {
    @Override
    public SessionQCloudCredentials getCredentials() {
        CosStsBean sts = Constants.cosStsBean;
        // Before any STS reply has been stored there is nothing to sign with, so null is returned.
        if (sts == null) {
            return null;
        }
        return new SessionQCloudCredentials(sts.getTmpSecretId(), sts.getTmpSecretKey(), sts.getSessionToken(),
                sts.getStartTime(), sts.getExpiredTime());
    }
}
