/*
 * Stand-in for the UC game SDK's order (the SDK is not on Maven Central): what the billing
 * stand-in hands to the receivers' order events, the order id it gave and the pay call's params.
 */
package cn.gundam.sdk.shell.open;

import cn.gundam.sdk.shell.param.SDKParams;

public class OrderInfo {
    public final String orderId;
    public final SDKParams params;

    public OrderInfo(String orderId, SDKParams params) {
        this.orderId = orderId;
        this.params = params;
    }

    @Override
    public String toString() {
        return orderId + " " + params;
    }
}
