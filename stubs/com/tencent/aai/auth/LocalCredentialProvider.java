/*
 * Stand-in for the Tencent AAI SDK's LocalCredentialProvider (not on Maven Central): a secret key
 * kept on the device.
 */
package com.tencent.aai.auth;

public class LocalCredentialProvider extends AbsCredentialProvider {
    private final String secretKey;

    public LocalCredentialProvider(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }
}
