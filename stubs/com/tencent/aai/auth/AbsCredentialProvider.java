/*
 * Stand-in for the Tencent AAI SDK's credential provider type (not on Maven Central): it hands the
 * secret key to the client.
 */
package com.tencent.aai.auth;

public abstract class AbsCredentialProvider {
    public abstract String getSecretKey();
}
