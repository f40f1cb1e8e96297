/*
 * Listens for the result of saving real-name data and logs it. It then forwards the real-name
 * result captured at construction, with its stored status code, to sdk.realNameListener. The save
 * outcome's own code is only logged.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSRealNameResult;
import com.tordetix.nsdk.bean.NSRealNameSaveResult;

/* 实名认证信息保存监听回调 */
final class RealNameSaveListener implements NSdkListener {

    final NSdk sdk;
    final int statCode;
    final NSRealNameResult result;

    RealNameSaveListener(NSdk sdk, int statCode, NSRealNameResult realNameResult) {
        this.sdk = sdk;
        this.statCode = statCode;
        this.result = realNameResult;
    }

    @Override
    public void callback(int code, Object data) {
        // The data must be an NSRealNameSaveResult, or the cast throws ClassCastException.
        onSaveResult(code, (NSRealNameSaveResult) data);
    }

    public void onSaveResult(int code,NSRealNameSaveResult result) {
        sdk.logger.info("NSDK\u6e20\u9053\u83b7\u53d6\u5b9e\u540d\u4fe1\u606f\u4fdd\u5b58 ->statCode = " + code + ",status = " + result.status + ",adult = " + result.adult + ",age="+result.age+",msg = " + result.msg);
        /* 实名认证信息提交完成之后 */
        sdk.realNameListener.callback(statCode, this.result);
    }
}
