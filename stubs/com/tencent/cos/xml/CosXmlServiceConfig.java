/*
 * Stand-in for the Tencent COS object-storage SDK (com.tencent.cos.xml, not served here): a small
 * working replacement with only the members the customer-service SDK calls. An upload really
 * sends the file (PUT, with the session credentials) to the stand-in server, which stores it and
 * answers its address.
 */
package com.tencent.cos.xml;

/** Region of the storage service (the stand-in server is reached over plain HTTP whatever the scheme). */
public class CosXmlServiceConfig {
    private final String region;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
    }

    public String getRegion() {
        return region;
    }

    public static class Builder {
        private String region;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
