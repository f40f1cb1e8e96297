/*
 * Stand-in for the Tencent COS object-storage SDK (com.tencent.cos.xml, not served here): a small
 * working replacement with only the members the customer-service SDK calls. An upload really
 * sends the file (PUT, with the session credentials) to the stand-in server, which stores it and
 * answers its address.
 */
package com.tencent.cos.xml.transfer;

/** Transfer settings: the size of the chunks an upload is sent in. */
public class TransferConfig {
    final int chunkSize;

    private TransferConfig(Builder builder) {
        chunkSize = builder.chunkSize;
    }

    public static class Builder {
        private int chunkSize = 64 * 1024;

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
